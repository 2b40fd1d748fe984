/*
 * Maps the IEJBRuntime interface name to the EJBWLSRuntime implementation name, and for each of
 * the two server runtime versions names the jar within this bundle to use.
 */
package com.bea.workshop.wls.ejb.core;

import com.bea.workshop.wls.core.WlsRuntimeAdapterFactory;
import com.bea.workshop.wls.core.WlsRuntimeComponentType;

public final class EJBClassloaderAdapterFactory extends WlsRuntimeAdapterFactory
{

	public EJBClassloaderAdapterFactory()
	{
		super();
		this.mapType("com.bea.workshop.wls.ejb.core.IEJBRuntime", "com.bea.workshop.wls.ejb.core.EJBWLSRuntime");
		this.mapBundleVersion(WlsRuntimeComponentType.VERSION_10_0 , "com.bea.workshop.wls.ejb.core" , "wlw_ejb_wls10.jar");
		this.mapBundleVersion(WlsRuntimeComponentType.VERSION_9_2 , "com.bea.workshop.wls.ejb.core" , "wlw_ejb_wls92.jar");
	}
}
