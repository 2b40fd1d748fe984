/*
 * Checks the plug-in's whole lifecycle in one test: the bundle waits for lazy activation until a
 * call into EJBProjectCorePlugin starts it, messages then come from its resources, and after a
 * stop the same calls still answer, with the key in place of the message. The order of the steps
 * is the point, so they stay in one method rather than in separate tests.
 */
package com.bea.workshop.wls.ejb.core.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.bea.workshop.wls.ejb.core.EJBProjectCorePlugin;

import org.eclipse.core.runtime.Platform;
import org.junit.Test;
import org.osgi.framework.Bundle;

/**
 * Job 1: the plug-in activates lazily on first use, gives its messages, and gives keys after stop.
 * Runs first (name order), before anything else uses the plug-in.
 */
public class ActivationTest
{
	@Test
	public void activatesOnFirstUseAndFallsBackToKeysAfterStop() throws Exception
	{
		Bundle bundle = Platform.getBundle(EJBProjectCorePlugin.PLUGIN_ID);
		// STARTING is the OSGi state of a bundle waiting for lazy activation, so this check must
		// come before anything touches EJBProjectCorePlugin.
		assertEquals(Bundle.STARTING, bundle.getState());
		// This call is the first use that activates the bundle. It fills "Demo" into the message
		// of the key.
		assertEquals("Project Demo is not a Java project, or a project it references is not accessible.",
				EJBProjectCorePlugin.getString("project-missing-java-nature", "Demo"));
		assertEquals(Bundle.ACTIVE, bundle.getState());
		assertNotNull(EJBProjectCorePlugin.getDefault());
		assertEquals("EJB compile", EJBProjectCorePlugin.getResourceString("EJBGenProjectPublishTask.EJBProjectTaskName"));
		// An unknown key comes back as itself, and the argument "x" is dropped.
		assertEquals("no-such-key", EJBProjectCorePlugin.getString("no-such-key", "x"));

		bundle.stop();
		try
		{
			// Once the bundle is stopped there is no plug-in instance, yet getString still answers
			// with the bare key instead of throwing.
			assertNull(EJBProjectCorePlugin.getDefault());
			assertEquals("EJBRuntimeMissing", EJBProjectCorePlugin.getString("EJBRuntimeMissing"));
		}
		finally
		{
			// The restart is in finally so that later tests find the plug-in active even when an
			// assertion above fails.
			bundle.start();
		}
		// After the restart the message resolves again, which shows that the key-only answer came
		// from the stop and not from a missing resource.
		assertEquals("No WebLogic EJB runtime is available for this project.", EJBProjectCorePlugin.getString("EJBRuntimeMissing"));
	}
}
