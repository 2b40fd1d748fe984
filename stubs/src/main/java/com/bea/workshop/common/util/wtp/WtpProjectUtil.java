/*
 * Stand-in for the shared framework's WTP project helpers, over the facet framework.
 */
package com.bea.workshop.common.util.wtp;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.wst.common.project.facet.core.IFacetedProject;
import org.eclipse.wst.common.project.facet.core.IProjectFacet;
import org.eclipse.wst.common.project.facet.core.ProjectFacetsManager;

public final class WtpProjectUtil
{
	public static boolean hasProjectFacet(IProject project, IProjectFacet facet)
	{
		try
		{
			IFacetedProject fp = project.isAccessible() ? ProjectFacetsManager.create(project) : null;
			return fp != null && fp.hasProjectFacet(facet);
		}
		catch (CoreException ce)
		{
			return false;
		}
	}
}
