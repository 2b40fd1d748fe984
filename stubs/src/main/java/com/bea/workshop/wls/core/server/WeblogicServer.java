/*
 * Stand-in for the server integration's WebLogic server (9.2 and 10.0 server types in the stand-ins'
 * plugin.xml): holds EJB and EAR modules; an EAR's children are its module's children.
 */
package com.bea.workshop.wls.core.server;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.wst.server.core.IModule;
import org.eclipse.wst.server.core.model.ModuleDelegate;
import org.eclipse.wst.server.core.model.ServerDelegate;

public class WeblogicServer extends ServerDelegate implements IWeblogicServer
{
	public IStatus canModifyModules(IModule[] add, IModule[] remove)
	{
		return Status.OK_STATUS;
	}

	public IModule[] getChildModules(IModule[] module)
	{
		ModuleDelegate delegate = (ModuleDelegate) module[module.length - 1].loadAdapter(ModuleDelegate.class, null);
		return delegate == null ? new IModule[0] : delegate.getChildModules();
	}

	public IModule[] getRootModules(IModule module)
	{
		return new IModule[] { module };
	}

	public void modifyModules(IModule[] add, IModule[] remove, IProgressMonitor monitor)
	{
	}
}
