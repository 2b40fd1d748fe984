/*
 * Stand-in for the shared builder framework's full builder.
 */
package com.bea.workshop.common.builder.core;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

public interface IFullBuilder
{
	public void fullBuild(IProgressMonitor monitor) throws CoreException;
}
