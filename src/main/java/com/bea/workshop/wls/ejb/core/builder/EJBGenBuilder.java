/*
 * Runs EJBGen on a project through the project's EJB runtime adapter, acting as both its own full
 * builder and incremental builder. A full build clears the problem markers and generated
 * deployment descriptors, then runs EJBGen. An incremental build calls preTraversal, then
 * visit(IResourceDelta) for each delta, then postTraversal, which reruns EJBGen only if a visit
 * set the shared wlwEJBsAddedRemoved flag. Before building, isAccessible walks the project and
 * every project on its resolved classpath; on failure it adds an error marker and forgets the last
 * built state.
 */
package com.bea.workshop.wls.ejb.core.builder;

import com.bea.workshop.common.builder.core.AbstractBuilder;
import com.bea.workshop.common.builder.core.IBuilderPrefs;
import com.bea.workshop.common.builder.core.IBuilderState;
import com.bea.workshop.common.builder.core.ICleaner;
import com.bea.workshop.common.builder.core.IFullBuilder;
import com.bea.workshop.common.builder.core.IIncrementalBuilder;
import com.bea.workshop.common.util.jdt.JavaProjectUtil;
import com.bea.workshop.common.util.logging.LoggingService;
import com.bea.workshop.wls.ejb.core.EJBCoreUtil;
import com.bea.workshop.wls.ejb.core.EJBProjectCorePlugin;
import com.bea.workshop.wls.ejb.core.IEJBGenRunner;
import com.bea.workshop.wls.ejb.core.IEJBRuntime;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jst.j2ee.ejb.componentcore.util.EJBArtifactEdit;

/**
 * Project builder for EJBs.
 * <p/>
 * Watches resources that affect the generation of deployment descriptors
 * and runs EJBGen when any of these change.
 */
public final class EJBGenBuilder extends AbstractBuilder implements IIncrementalBuilder, IFullBuilder {

	public static final String ID = "com.bea.workshop.wls.ejb.core.EJBGenBuilder";

	/**
	 * Reset in preTraversal, set by visit(IResourceDelta) and read in postTraversal, so it only
	 * holds for one delta traversal.
	 */
	private boolean wlwEJBsAddedRemoved = false;
	/**
	 * Kept from preTraversal because postTraversal takes no monitor but must pass one to EJBGen.
	 */
	private IProgressMonitor monitor;

	/**
	 * No builder state, preferences or cleaner object is supplied; both build kinds are handled by
	 * this instance.
	 */
	protected IBuilderState createBuilderState() {
		return null;
	}

	protected IBuilderPrefs createBuilderPrefs() {
		return null;
	}

	protected ICleaner createCleaner() {
		return null;
	}

	protected IIncrementalBuilder createIncrementalBuilder() {
		return this;
	}

	protected IFullBuilder createFullBuilder() {
		return this;
	}

	/**
	 * @return <code>true</code> if this project and all of the projects that it references
	 *         are accessible.
	 */
	protected boolean isAccessible(IProject project) {
		// Shared across the recursion so each referenced project is checked once, which also stops
		// cycles between projects from recursing forever.
		Set<IProject> projectsProcessed = new HashSet <IProject>();
		boolean accessible = internalIsAccessible(project, projectsProcessed);
		// A marker is made only when the project itself is open but fails a further check, such as
		// not being a Java project or referencing a failing project.
		if (!accessible && super.isAccessible(project))  {
			// project is accessible, but doesn't
			// meet EJB requirements, so add
			// create error marker
			try {
				project.deleteMarkers("com.bea.workshop.wls.ejb.core.problem", true, IResource.DEPTH_ZERO);
				EJBCoreUtil.createMarker(project, IMarker.SEVERITY_ERROR,
					EJBProjectCorePlugin.getString(
							"project-missing-java-nature",
							project.getName()));
			} catch (CoreException ce) {
				// ignored
			}
			// Discards the last built state so the failed check is not treated as a finished
			// build.
			forgetLastBuiltState();
		}
		return accessible;
	}

	protected boolean checkHelpers() {
		return true;
	}

	private boolean internalIsAccessible(IProject project, Set<IProject> projectsProcessed) {
		boolean isAccessible = true;
		if (!super.isAccessible(project)) {
			// The root call has an empty set, so an inaccessible root gives false; referenced
			// projects are added before recursing, so an inaccessible one gives true. Example: A
			// references closed project B, and A's result stays true.
			return !projectsProcessed.isEmpty();
		}

		if (!JavaProjectUtil.isJavaProject(project))
			return false;

		IJavaProject jproj = JavaCore.create(project);
		if (jproj == null)
			return false;

		// check to see if referenced projects are accessible
		IWorkspaceRoot root = jproj.getProject().getWorkspace().getRoot();

		try {
			IClasspathEntry[] classpathEntries = jproj.getResolvedClasspath(true);

			// Only project entries count; the first path segment is the referenced project's name.
			// The loop does not stop at a failure, so every reference is still visited.
			for (IClasspathEntry entry : classpathEntries) {
				if (entry.getEntryKind() == IClasspathEntry.CPE_PROJECT) {
					IPath otherProjectPath = entry.getPath();
					IProject otherProject = root.getProject(otherProjectPath.segment(0));
					if (!projectsProcessed.contains(otherProject)) {
						projectsProcessed.add(otherProject);
						if (!internalIsAccessible(otherProject, projectsProcessed)) {
							isAccessible = false;
						}
					}
				}
			}
		} catch (JavaModelException jme) {
			// A classpath that cannot be resolved makes the project count as inaccessible.
			return false;
		}

		return isAccessible;
	}

	/**
	 * Clears previous results and runs EJBGen on the whole project.
	 */
	public void fullBuild(IProgressMonitor monitor) throws CoreException {
		if (monitor != null) {
			monitor.beginTask(getBeginResource(), getProgressSize());
		}

		try {
			// Cleaning first removes stale markers and descriptors before EJBGen regenerates them.
			clean(monitor);
			executeEJBGen(getProject(), monitor);
		} catch (CoreException ce) {
			LoggingService.logException(EJBProjectCorePlugin.getDefault(), ce);
		}

		if (monitor != null) {
			monitor.done();
		}
	}

	protected void clean(IProgressMonitor monitor) throws CoreException {
		clearMarkers();

		EJBCoreUtil.deleteGeneratedDDs(getProject(), EJBCoreUtil.EjbJarHandling.LEAVE);
	}

	private void clearMarkers() throws CoreException {
		getProject().deleteMarkers("com.bea.workshop.wls.ejb.core.problem", true, IResource.DEPTH_ZERO);
	}

	private void loadEJBJarResource() {
		// Make sure resource is validated
		EJBArtifactEdit edit = new EJBArtifactEdit(getProject(), true, false);
		try {
			edit.getEJBJar();
		} finally {
			edit.dispose();
		}
	}

	// BUILDER CALLBACK METHODS

	public String getBeginResource() {
		return EJBProjectCorePlugin.getResourceString("EJBGenBuilder");
	}

	public int getProgressSize() {
		// Total work units passed to beginTask in fullBuild.
		return 2;
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean visit(IResource resource) throws CoreException {
		return false;
	}

	public void preTraversal(IProgressMonitor progressMonitor) throws CoreException {
		wlwEJBsAddedRemoved = false; 
		monitor = progressMonitor;
	}

	public boolean visit(IResourceDelta delta) throws CoreException  {
		int kind = delta.getKind();
		IResource resource = delta.getResource();
		
		// The APT output folder and everything beneath it are skipped so generated files never
		// trigger a rerun.
		IPath aptOutputDir = EJBCoreUtil.getAPTOutputFolder(getProject()).getLocation();
		if (resource.getLocation().equals(aptOutputDir)) {
			return false;
		}
		// Folders and projects return true so the traversal descends to their files.
		if (resource.getType() != IResource.FILE) {
			return true;
		}
		IFile file = (IFile) resource;
		// Added or changed files count only when they are EJBGen sources; a file whose check
		// throws is ignored.
		if (kind == IResourceDelta.ADDED || kind == IResourceDelta.CHANGED) {
			try {
				if (EJBCoreUtil.isEJBGenSrc(file)) {
					wlwEJBsAddedRemoved = true;
				}
			} catch (CoreException ce) {
				// files that cannot be checked are ignored
			}	
		} else if (kind == IResourceDelta.REMOVED) {
			// A removed file's content cannot be read, so any .java file or any file directly
			// inside a META-INF folder counts. Example: /p/ejbModule/META-INF/ejb-jar.xml has
			// parent /p/ejbModule/META-INF, whose last segment matches.
			if (file.getName().endsWith(".java")
					|| file.getFullPath().removeLastSegments(1).lastSegment().equals("META-INF")) {
				wlwEJBsAddedRemoved = true;
			}
		}

		return false;
	}

	public void postTraversal() throws CoreException {
		if (wlwEJBsAddedRemoved) {
			try {
				// Unlike fullBuild, only markers are cleared here; generated descriptors are left
				// in place.
				clearMarkers();
				executeEJBGen(getProject(), monitor);
			} catch (CoreException ce) {
				LoggingService.logException(EJBProjectCorePlugin.getDefault(), ce);
			}
		}
	}

	/**
	 * Executes EJBGen through the project's EJB runtime.
	 * <p/> 
	 * @param project
	 * @param monitor
	 * @throws CoreException
	 */
	private void executeEJBGen(IProject project, IProgressMonitor monitor) throws CoreException {
		IEJBRuntime runtime = project.getAdapter(IEJBRuntime.class);
		if (runtime != null) {
			IEJBGenRunner runner = runtime.getEJBGenRunner();
			runner.executeEJBGen(project, monitor);
		} else {
			// Without a runtime no generation can happen, so the user gets an error marker
			// instead.
			EJBCoreUtil.createMarker(project, IMarker.SEVERITY_ERROR, EJBProjectCorePlugin.getString("EJBRuntimeMissing"));
			forgetLastBuiltState(); // try to build again next time
		}
	}
}
