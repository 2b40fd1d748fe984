/*
 * Stand-in for the shared builder framework's enabler, which puts a builder into a project's
 * build spec before or after the Java builder.
 */
package com.bea.workshop.common.builder.core;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.JavaCore;

public abstract class BuilderPathEnabler
{
	protected static final BuilderUtils.BuildPathInfo[] EMPTY_BUILD_PATHS = new BuilderUtils.BuildPathInfo[0];

	protected abstract void builderAdded(IProject project, IBuilderPrefs prefs) throws CoreException;

	protected abstract boolean beforeJavaBuilder();

	protected abstract String getBuilderID();

	/**
	 * Adds the builder once, next to the Java builder as beforeJavaBuilder() says.
	 */
	protected void addToBuildSpec(IProject project, IBuilderPrefs prefs) throws CoreException
	{
		if (BuilderUtils.addBuilder(project, getBuilderID(), JavaCore.BUILDER_ID, beforeJavaBuilder()))
			builderAdded(project, prefs);
	}
}
