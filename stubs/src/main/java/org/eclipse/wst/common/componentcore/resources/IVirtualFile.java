/*
 * Stand-in for WTP's virtual file.
 */
package org.eclipse.wst.common.componentcore.resources;

public interface IVirtualFile extends IVirtualResource
{
}
