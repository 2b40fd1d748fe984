/*
 * Stand-in for the shared framework's base informant: tells which annotations of a list may be
 * added at a place in a source.
 */
package com.bea.workshop.common.informant.informants;

import com.bea.workshop.common.informant.metadata.InformantAnnotationMetadata;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.eclipse.core.runtime.content.IContentType;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.AbstractTypeDeclaration;
import org.eclipse.jdt.core.dom.Annotation;
import org.eclipse.jdt.core.dom.IExtendedModifier;

public abstract class BaseInformant
{
	public abstract List<InformantAnnotationMetadata> getAnnotations(ASTNode astNode, String location, IContentType content,
			List<Annotation> existingAnnotationList, ICompilationUnit icu);

	public abstract String getSymbolicValue(String annotationName, String defaultVal, String attrName, ICompilationUnit icu,
			ASTNode astNode);

	/**
	 * @return the annotations of the list that may stand at the location ("type", "method" or
	 *         "field") and are not among the existing ones
	 */
	protected Vector<InformantAnnotationMetadata> getPotentialAnnotations(ASTNode astNode, String location,
			List<Annotation> existingAnnotationList, ICompilationUnit icu, Map<String, String[]> annotationList)
	{
		List<String> existing = simpleNames(existingAnnotationList);
		Vector<InformantAnnotationMetadata> result = new Vector<InformantAnnotationMetadata>();
		for (Map.Entry<String, String[]> entry : annotationList.entrySet())
		{
			if (entry.getValue()[0].equals(location) && !existing.contains(simpleName(entry.getKey())))
				result.add(new InformantAnnotationMetadata(entry.getKey(), entry.getValue()[1]));
		}
		return result;
	}

	/**
	 * @return the candidates whose prerequisite is on the type enclosing the node
	 */
	protected List<InformantAnnotationMetadata> doPreRequisites(Vector<InformantAnnotationMetadata> candidates,
			List<Annotation> existingAnnotationList, ICompilationUnit icu, ASTNode astNode)
	{
		ASTNode type = astNode;
		while (type != null && !(type instanceof AbstractTypeDeclaration))
			type = type.getParent();
		List<Annotation> typeAnnotations = new ArrayList<Annotation>();
		if (type != null)
		{
			for (Object modifier : ((AbstractTypeDeclaration) type).modifiers())
				if (((IExtendedModifier) modifier).isAnnotation())
					typeAnnotations.add((Annotation) modifier);
		}
		List<String> present = simpleNames(typeAnnotations);
		List<InformantAnnotationMetadata> result = new ArrayList<InformantAnnotationMetadata>();
		for (InformantAnnotationMetadata candidate : candidates)
		{
			if (candidate.getPrerequisite() == null || present.contains(simpleName(candidate.getPrerequisite())))
				result.add(candidate);
		}
		return result;
	}

	private static List<String> simpleNames(List<Annotation> annotations)
	{
		List<String> names = new ArrayList<String>();
		for (Annotation a : annotations)
			names.add(simpleName(a.getTypeName().getFullyQualifiedName()));
		return names;
	}

	private static String simpleName(String name)
	{
		return name.substring(name.lastIndexOf('.') + 1);
	}
}
