/*
 * Stand-in for WTP's virtual component: the project a module is made of. Its virtual folder tree
 * is not part of the stand-in.
 */
package org.eclipse.wst.common.componentcore.resources;

import org.eclipse.core.resources.IProject;

public interface IVirtualComponent
{
	public IProject getProject();

	/**
	 * Throws; WTP's returns the component's root folder.
	 */
	public default IVirtualFolder getRootFolder()
	{
		throw new UnsupportedOperationException("The component stand-in has no virtual folders"); //$NON-NLS-1$
	}
}
