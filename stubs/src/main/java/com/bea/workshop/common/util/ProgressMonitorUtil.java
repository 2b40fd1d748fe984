/*
 * Stand-in for the shared framework's progress monitor helpers: each call accepts a null monitor.
 */
package com.bea.workshop.common.util;

import org.eclipse.core.runtime.IProgressMonitor;

public final class ProgressMonitorUtil
{
	public static void beginTask(IProgressMonitor monitor, String name, int work)
	{
		if (monitor != null)
			monitor.beginTask(name, work);
	}

	public static void worked(IProgressMonitor monitor, int work)
	{
		if (monitor != null)
			monitor.worked(work);
	}

	public static void done(IProgressMonitor monitor)
	{
		if (monitor != null)
			monitor.done();
	}
}
