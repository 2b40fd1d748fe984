/*
 * Supplies candidate annotations for session beans to an annotation wizard. getAnnotations runs
 * only for content whose type id matches the session id that the feature delegate registers with
 * this class. It fetches the registry's session annotation map, builds candidates with the
 * inherited getPotentialAnnotations and returns the outcome of doPreRequisites on them.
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
 * Determines which annotations should be shown in AutoAnnotation wizard for EJB session beans
 * 
 * 
 */
public class EJBSessionInformant extends BaseInformant{
	
	public EJBSessionInformant(){}
	
	public List<InformantAnnotationMetadata> getAnnotations(ASTNode astNode, String location, IContentType content, List<Annotation> existingAnnotationList, ICompilationUnit icu) {
		
		String contentType = content.getId();
		PotentialAnnotationRegistry registry = PotentialAnnotationRegistry.get();

		Vector<InformantAnnotationMetadata> retVect = null;
		// The comparison ignores case, and other content types return null.
		if (contentType.equalsIgnoreCase("com.bea.workshop.wls.ejb.core.session")) {
			Map<String, String[]> annotationList = registry.getEJBSessionAnnotations();
			// A missing session annotation map from the registry also yields null instead of an
			// empty list.
			if(annotationList != null) {
				retVect = getPotentialAnnotations(astNode,location, existingAnnotationList, icu, annotationList);
				return doPreRequisites(retVect, existingAnnotationList, icu, astNode);
			}
		}
		// This line runs only when one of the checks failed, so the value is always null.
		return retVect;
	}

	public String getSymbolicValue(String annotationName, String defaultVal,
			String attrName, ICompilationUnit icu, ASTNode astNode) {
		// Session annotations get no symbolic value, as null is returned regardless of arguments.
		return null;
	}
}
