/*
 * Checks that ejbc runs when a project is exported and when it is published. Both are driven
 * through the example application's static export and publish entry points, and the jar written
 * under build is then inspected. builtEJBProject returns a project that has already had a full
 * build, because ejbc works from the descriptors EJBGen writes. The unbuilt case shows the failure
 * when those descriptors are absent. publishGivesNoTaskOrFailsWhereItCannotRun publishes EarChild
 * by name, a project created in another test, and looks up the server by the id ejb-9.2.
 */
package com.bea.workshop.wls.ejb.core.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bea.workshop.wls.ejb.core.publish.EJBGenProjectPublishTask;
import com.bea.workshop.wls.ejb.example.EjbApplication;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.jar.JarFile;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.wst.server.core.IServer;
import org.eclipse.wst.server.core.ServerCore;
import org.junit.Test;

/**
 * Jobs 10 and 11: the export pre-operation and the publish task run ejbc.
 */
public class EjbcTest
{
	private static IProject builtEJBProject(String name, String version) throws Exception
	{
		// Builds a project with the Hello session bean and runs one full build, so the descriptors
		// ejbc needs already exist.
		IProject project = Fixtures.ejbProject(name, version, "src/demo/HelloBean.java", Fixtures.SESSION);
		Fixtures.fullBuild(project);
		return project;
	}

	private static File jar(IProject project)
	{
		// Export and publish are expected to write the jar to build/<project name>.jar.
		// getLocation turns the workspace path into a file-system file that JarFile and
		// lastModified can read.
		return project.getFile("build/" + project.getName() + ".jar").getLocation().toFile();
	}

	@Test
	public void exportRunsEjbcOnAnEJBProject() throws Exception
	{
		IProject project = builtEJBProject("Export", "9.2");
		assertTrue(EjbApplication.export(project).isOK());
		try (JarFile jar = new JarFile(jar(project)))
		{
			// The jar must hold both the descriptor and the compiled bean class.
			assertTrue(jar.getEntry("META-INF/ejb-jar.xml") != null && jar.getEntry("demo/HelloBean.class") != null);
		}
	}

	@Test
	public void exportSkipsOtherProjectsAndReportsErrors() throws Exception
	{
		IProject plain = Fixtures.javaProject("ExportPlain");
		// A project without the EJB facet is skipped: export still reports OK but creates no build
		// folder.
		assertTrue(EjbApplication.export(plain).isOK());
		assertFalse(plain.getFolder("build").exists());
		// The proxy answers every IApplicationContext call with the argument map, so getArguments
		// yields an export command for a project that does not exist. start is expected to return
		// 1.
		IApplicationContext missing = (IApplicationContext) Proxy.newProxyInstance(IApplicationContext.class.getClassLoader(), new Class<?>[] { IApplicationContext.class },
				(p, m, a) -> Collections.singletonMap(IApplicationContext.APPLICATION_ARGS, new String[] { "export", "ExportMissing" }));
		assertEquals(1, new EjbApplication().start(missing));

		// Version 2.1 finds no runtime, and export reports that as an ERROR status rather than
		// throwing.
		IStatus status = EjbApplication.export(Fixtures.ejbProject("ExportOld", "2.1"));
		assertEquals(IStatus.ERROR, status.getSeverity());
		assertEquals("No WebLogic EJB runtime is available for this project.", status.getMessage());

		// With no build there are no descriptors, so ejbc fails. Its CoreException is carried as
		// the status exception.
		status = EjbApplication.export(Fixtures.ejbProject("ExportUnbuilt", "9.2"));
		assertEquals("ejbc failed on the exported EJB project.", status.getMessage());
		assertTrue(((CoreException) status.getException()).getStatus().getMessage().startsWith("Missing deployment descriptor"));
	}

	@Test
	public void exportRunsEjbcWhereTheProjectIsTheSourceFolder() throws Exception
	{
		IProject project = Fixtures.javaProject("ExportRoot", "demo/HelloBean.java", Fixtures.SESSION);
		IJavaProject jproj = JavaCore.create(project);
		IClasspathEntry[] classpath = jproj.getRawClasspath();
		// Replacing the first raw classpath entry with the project root makes the project itself
		// the source folder. The descriptors then land in META-INF at the root, as the derived
		// check below expects.
		classpath[0] = JavaCore.newSourceEntry(project.getFullPath());
		jproj.setRawClasspath(classpath, null);
		EjbApplication.facet(project, "9.2");
		Fixtures.fullBuild(project);
		assertTrue(project.getFile("META-INF/ejb-jar.xml").isDerived());
		assertTrue(EjbApplication.export(project).isOK());
		assertTrue(jar(project).exists());
	}

	@Test
	public void publishRunsEjbcOnChangedModulesOnly() throws Exception
	{
		IProject project = builtEJBProject("Publish", "10.0");
		assertTrue(EjbApplication.publish("10.0", "Publish").isOK());
		assertTrue(jar(project).exists());
		// The build folder holding the jar must itself be marked derived.
		assertTrue(project.getFolder("build").isDerived());

		// The short sleep lets a rewritten jar show a different time where the file system's clock
		// allows it. An equal time after the second publish then means the unchanged module was
		// not run through ejbc again.
		long stamp = jar(project).lastModified();
		Thread.sleep(10);
		assertTrue(EjbApplication.publish("10.0", "Publish").isOK());
		assertEquals(stamp, jar(project).lastModified());
	}

	@Test
	public void publishingAnEarRunsEjbcOnItsEJBChildren() throws Exception
	{
		IProject ejb = builtEJBProject("EarChild", "9.2");
		// ear wraps EarChild in an EAR project named Ear. Publishing that EAR must still run ejbc
		// on its EJB child.
		assertEquals("jst.ear", EjbApplication.ear(ResourcesPlugin.getWorkspace().getRoot().getProject("Ear"), "EarChild").getModuleType().getId());
		assertTrue(EjbApplication.publish("9.2", "Ear").isOK());
		assertTrue(jar(ejb).exists());
	}

	@Test
	public void publishGivesNoTaskOrFailsWhereItCannotRun() throws Exception
	{
		EJBGenProjectPublishTask task = new EJBGenProjectPublishTask();
		// A server proxy that answers null to every call does not qualify, so getTasks offers no
		// tasks for it.
		IServer other = (IServer) Proxy.newProxyInstance(IServer.class.getClassLoader(), new Class<?>[] { IServer.class }, (p, m, a) -> null);
		assertEquals(0, task.getTasks(other, Collections.singletonList(null)).length);
		// This publish precedes the lookup of server ejb-9.2. Given an empty module list, getTasks
		// must still return no tasks.
		EjbApplication.publish("9.2", "EarChild");
		assertEquals(0, task.getTasks(ServerCore.findServer("ejb-9.2"), Collections.emptyList()).length);

		Fixtures.ejbProject("PublishOld", "2.1");
		// Publishing a 2.1 project must fail with the no-runtime message. The whole toString is
		// searched and also serves as the assertion's failure text.
		IStatus status = EjbApplication.publish("9.2", "PublishOld");
		assertEquals(IStatus.ERROR, status.getSeverity());
		assertTrue(status.toString(), status.toString().contains("No WebLogic EJB runtime is available for this project."));
	}
}
