/*
 * Adds EJBGenBuilder to a project's build spec, reporting one unit of progress. All path hooks
 * return empty arrays, the add and remove callbacks do nothing, and beforeJavaBuilder returns
 * false, so enabling the builder leaves the project's classpath and folders unchanged.
 */
package com.bea.workshop.wls.ejb.core.builder;

import com.bea.workshop.common.builder.core.BuilderPathEnabler;
import com.bea.workshop.common.builder.core.BuilderPathPrefs;
import com.bea.workshop.common.builder.core.BuilderUtils;
import com.bea.workshop.common.builder.core.IBuilderPrefs;
import com.bea.workshop.wls.ejb.core.EJBProjectCorePlugin;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

public final class EJBGenBuilderEnabler extends BuilderPathEnabler {

	/**
	 * Adds to the buildSpec.
	 * We run after the java compiler, so don't change paths.
	 */
	public void addBuilder(IProject project, IBuilderPrefs newPrefs, IProgressMonitor monitor) throws CoreException {
		if (monitor != null) {
			monitor.beginTask(EJBProjectCorePlugin.getResourceString("adding-ejbgen-builder"), 1);
		}

		try {
			addToBuildSpec(project, newPrefs);

			if (monitor != null) {
				monitor.worked(1);
			}
		} finally {
			if (monitor != null) {
				monitor.done();
			}
		}
	}

	/**
	 * No folders are created for this builder.
	 */
	protected boolean createDirs(IProject project, IBuilderPrefs prefs) throws CoreException {
		return false;
	}

	/**
	 * Empty arrays here and in the next two methods keep the classpath untouched.
	 */
	protected BuilderUtils.BuildPathInfo[] getLibraryPaths(IProject project, BuilderPathPrefs newPrefs, BuilderPathPrefs oldPrefs) {
		return EMPTY_BUILD_PATHS;
	}

	protected BuilderUtils.BuildPathInfo[] getSourcePaths(IProject project, BuilderPathPrefs newPrefs, BuilderPathPrefs oldPrefs) {
		return EMPTY_BUILD_PATHS;
	}

	protected BuilderUtils.BuildPathInfo[] getContainerPaths(IProject project, BuilderPathPrefs newPrefs, BuilderPathPrefs oldPrefs) {
		return EMPTY_BUILD_PATHS;
	}


	protected void builderRemoved(IProject project, IBuilderPrefs prefs) throws CoreException {
	}

	public void cleanOldData(IBuilderPrefs oldPrefs, IProgressMonitor monitor) throws CoreException {
	}

	protected void builderAdded(IProject project, IBuilderPrefs prefs) throws CoreException {
	}

	protected boolean beforeJavaBuilder() {
		return false;
	}

	/**
	 * Must match the ID the builder is registered under so the build spec entry finds it.
	 */
	protected String getBuilderID() {
		return EJBGenBuilder.ID;
	}
}
