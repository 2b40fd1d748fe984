/*
 * Stand-in for the WebLogic server's EJBGen tool: reads EJBGen annotated bean sources and writes
 * ejb-jar.xml, listing each bean, and weblogic-ejb-jar.xml, carrying the jarSettings.* options.
 */
package weblogic.ejbgen;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTParser;
import org.eclipse.jdt.core.dom.AbstractTypeDeclaration;
import org.eclipse.jdt.core.dom.Annotation;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.IExtendedModifier;
import org.eclipse.jdt.core.dom.MemberValuePair;
import org.eclipse.jdt.core.dom.NormalAnnotation;
import org.eclipse.jdt.core.dom.StringLiteral;

public final class EJBGen
{
	/** The bean annotations with the descriptor element of their kind of bean. */
	private static final List<String> ANNOTATIONS = Arrays.asList("Entity", "Session", "MessageDriven"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	private static final List<String> ELEMENTS = Arrays.asList("entity", "session", "message-driven"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

	/**
	 * An error EJBGen found in a source.
	 */
	public static final class Problem
	{
		public final File file;
		public final String message;

		Problem(File file, String message)
		{
			this.file = file;
			this.message = message;
		}
	}

	/**
	 * Generates the descriptors of the beans of the sources into outputDir.
	 * @return the errors found; a bean with an error is left out of the descriptors
	 */
	public static List<Problem> run(List<File> sources, Map<String, String> options, File outputDir) throws IOException
	{
		List<Problem> problems = new ArrayList<Problem>();
		StringBuilder beans = new StringBuilder();
		StringBuilder names = new StringBuilder();
		for (File source : sources)
		{
			ASTParser parser = ASTParser.newParser(AST.getJLSLatest());
			parser.setSource(new String(Files.readAllBytes(source.toPath()), StandardCharsets.UTF_8).toCharArray());
			CompilationUnit unit = (CompilationUnit) parser.createAST(null);
			String pkg = unit.getPackage() == null ? "" : unit.getPackage().getName().getFullyQualifiedName() + '.'; //$NON-NLS-1$
			for (Object type : unit.types())
			{
				AbstractTypeDeclaration decl = (AbstractTypeDeclaration) type;
				for (Object modifier : decl.modifiers())
				{
					if (!((IExtendedModifier) modifier).isAnnotation())
						continue;
					Annotation annotation = (Annotation) modifier;
					String name = annotation.getTypeName().getFullyQualifiedName();
					int kind = ANNOTATIONS.indexOf(name.substring(name.lastIndexOf('.') + 1));
					if (kind < 0)
						continue;
					String ejbName = ejbName(annotation);
					if (ejbName == null)
					{
						problems.add(new Problem(source, "@" + ANNOTATIONS.get(kind) + " on " + decl.getName() + " has no ejbName")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
						continue;
					}
					beans.append("    <").append(ELEMENTS.get(kind)).append("><ejb-name>").append(ejbName) //$NON-NLS-1$ //$NON-NLS-2$
							.append("</ejb-name><ejb-class>").append(pkg).append(decl.getName()) //$NON-NLS-1$
							.append("</ejb-class></").append(ELEMENTS.get(kind)).append(">\n"); //$NON-NLS-1$ //$NON-NLS-2$
					names.append("  <weblogic-enterprise-bean><ejb-name>").append(ejbName).append("</ejb-name></weblogic-enterprise-bean>\n"); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
		}
		StringBuilder settings = new StringBuilder();
		for (Map.Entry<String, String> option : options.entrySet())
		{
			if (option.getKey().startsWith("jarSettings.")) //$NON-NLS-1$
				settings.append("  <jar-setting name=\"").append(option.getKey().substring(12)).append("\">") //$NON-NLS-1$ //$NON-NLS-2$
						.append(option.getValue()).append("</jar-setting>\n"); //$NON-NLS-1$
		}
		outputDir.mkdirs();
		write(new File(outputDir, "ejb-jar.xml"), "<ejb-jar version=\"2.1\">\n  <enterprise-beans>\n" + beans + "  </enterprise-beans>\n</ejb-jar>\n"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		write(new File(outputDir, "weblogic-ejb-jar.xml"), "<weblogic-ejb-jar>\n" + names + settings + "</weblogic-ejb-jar>\n"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		return problems;
	}

	private static String ejbName(Annotation annotation)
	{
		if (annotation instanceof NormalAnnotation)
		{
			for (Object pair : ((NormalAnnotation) annotation).values())
			{
				MemberValuePair mvp = (MemberValuePair) pair;
				if (mvp.getName().getIdentifier().equals("ejbName") && mvp.getValue() instanceof StringLiteral) //$NON-NLS-1$
				{
					String value = ((StringLiteral) mvp.getValue()).getLiteralValue();
					return value.isEmpty() ? null : value;
				}
			}
		}
		return null;
	}

	private static void write(File file, String body) throws IOException
	{
		Files.write(file.toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + body).getBytes(StandardCharsets.UTF_8)); //$NON-NLS-1$
	}
}
