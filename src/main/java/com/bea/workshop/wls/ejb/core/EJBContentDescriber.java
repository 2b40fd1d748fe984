/*
 * Tells Eclipse's content type system whether a Java source is an EJB source of one kind, by
 * parsing the whole text without bindings and looking at the annotations on its top-level types.
 * Each content type declared with this describer passes its annotation's simple name as a
 * parameter, so the same class serves entity, session and message-driven sources.
 */
package com.bea.workshop.wls.ejb.core;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExecutableExtension;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.core.runtime.content.IContentDescription;
import org.eclipse.core.runtime.content.ITextContentDescriber;
import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTParser;
import org.eclipse.jdt.core.dom.AbstractTypeDeclaration;
import org.eclipse.jdt.core.dom.Annotation;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.IExtendedModifier;

/**
 * Describes a Java source as an EJB source of one kind when one of its types carries the
 * weblogic.ejbgen annotation named by the describer's "annotation" parameter in plugin.xml (Entity,
 * Session or MessageDriven).
 */
public class EJBContentDescriber implements ITextContentDescriber, IExecutableExtension
{
	private String annotation;

	public void setInitializationData(IConfigurationElement config, String propertyName, Object data)
	{
		// data is expected to be the map of parameters declared for the describer.
		annotation = (String) ((Map<?, ?>) data).get("annotation"); //$NON-NLS-1$
	}

	public int describe(InputStream contents, IContentDescription description) throws IOException
	{
		// Bytes are always decoded as UTF-8, whatever the file's encoding.
		return describe(new InputStreamReader(contents, StandardCharsets.UTF_8), description);
	}

	public int describe(Reader contents, IContentDescription description) throws IOException
	{
		StringBuilder text = new StringBuilder();
		char[] buf = new char[8192];
		for (int n; (n = contents.read(buf)) > 0;)
			text.append(buf, 0, n);
		ASTParser parser = ASTParser.newParser(AST.getJLSLatest());
		// The source is parsed without a project, so annotation names are compared exactly as
		// written, not resolved through imports.
		parser.setSource(text.toString().toCharArray());
		CompilationUnit unit = (CompilationUnit) parser.createAST(null);
		for (Object type : unit.types())
		{
			for (Object modifier : ((AbstractTypeDeclaration) type).modifiers())
			{
				if (((IExtendedModifier) modifier).isAnnotation())
				{
					String name = ((Annotation) modifier).getTypeName().getFullyQualifiedName();
					// With annotation "Session", @Session and @weblogic.ejbgen.Session give VALID
					// while @other.Session does not; nested types are never examined.
					if (name.equals(annotation) || name.equals("weblogic.ejbgen." + annotation)) //$NON-NLS-1$
						return VALID;
				}
			}
		}
		return INVALID;
	}

	public QualifiedName[] getSupportedOptions()
	{
		// No options are supported, so describe never fills the description.
		return new QualifiedName[0];
	}
}
