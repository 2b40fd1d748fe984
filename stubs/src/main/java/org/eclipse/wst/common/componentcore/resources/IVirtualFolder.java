/*
 * Stand-in for WTP's virtual folder.
 */
package org.eclipse.wst.common.componentcore.resources;

import org.eclipse.core.runtime.IPath;

/**
 * Declares only two path lookups, far fewer than WTP's IVirtualFolder.
 */
public interface IVirtualFolder extends IVirtualResource
{
	public IVirtualFile getFile(IPath path);

	public IVirtualFolder getFolder(IPath path);
}
