/*
 * The JUnit entry point builds a custom suite whose construction wipes target/workspace, boots the
 * host with target/classes as the test bundle, and loads every *Test class through that bundle.
 * The classes are loaded by the bundle's class loader, so they see the booted platform and
 * workspace. Shutdown happens once, after every child runner has finished.
 */
package com.bea.workshop.wls.ejb.core.tests;

import com.bea.workshop.wls.ejb.example.Host;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import org.eclipse.core.runtime.adaptor.EclipseStarter;
import org.junit.internal.builders.AllDefaultPossibilitiesBuilder;
import org.junit.runner.RunWith;
import org.junit.runner.notification.RunNotifier;
import org.junit.runners.Suite;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

/**
 * Boots the host once, with the test bundle (target/classes), and runs its *Test classes, loaded
 * through that bundle, in name order.
 */
@RunWith(AllTests.HostSuite.class)
public class AllTests
{
	/**
	 * Its child runners are built in the constructor from testClasses, so the platform is booted
	 * when JUnit creates the suite, before any test runs.
	 */
	public static final class HostSuite extends Suite
	{
		public HostSuite(Class<?> klass) throws Exception
		{
			super(klass, new AllDefaultPossibilitiesBuilder(true).runners(klass, testClasses()));
		}

		private static Class<?>[] testClasses() throws Exception
		{
			File workspace = new File("target/workspace").getAbsoluteFile(); //$NON-NLS-1$
			if (workspace.exists())
			{
				try (Stream<Path> files = Files.walk(workspace.toPath()))
				{
					// Deleting in reverse path order removes children before their parents, so
					// each directory is empty when its turn comes. A fresh workspace keeps project
					// names from clashing with a previous run.
					files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
				}
			}
			File classes = new File("target/classes").getAbsoluteFile(); //$NON-NLS-1$
			BundleContext context = Host.start(new File("..").getCanonicalFile(), workspace, false, new String[0], classes); //$NON-NLS-1$
			Bundle tests = null;
			// The test bundle is found by symbolic name. If it is absent, tests stays null and the
			// first loadClass throws NullPointerException.
			for (Bundle b : context.getBundles())
			{
				if ("com.bea.workshop.wls.ejb.core.tests".equals(b.getSymbolicName())) //$NON-NLS-1$
					tests = b;
			}
			List<Class<?>> result = new ArrayList<Class<?>>();
			try (Stream<Path> files = Files.walk(classes.toPath()))
			{
				// Classes are sorted by file name alone, not by full path, and only names ending
				// in Test.class are taken.
				for (Path p : (Iterable<Path>) files.filter(p -> p.toString().endsWith("Test.class")).sorted(
						Comparator.comparing(p -> p.getFileName().toString()))::iterator) //$NON-NLS-1$
				{
					// Turns the path under target/classes into a class name and drops the six
					// characters of .class. For example,
					// com/bea/workshop/wls/ejb/core/tests/BuildTest.class becomes
					// com.bea.workshop.wls.ejb.core.tests.BuildTest.
					String name = classes.toPath().relativize(p).toString().replace('/', '.');
					result.add(tests.loadClass(name.substring(0, name.length() - 6)));
				}
			}
			return result.toArray(new Class<?>[result.size()]);
		}

		@Override
		public void run(RunNotifier notifier)
		{
			super.run(notifier);
			try
			{
				// Stopping the framework only after super.run keeps it alive for every test. A
				// failure is rethrown unchecked because run cannot declare checked exceptions.
				EclipseStarter.shutdown();
			}
			catch (Exception e)
			{
				throw new IllegalStateException(e);
			}
		}
	}
}
