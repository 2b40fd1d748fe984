package com.bea.workshop.wls.ejb.core.apt;

import com.bea.workshop.wls.ejb.core.IEJBRuntime;
import com.sun.mirror.apt.AnnotationProcessor;
import com.sun.mirror.apt.AnnotationProcessorEnvironment;
import com.sun.mirror.apt.AnnotationProcessorFactory;
import com.sun.mirror.declaration.AnnotationTypeDeclaration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.apt.core.env.EclipseAnnotationProcessorEnvironment;

/**
 * The entry-point for WebLogic EJB annotation processing
 * 
 */
public class EJBGenAnnotationProcessorFactory implements
		AnnotationProcessorFactory {

	/**
	 * The three ejbgen annotation types this factory claims. The collection is unmodifiable, so
	 * callers cannot change what is claimed.
	 */
	private static final Collection<String> SUPPORTED_ANNOTATIONS = Collections
			.unmodifiableCollection(Arrays.asList(
					"weblogic.ejbgen.Entity",
					"weblogic.ejbgen.Session",
					"weblogic.ejbgen.MessageDriven"
			));
	// No options currently
	private static final Collection<String> SUPPORTED_OPTIONS = Collections
			.unmodifiableCollection(new ArrayList<String>());

	
	public EJBGenAnnotationProcessorFactory() {
	}

	/**
	 * {@inheritDoc}
	 */
	public AnnotationProcessor getProcessorFor(Set<AnnotationTypeDeclaration> atds, 
			AnnotationProcessorEnvironment env) {

		// The cast requires the Eclipse APT environment; any other environment throws
		// ClassCastException here.
		EclipseAnnotationProcessorEnvironment eape = (EclipseAnnotationProcessorEnvironment) env;
		//Eclipse works on a per annotation set per project basis. We can therefore assume 
		//for this round that we are dealing with a single project
		IProject project =  eape.getJavaProject().getProject();
		IEJBRuntime runtime = project.getAdapter(IEJBRuntime.class);
		// A project without an EJB runtime adapter gets a null processor, so its annotations go
		// unprocessed this round.
		return runtime != null ? runtime.getEJBAnnotationProcessor(atds, env) : null;
		
	}

	/**
	 * {@inheritDoc}
	 */
	public Collection<String> supportedAnnotationTypes() {
		return SUPPORTED_ANNOTATIONS;
	}

	/**
	 * {@inheritDoc}
	 */
	public Collection<String> supportedOptions() {
		return SUPPORTED_OPTIONS;
	}
}
