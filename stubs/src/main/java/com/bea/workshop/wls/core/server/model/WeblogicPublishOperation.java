/*
 * Stand-in for the server integration's publish operation: runs processRootModule for each of the
 * server's root modules. A module's kind comes from the server's publish state of it: REMOVED
 * when its project is gone, NO_CHANGE when the server has nothing to publish for it, CHANGED
 * otherwise.
 */
package com.bea.workshop.wls.core.server.model;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.wst.server.core.IModule;
import org.eclipse.wst.server.core.IServer;
import org.eclipse.wst.server.core.model.PublishOperation;

public abstract class WeblogicPublishOperation extends PublishOperation
{
	private final IServer server;

	public WeblogicPublishOperation(String label, String description, IServer server)
	{
		super(label, description);
		this.server = server;
	}

	protected abstract void processRootModule(IWeblogicModule rootModule, IProgressMonitor monitor) throws CoreException;

	protected abstract void processModule(IWeblogicModule module, IProgressMonitor monitor) throws CoreException;

	/**
	 * The server's operations always run: a WebLogic server takes no module they have not processed.
	 */
	@Override
	public int getKind()
	{
		return REQUIRED;
	}

	@Override
	public void execute(IProgressMonitor monitor, IAdaptable info) throws CoreException
	{
		for (IModule module : server.getModules())
			processRootModule(new Module(new IModule[] { module }), monitor);
	}

	protected boolean hasChanges(IWeblogicModule module)
	{
		return module.getKind() != IWeblogicModule.NO_CHANGE;
	}

	/**
	 * Marks the module project's build folder derived.
	 */
	protected void setBuildFolderDerived(IModule module, IProgressMonitor monitor) throws CoreException
	{
		IFolder build = module.getProject().getFolder("build"); //$NON-NLS-1$
		if (build.exists())
			build.setDerived(true, monitor);
	}

	private final class Module implements IWeblogicModule
	{
		private final IModule[] path;

		Module(IModule[] path)
		{
			this.path = path;
		}

		public IModule getModule()
		{
			return path[path.length - 1];
		}

		public List<IWeblogicModule> getChildModules()
		{
			List<IWeblogicModule> children = new ArrayList<IWeblogicModule>();
			for (IModule child : server.getChildModules(path, null))
			{
				IModule[] childPath = new IModule[path.length + 1];
				System.arraycopy(path, 0, childPath, 0, path.length);
				childPath[path.length] = child;
				children.add(new Module(childPath));
			}
			return children;
		}

		public int getKind()
		{
			if (getModule().getProject() == null || !getModule().getProject().isAccessible())
				return REMOVED;
			return server.getModulePublishState(path) == IServer.PUBLISH_STATE_NONE ? NO_CHANGE : CHANGED;
		}
	}
}
