/*
 * Stand-in for the server integration's runtime component type: the two server versions.
 */
package com.bea.workshop.wls.core;

public final class WlsRuntimeComponentType
{
	public static final String VERSION_9_2 = "9.2"; //$NON-NLS-1$
	public static final String VERSION_10_0 = "10.0"; //$NON-NLS-1$
}
