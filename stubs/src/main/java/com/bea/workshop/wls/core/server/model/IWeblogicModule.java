/*
 * Stand-in for the server integration's view of a module being published.
 */
package com.bea.workshop.wls.core.server.model;

import java.util.List;

import org.eclipse.wst.server.core.IModule;

public interface IWeblogicModule
{
	/** The module has no changes since the last publish. */
	public static final int NO_CHANGE = 0;
	public static final int CHANGED = 2;
	/** The module is gone from the workspace. */
	public static final int REMOVED = 3;

	public IModule getModule();

	public List<IWeblogicModule> getChildModules();

	public int getKind();
}
