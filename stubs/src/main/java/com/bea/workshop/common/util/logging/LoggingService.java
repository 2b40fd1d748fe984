/*
 * Stand-in for the shared framework's logging service: writes to the platform log.
 */
package com.bea.workshop.common.util.logging;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;

public final class LoggingService
{
	public static void logDebug(Plugin plugin, String msg)
	{
		if (Platform.inDebugMode())
			log(plugin.getBundle().getSymbolicName(), IStatus.INFO, msg, null);
	}

	public static void logException(Plugin plugin, Throwable t)
	{
		logException(plugin.getBundle().getSymbolicName(), t, t.getMessage());
	}

	public static void logException(String pluginId, Throwable t)
	{
		logException(pluginId, t, t.getMessage());
	}

	public static void logException(String pluginId, Throwable t, String msg)
	{
		log(pluginId, IStatus.ERROR, msg, t);
	}

	public static void logError(String pluginId, String msg)
	{
		log(pluginId, IStatus.ERROR, msg, null);
	}

	private static void log(String pluginId, int severity, String msg, Throwable t)
	{
		Platform.getLog(Platform.getBundle(pluginId)).log(new Status(severity, pluginId, msg, t));
	}
}
