/*
 * Supplies candidate annotations for entity beans to an annotation wizard. getAnnotations works
 * only on content whose type id matches the entity id that the feature delegate registers for this
 * class. It takes the registry's entity annotation map, builds candidates with the inherited
 * getPotentialAnnotations and returns what doPreRequisites makes of them.
 */
package com.bea.workshop.wls.ejb.core.informants;

import com.bea.workshop.common.informant.informants.BaseInformant;
import com.bea.workshop.common.informant.metadata.InformantAnnotationMetadata;
import com.bea.workshop.common.informant.metadata.PotentialAnnotationRegistry;

import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.eclipse.core.runtime.content.IContentType;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.Annotation;

/**
 * 
 * Override BaseInformant
 * Determines which annotations should be shown in AutoAnnotation wizard for entity beans
 * 
 * 
 */
public class EJBEntityInformant extends BaseInformant{
	
	public EJBEntityInformant(){}
	
	public List<InformantAnnotationMetadata> getAnnotations(ASTNode astNode, String location, IContentType content, List<Annotation> existingAnnotationList, ICompilationUnit icu) {
		
		String contentType = content.getId();
		PotentialAnnotationRegistry registry = PotentialAnnotationRegistry.get();

		Vector<InformantAnnotationMetadata> retVect = null;
		// The match ignores case, and any other content type falls through to a null result.
		if (contentType.equalsIgnoreCase("com.bea.workshop.wls.ejb.core.entity")) {
			Map<String, String[]> annotationList = registry.getEJBEntityAnnotations();
			// A null map from the registry also ends in null, not an empty list.
			if(annotationList != null) {
				retVect = getPotentialAnnotations(astNode,location, existingAnnotationList, icu, annotationList);
				return doPreRequisites(retVect, existingAnnotationList, icu , astNode);
			}
		}
		// This line is reached only when no candidates were built, so it always returns null.
		return retVect;
	}

	public String getSymbolicValue(String annotationName, String defaultVal,
			String attrName, ICompilationUnit icu, ASTNode astNode) {
		// No symbolic value is ever given for entity annotations, whatever the arguments.
		return null;
	}
}
