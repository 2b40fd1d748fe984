package com.bea.workshop.wls.ejb.core;

import com.sun.mirror.apt.AnnotationProcessor;
import com.sun.mirror.apt.AnnotationProcessorEnvironment;
import com.sun.mirror.declaration.AnnotationTypeDeclaration;

import java.util.Set;

/**
 * The interface to access helpers used for various type of processing in the Workshop 
 */
public interface IEJBRuntime {

	/**
	 * Runner used to execute the ejb generation based on Source
	 */
	public IEJBGenRunner 	getEJBGenRunner();
	
	/**
	 * Runner used to execute ejbc
	 */
	public IEJBCRunner 	getEJBCRunner();
	/**
	 * Annotation processor for the EJB annotations
	 */
	public AnnotationProcessor getEJBAnnotationProcessor( final Set<AnnotationTypeDeclaration> atds,
														  final AnnotationProcessorEnvironment env );
	
}
