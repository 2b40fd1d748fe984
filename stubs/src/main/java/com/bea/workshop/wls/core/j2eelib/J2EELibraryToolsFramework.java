/*
 * Stand-in for the server integration's J2EE library tools.
 */
package com.bea.workshop.wls.core.j2eelib;

import com.bea.workshop.common.builder.core.BuilderUtils;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;

public final class J2EELibraryToolsFramework
{
	public static final String VALIDATION_BUILDER = "org.eclipse.wst.validation.validationbuilder"; //$NON-NLS-1$

	/**
	 * Adds the validation builder at the end of the project's build spec, once.
	 */
	public static void installValidationBuilder(IProject project) throws CoreException
	{
		BuilderUtils.addBuilder(project, VALIDATION_BUILDER, null, false);
	}
}
