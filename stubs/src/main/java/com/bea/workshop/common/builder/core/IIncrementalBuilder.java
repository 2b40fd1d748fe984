/*
 * Stand-in for the shared builder framework's incremental builder: visits the build's delta
 * between preTraversal and postTraversal.
 */
package com.bea.workshop.common.builder.core;

import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

public interface IIncrementalBuilder extends IResourceDeltaVisitor
{
	public void preTraversal(IProgressMonitor monitor) throws CoreException;

	public void postTraversal() throws CoreException;
}
