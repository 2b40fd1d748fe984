/*
 * Shared helpers that make projects and files and run builds for every test class. Projects are
 * made through the example application's create and facet commands, so tests start from the same
 * state the application produces. write creates or overwrites a file, making any missing parent
 * folders. build waits for manual-build jobs so that assertions see the finished output.
 */
package com.bea.workshop.wls.ejb.core.tests;

import com.bea.workshop.wls.ejb.example.EjbApplication;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.jobs.Job;

/**
 * Projects made as the start makes them.
 */
final class Fixtures
{
	/**
	 * An annotated session bean with ejbName Hello. BuildTest rewrites the quoted Hello to rename
	 * it.
	 */
	static final String SESSION = "package demo;\n@weblogic.ejbgen.Session(ejbName = \"Hello\")\npublic class HelloBean {\n\tpublic void hello() {}\n}\n";
	static final String PLAIN = "package demo;\npublic class Plain {\n}\n";

	/** A Java project made by the start's create, with the files given as (path, text) pairs. */
	static IProject javaProject(String name, String... files) throws Exception
	{
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		EjbApplication.create(project, null);
		// files alternates path and text, so an odd count throws ArrayIndexOutOfBoundsException on
		// the last path.
		for (int i = 0; i < files.length; i += 2)
			write(project.getFile(files[i]), files[i + 1]);
		return project;
	}

	/** A Java project with the EJB facet installed at the version by the start's facet command. */
	static IProject ejbProject(String name, String version, String... files) throws Exception
	{
		IProject project = javaProject(name, files);
		EjbApplication.facet(project, version);
		return project;
	}

	static void write(IFile file, String text) throws CoreException
	{
		ByteArrayInputStream in = new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
		// An existing file is overwritten with force true and no local history. A new one is
		// created after its folders exist.
		if (file.exists())
			file.setContents(in, true, false, null);
		else
		{
			// Walks the parent segments from 1 up to, but not including, the file name. For
			// src/demo/HelloBean.java this creates src, then src/demo, where missing. A file at
			// the project root has one segment and skips the loop.
			for (int i = 1; i < file.getProjectRelativePath().segmentCount(); i++)
			{
				IFolder folder = file.getProject().getFolder(file.getProjectRelativePath().uptoSegment(i));
				if (!folder.exists())
					folder.create(true, true, null);
			}
			file.create(in, true, null);
		}
	}

	static void build(IProject project, int kind) throws Exception
	{
		project.build(kind, null);
		// Joining the manual-build job family blocks until any such jobs finish, so the caller
		// checks results only after they are complete.
		Job.getJobManager().join(ResourcesPlugin.FAMILY_MANUAL_BUILD, null);
	}

	static void fullBuild(IProject project) throws Exception
	{
		build(project, IncrementalProjectBuilder.FULL_BUILD);
	}

	static int count(IProject project, String builderId) throws CoreException
	{
		int n = 0;
		for (ICommand c : project.getDescription().getBuildSpec())
			n += c.getBuilderName().equals(builderId) ? 1 : 0;
		return n;
	}
}
