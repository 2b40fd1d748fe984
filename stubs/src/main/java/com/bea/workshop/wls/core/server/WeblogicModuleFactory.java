/*
 * Stand-in for the J2EE module factories: a project with the wlw.ejb facet is a jst.ejb module; a
 * project that isn't a Java project and references such projects is a jst.ear module whose
 * children are their modules.
 */
package com.bea.workshop.wls.core.server;

import com.bea.workshop.common.util.jdt.JavaProjectUtil;
import com.bea.workshop.common.util.wtp.WtpProjectUtil;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.wst.common.project.facet.core.ProjectFacetsManager;
import org.eclipse.wst.server.core.IModule;
import org.eclipse.wst.server.core.ServerUtil;
import org.eclipse.wst.server.core.model.IModuleResource;
import org.eclipse.wst.server.core.model.ModuleDelegate;
import org.eclipse.wst.server.core.util.ProjectModuleFactoryDelegate;

public class WeblogicModuleFactory extends ProjectModuleFactoryDelegate
{
	@Override
	protected IModule createModule(IProject project)
	{
		if (isEJBProject(project))
			return createModule(project.getName(), project.getName(), "jst.ejb", "2.1", project); //$NON-NLS-1$ //$NON-NLS-2$
		if (!JavaProjectUtil.isJavaProject(project) && !ejbProjects(project).isEmpty())
			return createModule(project.getName(), project.getName(), "jst.ear", "1.4", project); //$NON-NLS-1$ //$NON-NLS-2$
		return null;
	}

	/**
	 * A project's modules change with its facets and its project references.
	 */
	@Override
	protected IPath[] getListenerPaths()
	{
		return new IPath[] { new Path(".project"), new Path(".settings/org.eclipse.wst.common.project.facet.core.xml") }; //$NON-NLS-1$ //$NON-NLS-2$
	}

	public ModuleDelegate getModuleDelegate(final IModule module)
	{
		return new ModuleDelegate()
		{
			public IStatus validate()
			{
				return Status.OK_STATUS;
			}

			public IModule[] getChildModules()
			{
				List<IModule> children = new ArrayList<IModule>();
				if (module.getModuleType().getId().equals("jst.ear")) //$NON-NLS-1$
				{
					for (IProject p : ejbProjects(module.getProject()))
						children.add(ServerUtil.getModule(p));
				}
				return children.toArray(new IModule[children.size()]);
			}

			public IModuleResource[] members()
			{
				return new IModuleResource[0];
			}
		};
	}

	private static List<IProject> ejbProjects(IProject project)
	{
		List<IProject> result = new ArrayList<IProject>();
		try
		{
			for (IProject p : project.getReferencedProjects())
				if (isEJBProject(p))
					result.add(p);
		}
		catch (CoreException ce)
		{
			// a closed project references nothing
		}
		return result;
	}

	private static boolean isEJBProject(IProject project)
	{
		return WtpProjectUtil.hasProjectFacet(project, ProjectFacetsManager.getProjectFacet("wlw.ejb")); //$NON-NLS-1$
	}
}
