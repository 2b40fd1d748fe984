/*
 * Stand-in for the shared framework's Java project helpers.
 */
package com.bea.workshop.common.util.jdt;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.core.JavaCore;

public final class JavaProjectUtil
{
	public static boolean isJavaProject(IProject project)
	{
		try
		{
			return project.hasNature(JavaCore.NATURE_ID);
		}
		catch (CoreException ce)
		{
			return false;
		}
	}

	/**
	 * Gives the plug-in entry oldId of the project's .factorypath the id newId; the entry keeps
	 * its place and its other attributes. A project without such an entry is left alone.
	 */
	public static void replaceAptFactoryPathPlugin(IProject project, String oldId, String newId) throws CoreException
	{
		IFile file = project.getFile(".factorypath"); //$NON-NLS-1$
		if (!file.exists())
			return;
		String text;
		try (InputStream in = file.getContents(true))
		{
			text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		catch (IOException ioe)
		{
			throw new CoreException(new Status(IStatus.ERROR, JavaCore.PLUGIN_ID, ioe.getMessage(), ioe));
		}
		String changed = text.replace("id=\"" + oldId + "\"", "id=\"" + newId + "\""); //$NON-NLS-1$ //$NON-NLS-2$
		if (!changed.equals(text))
			file.setContents(new ByteArrayInputStream(changed.getBytes(StandardCharsets.UTF_8)), true, true, null);
	}
}
