/*
 * Stand-in for the server integration's WebLogic server behaviour. No server process is run: a
 * published module is recorded as published, and stop only sets the state.
 */
package com.bea.workshop.wls.core.server;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.wst.server.core.IModule;
import org.eclipse.wst.server.core.IServer;
import org.eclipse.wst.server.core.model.ServerBehaviourDelegate;

public class WeblogicServerBehaviour extends ServerBehaviourDelegate
{
	@Override
	protected void publishModule(int kind, int deltaKind, IModule[] module, IProgressMonitor monitor)
	{
		setModulePublishState(module, IServer.PUBLISH_STATE_NONE);
	}

	public void stop(boolean force)
	{
		setServerState(IServer.STATE_STOPPED);
	}
}
