/*
 * Runs EJBGen, ejbc and the EJBGen annotation processor for a project, one object serving as the
 * runtime and as both runners. executeEJBGen turns annotated sources into descriptors in META-INF
 * beside the first EJB source folder; executeEJBC reads those descriptors with the compiled
 * classes and writes the EJB jar into the build folder, so EJBGen must run before ejbc for the jar
 * to hold fresh descriptors.
 */
package com.bea.workshop.wls.ejb.core;

import com.sun.mirror.apt.AnnotationProcessor;
import com.sun.mirror.apt.AnnotationProcessorEnvironment;
import com.sun.mirror.declaration.AnnotationTypeDeclaration;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceVisitor;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.core.JavaCore;

import weblogic.ejbc.EJBC;
import weblogic.ejbgen.EJBGen;
import weblogic.ejbgen.EJBGenProcessor;

/**
 * The EJB runtime of a WebLogic server project: runs the server's EJBGen, ejbc and EJBGen
 * annotation processor on the project. Loaded for the project's server version by
 * EJBClassloaderAdapterFactory.
 */
public class EJBWLSRuntime implements IEJBRuntime, IEJBGenRunner, IEJBCRunner
{
	public IEJBGenRunner getEJBGenRunner()
	{
		return this;
	}

	public IEJBCRunner getEJBCRunner()
	{
		return this;
	}

	public AnnotationProcessor getEJBAnnotationProcessor(final Set<AnnotationTypeDeclaration> atds,
														 final AnnotationProcessorEnvironment env)
	{
		// Every call makes a new processor for the given annotation types and environment.
		return new EJBGenProcessor(atds, env);
	}

	/**
	 * Runs EJBGen on the EJBGen sources of the first EJB source folder, into its META-INF. The
	 * files EJBGen adds are marked derived; its errors become markers on the bean files.
	 */
	public void executeEJBGen(IProject project, IProgressMonitor monitor) throws CoreException
	{
		// Only the first EJB source folder is used; the source path is taken relative to the
		// project.
		final IPath[] srcPath = EJBCoreUtil.getEJBSrcPath(JavaCore.create(project));
		// Without an EJB source folder EJBGen is silently skipped, whereas executeEJBC throws.
		if (srcPath.length == 0)
			return;
		// Descriptors from an earlier run are deleted first, the ejb-jar handled as MAKE_WRITEABLE
		// asks.
		EJBCoreUtil.deleteGeneratedDDs(project, EJBCoreUtil.EjbJarHandling.MAKE_WRITEABLE);
		// The source folder may be the project itself, whose project relative path is empty.
		final IContainer srcFolder = srcPath[0].isEmpty() ? project : project.getFolder(srcPath[0]);
		final IFolder metaInf = project.getFolder(srcPath[0].append("META-INF")); //$NON-NLS-1$
		final Map<File, IFile> sources = new HashMap<File, IFile>();
		// Old EJBGen markers are cleared so that only this run's problems remain.
		srcFolder.deleteMarkers(EJBCoreUtil.EJBGEN_PROBLEM, true, IResource.DEPTH_INFINITE);
		// Sources are keyed by their file system location, the form EJBGen reports a problem's
		// file in, so each problem maps back to its workspace file.
		srcFolder.accept(new IResourceVisitor() {
			public boolean visit(IResource res) throws CoreException {
				if (res instanceof IFile && EJBCoreUtil.isEJBGenSrc((IFile) res))
					sources.put(res.getLocation().toFile(), (IFile) res);
				return true;
			}
		});
		// META-INF and its members are recorded before EJBGen runs, so that only files it adds are
		// marked derived afterwards.
		final Set<IResource> existing = new HashSet<IResource>();
		existing.add(metaInf);
		if (metaInf.exists())
			existing.addAll(Arrays.asList(metaInf.members()));

		List<EJBGen.Problem> problems;
		try
		{
			problems = EJBGen.run(new ArrayList<File>(sources.keySet()), EJBProjectProperties.readProperties(project),
					metaInf.getLocation().toFile());
		}
		catch (IOException ioe)
		{
			throw new CoreException(new Status(IStatus.ERROR, EJBProjectCorePlugin.PLUGIN_ID, ioe.getMessage(), ioe));
		}
		// EJBGen writes through java.io, so the refresh is needed before the new files can be
		// marked.
		metaInf.refreshLocal(IResource.DEPTH_INFINITE, null);
		EJBCoreUtil.markGeneratedFilesAsDerived(metaInf, existing, null);
		// Every EJBGen problem becomes an error marker on the bean file it names.
		for (EJBGen.Problem problem : problems)
			EJBCoreUtil.createMarker(sources.get(problem.file), IMarker.SEVERITY_ERROR, problem.message);
	}

	/**
	 * Runs ejbc on the descriptors of the first EJB source folder and the classes of its output
	 * folder, writing the EJB jar into the project's build folder.
	 */
	public void executeEJBC(IProject project, IProgressMonitor monitor) throws CoreException
	{
		IPath[] srcPath = EJBCoreUtil.getEJBSrcPath(JavaCore.create(project));
		if (srcPath.length == 0)
			throw new CoreException(new Status(IStatus.ERROR, EJBProjectCorePlugin.PLUGIN_ID, "No EJB source folder in " + project.getName())); //$NON-NLS-1$
		IFolder build = project.getFolder("build"); //$NON-NLS-1$
		// Either folder may be the project itself: an empty source path, an output path of one segment.
		IContainer classes = srcPath[1].segmentCount() > 1 ? project.getWorkspace().getRoot().getFolder(srcPath[1]) : project;
		try
		{
			// ejbc reads META-INF of the source folder and the output classes, takes the ejbc
			// flags property, null when unset, and writes build/NAME.jar, e.g. build/shop.jar for
			// project shop.
			EJBC.run(project.getFolder(srcPath[0].append("META-INF")).getLocation().toFile(), //$NON-NLS-1$
					classes.getLocation().toFile(),
					EJBProjectProperties.readProperties(project).get(EJBProjectProperties.PROPERTY_EJBC_FLAGS),
					build.getLocation().append(project.getName() + ".jar").toFile()); //$NON-NLS-1$
		}
		catch (IOException ioe)
		{
			throw new CoreException(new Status(IStatus.ERROR, EJBProjectCorePlugin.PLUGIN_ID, ioe.getMessage(), ioe));
		}
		// The refresh makes the jar ebjc wrote visible to the workspace and the publish step.
		build.refreshLocal(IResource.DEPTH_INFINITE, null);
	}
}
