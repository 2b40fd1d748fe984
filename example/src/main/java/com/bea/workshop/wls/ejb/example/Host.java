/*
 * Starts an Equinox framework inside the current JVM, installs by reference the bundles of
 * /usr/lib/eclipse/plugins, Felix SCR, the project's build outputs and any extra bundles, resolves
 * them together and starts them. start returns the framework's BundleContext so callers can keep
 * working with the running bundles; main also runs the application and exits with its code.
 */
package com.bea.workshop.wls.ejb.example;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.adaptor.EclipseStarter;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.wiring.FrameworkWiring;

/**
 * Boots Equinox in this process with Debian's Eclipse bundles, the host bundles Maven brought into
 * example/target/host, the stand-ins, the plug-in, the start and any extra bundle, on a workspace
 * folder. Runs outside the framework.
 */
public final class Host
{
	public static final String DEBIAN_PLUGINS = "/usr/lib/eclipse/plugins"; //$NON-NLS-1$
	public static final String APPLICATION = "com.bea.workshop.wls.ejb.example.ejb"; //$NON-NLS-1$
	/**
	 * These bundles are started fully, in this order, after the lazy start pass, so their
	 * activators run even though nothing has loaded a class from them yet.
	 */
	private static final List<String> EAGER = Arrays.asList("org.apache.felix.scr", "org.eclipse.equinox.common", //$NON-NLS-1$ //$NON-NLS-2$
			"org.eclipse.core.runtime", "org.eclipse.equinox.app"); //$NON-NLS-1$ //$NON-NLS-2$

	/**
	 * @param root the project's root folder
	 * @param application whether the start's application runs (EclipseStarter.run) on args
	 */
	public static BundleContext start(File root, File workspace, boolean application, String[] args, File... extra) throws Exception
	{
		Map<String, String> props = new HashMap<String, String>();
		// The workspace folder is the instance area and holds the configuration area under
		// .metadata/.config; osgi.clean drops cached framework state at every start.
		props.put("osgi.instance.area", workspace.toURI().toString()); //$NON-NLS-1$
		props.put("osgi.configuration.area", new File(workspace, ".metadata/.config").toURI().toString()); //$NON-NLS-1$ //$NON-NLS-2$
		props.put("osgi.install.area", root.toURI().toString()); //$NON-NLS-1$
		props.put("osgi.clean", "true"); //$NON-NLS-1$ //$NON-NLS-2$
		// The application class loader as parent, together with boot delegation of the JUnit and
		// Hamcrest packages, lets bundles see the same test classes as the code that started the
		// framework.
		props.put("osgi.parentClassloader", "app"); //$NON-NLS-1$ //$NON-NLS-2$
		props.put("org.osgi.framework.bootdelegation", "org.junit,org.junit.*,junit.*,org.hamcrest,org.hamcrest.*"); //$NON-NLS-1$ //$NON-NLS-2$
		// The application is ignored unless asked for, and in that case EclipseStarter.run is not
		// meant to be called.
		props.put("eclipse.ignoreApp", String.valueOf(!application)); //$NON-NLS-1$
		props.put("eclipse.application", APPLICATION); //$NON-NLS-1$
		EclipseStarter.setInitialProperties(props);
		BundleContext context = EclipseStarter.startup(args, null);

		List<File> files = new ArrayList<File>();
		for (File f : new File(DEBIAN_PLUGINS).listFiles())
		{
			// The framework bundle itself is skipped because it is already running as the system
			// bundle.
			if (!f.getName().startsWith("org.eclipse.osgi_")) //$NON-NLS-1$
				files.add(f);
		}
		files.add(new File("/usr/share/java/org.apache.felix.scr.jar")); //$NON-NLS-1$
		files.addAll(Arrays.asList(new File(root, "example/target/host").listFiles())); //$NON-NLS-1$
		files.add(new File(root, "stubs/ant")); //$NON-NLS-1$
		files.add(new File(root, "stubs/target/classes")); //$NON-NLS-1$
		files.add(new File(root, "plugin/target/classes")); //$NON-NLS-1$
		files.add(new File(root, "example/target/classes")); //$NON-NLS-1$
		files.addAll(Arrays.asList(extra));
		List<Bundle> bundles = new ArrayList<Bundle>();
		for (File f : files)
			bundles.add(context.installBundle("reference:" + f.getAbsoluteFile().toURI())); //$NON-NLS-1$
		// Resolving all bundles in one call lets them wire to each other; a bundle that fails to
		// resolve stays installed but is not started below.
		context.getBundle(0).adapt(FrameworkWiring.class).resolveBundles(bundles);
		for (Bundle b : bundles)
		{
			// Fragments cannot be started; START_ACTIVATION_POLICY makes lazily activated bundles
			// wait for their first class load.
			if (b.getHeaders().get("Fragment-Host") == null && b.getState() == Bundle.RESOLVED) //$NON-NLS-1$
				b.start(Bundle.START_ACTIVATION_POLICY);
		}
		for (String name : EAGER)
		{
			for (Bundle b : bundles)
			{
				if (name.equals(b.getSymbolicName()))
					b.start();
			}
		}
		return context;
	}

	/**
	 * The start: example/ejb WORKSPACE COMMAND ARGS...; exits with the application's code.
	 */
	public static void main(String[] args) throws Exception
	{
		Object result = null;
		try
		{
			// The ejb.root property gives the project root, defaulting to the current folder;
			// args[0] is the workspace and the remaining arguments go to the application.
			start(new File(System.getProperty("ejb.root", ".")), new File(args[0]).getAbsoluteFile(), true, //$NON-NLS-1$ //$NON-NLS-2$
					Arrays.copyOfRange(args, 1, args.length));
			result = EclipseStarter.run(null);
			EclipseStarter.shutdown();
		}
		finally
		{
			// The exit code is the application's Integer result, or 1 otherwise, including when
			// startup threw, because the exit happens in finally.
			System.exit(result instanceof Integer ? (Integer) result : 1);
		}
	}
}
