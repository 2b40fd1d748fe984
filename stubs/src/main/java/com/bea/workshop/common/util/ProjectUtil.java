/*
 * Stand-in for the shared framework's project helpers.
 */
package com.bea.workshop.common.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.runtime.CoreException;

public final class ProjectUtil
{
	/**
	 * Removes the nature from the project's description; a project without it is left alone.
	 */
	public static void removeNature(IProject project, String natureId) throws CoreException
	{
		IProjectDescription desc = project.getDescription();
		List<String> natures = new ArrayList<String>(Arrays.asList(desc.getNatureIds()));
		if (natures.remove(natureId))
		{
			desc.setNatureIds(natures.toArray(new String[natures.size()]));
			project.setDescription(desc, null);
		}
	}
}
