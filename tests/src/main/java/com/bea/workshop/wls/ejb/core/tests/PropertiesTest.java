/*
 * Round-trips EJB project properties through EJBProjectProperties. One key of each kind is
 * written, read back from the store it should land in, then removed by writing null.
 */
package com.bea.workshop.wls.ejb.core.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.bea.workshop.wls.ejb.core.EJBProjectProperties;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.jdt.apt.core.util.AptConfig;
import org.eclipse.jdt.core.JavaCore;
import org.junit.Test;

/**
 * Job 4: EJB project properties, ejbgen and jarSettings keys as APT options, the rest as project
 * preferences.
 */
public class PropertiesTest
{
	@Test
	public void keysLandInTheirStoresReadBackAndAreRemoved() throws Exception
	{
		IProject project = Fixtures.javaProject("Props");
		Map<String, String> props = new HashMap<String, String>();
		props.put(EJBProjectProperties.PROPERTY_EJBC_FLAGS, "-g");
		props.put(EJBProjectProperties.PROPERTY_REMOTEINT_SUF, "Remote");
		EJBProjectProperties.writeProperties(project, props);

		// ejbc.flags lands as a plain project preference under the com.bea.wlw.ejb.core node.
		assertEquals("-g", new ProjectScope(project).getNode("com.bea.wlw.ejb.core").get("ejbc.flags", null));
		// The remote-interface suffix lands as the APT processor option ejbgenremoteSuffix.
		assertEquals("Remote", AptConfig.getProcessorOptions(JavaCore.create(project)).get("ejbgenremoteSuffix"));
		// Reading merges both stores back into exactly the two entries written.
		assertEquals(props, EJBProjectProperties.readProperties(project));

		// A null value removes the key from its store, so it no longer appears on read.
		props.put(EJBProjectProperties.PROPERTY_EJBC_FLAGS, null);
		props.put(EJBProjectProperties.PROPERTY_REMOTEINT_SUF, null);
		EJBProjectProperties.writeProperties(project, props);
		assertFalse(EJBProjectProperties.readProperties(project).containsKey("ejbc.flags"));
		assertFalse(EJBProjectProperties.readProperties(project).containsKey("ejbgenremoteSuffix"));
	}
}
