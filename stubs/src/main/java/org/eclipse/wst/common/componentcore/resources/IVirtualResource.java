/*
 * Stand-in for WTP's virtual resource.
 */
package org.eclipse.wst.common.componentcore.resources;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Declares only link creation and removal, unlike WTP's much larger IVirtualResource.
 */
public interface IVirtualResource
{
	public static final int NONE = 0;

	public void createLink(IPath path, int flags, IProgressMonitor monitor);

	public void removeLink(IPath path, int flags, IProgressMonitor monitor);
}
