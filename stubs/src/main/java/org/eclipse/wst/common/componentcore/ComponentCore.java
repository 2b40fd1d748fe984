/*
 * Stand-in for WTP's component core (served only in builds that cannot load beside the rest): a
 * project's virtual component.
 */
package org.eclipse.wst.common.componentcore;

import org.eclipse.core.resources.IProject;
import org.eclipse.wst.common.componentcore.resources.IVirtualComponent;

public final class ComponentCore
{
	public static IVirtualComponent createComponent(final IProject project)
	{
		return new IVirtualComponent()
		{
			public IProject getProject()
			{
				return project;
			}
		};
	}
}
