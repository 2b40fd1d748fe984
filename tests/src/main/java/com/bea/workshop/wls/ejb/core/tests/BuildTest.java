/*
 * Drives the EJBGen builder end to end and checks what each build leaves behind. Each test makes a
 * facet-installed project through Fixtures, runs workspace builds, and checks the descriptors
 * under src/META-INF, the APT output and the problem markers. Each test uses its own project name,
 * so all of them can share the one booted workspace. The incremental test uses the modification
 * stamp of ejb-jar.xml to tell whether EJBGen rewrote the descriptors. The marker checks search at
 * depth zero where the marker is expected on the project itself, and at infinite depth otherwise.
 */
package com.bea.workshop.wls.ejb.core.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bea.workshop.wls.ejb.core.EJBCoreUtil;
import com.bea.workshop.wls.ejb.core.EJBWLSRuntime;
import com.bea.workshop.wls.ejb.core.IEJBRuntime;
import com.bea.workshop.wls.ejb.core.builder.EJBGenBuilderEnabler;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.junit.Test;

/**
 * Jobs 5 to 9: EJBGen full, incremental and clean builds, APT and the runtime lookup, through the
 * workspace build.
 */
public class BuildTest
{
	/**
	 * Source for an entity bean whose annotation has no ejbName. The APT test expects the same
	 * error message from it under both the APT marker type and the EJBGen marker type.
	 */
	private static final String NO_NAME = "package demo;\n@weblogic.ejbgen.Entity\npublic class NoName {\n}\n";

	@Test
	public void fullBuildWritesDerivedDescriptors() throws Exception
	{
		IProject project = Fixtures.ejbProject("Full", "9.2", "src/demo/HelloBean.java", Fixtures.SESSION, "src/demo/Plain.java", Fixtures.PLAIN);
		Fixtures.fullBuild(project);
		IFile ejbJar = project.getFile("src/META-INF/ejb-jar.xml");
		IFile wlsJar = project.getFile("src/META-INF/weblogic-ejb-jar.xml");
		// Both descriptors are expected to be flagged derived. That flag is what sets generated
		// output apart from hand-written files such as notes.txt in the clean test.
		assertTrue(ejbJar.isDerived() && wlsJar.isDerived());
		String text = new String(ejbJar.getContents().readAllBytes());
		assertTrue(text, text.contains("<session><ejb-name>Hello</ejb-name><ejb-class>demo.HelloBean</ejb-class></session>"));
		// Plain.java carries no EJB annotation, so no bean entry may mention it.
		assertFalse(text.contains("Plain"));
		// The createTables jar setting reaches weblogic-ejb-jar.xml from the project properties,
		// which the facet install seeds with CREATE_ONLY (FacetTest checks this).
		assertTrue(new String(wlsJar.getContents().readAllBytes()).contains("<jar-setting name=\"createTables\">CREATE_ONLY</jar-setting>"));
	}

	@Test
	public void incrementalBuildRunsEJBGenOnlyForEJBChanges() throws Exception
	{
		IProject project = Fixtures.ejbProject("Incremental", "10.0", "src/demo/HelloBean.java", Fixtures.SESSION, "src/demo/Plain.java", Fixtures.PLAIN);
		Fixtures.fullBuild(project);
		IFile ejbJar = project.getFile("src/META-INF/ejb-jar.xml");

		// The stamp shows whether EJBGen rewrote the descriptor. It must stay equal after a change
		// that touches no bean and differ after one that does.
		long stamp = ejbJar.getModificationStamp();
		Fixtures.write(project.getFile("src/demo/Plain.java"), Fixtures.PLAIN + "// changed\n");
		// Writing into the APT output folder as well checks that a change to generated sources
		// alone does not rerun EJBGen.
		Fixtures.write(EJBCoreUtil.getAPTOutputFolder(project).getFile("demo/Hello.java"), "package demo;\npublic interface Hello {}\n");
		Fixtures.build(project, IncrementalProjectBuilder.INCREMENTAL_BUILD);
		assertEquals(stamp, ejbJar.getModificationStamp());

		// Replacing Hello" with Hi" renames the bean's ejbName, so the descriptor must be
		// regenerated with the new name.
		Fixtures.write(project.getFile("src/demo/HelloBean.java"), Fixtures.SESSION.replace("Hello\"", "Hi\""));
		Fixtures.build(project, IncrementalProjectBuilder.INCREMENTAL_BUILD);
		// The first argument is evaluated before the assignment. So the old stamp is compared with
		// the new one, and stamp then holds the new value for the next step.
		assertNotEquals(stamp, stamp = ejbJar.getModificationStamp());
		assertTrue(new String(ejbJar.getContents().readAllBytes()).contains("<ejb-name>Hi</ejb-name>"));

		// Unlike editing a non-EJB file, deleting one is expected to regenerate the descriptor.
		project.getFile("src/demo/Plain.java").delete(true, null);
		Fixtures.build(project, IncrementalProjectBuilder.INCREMENTAL_BUILD);
		assertNotEquals(stamp, stamp = ejbJar.getModificationStamp());

		// A generated descriptor deleted by hand must be recreated by the next incremental build.
		project.getFile("src/META-INF/weblogic-ejb-jar.xml").delete(true, null);
		Fixtures.build(project, IncrementalProjectBuilder.INCREMENTAL_BUILD);
		assertTrue(project.getFile("src/META-INF/weblogic-ejb-jar.xml").exists());
	}

	@Test
	public void cleanBuildClearsMarkersAndGeneratedDescriptorsButEjbJar() throws Exception
	{
		IProject project = Fixtures.ejbProject("Clean", "9.2", "src/demo/HelloBean.java", Fixtures.SESSION);
		Fixtures.fullBuild(project);
		Fixtures.write(project.getFile("src/META-INF/notes.txt"), "hand-written");
		// A marker created directly on the project gives the clean build something to remove.
		EJBCoreUtil.createMarker(project, IMarker.SEVERITY_ERROR, "stale");
		Fixtures.build(project, IncrementalProjectBuilder.CLEAN_BUILD);
		// DEPTH_ZERO counts only markers on the project resource itself, which is where the marker
		// above was put.
		assertEquals(0, project.findMarkers(EJBCoreUtil.EJBGEN_PROBLEM, true, IResource.DEPTH_ZERO).length);
		// Clean removes the generated weblogic-ejb-jar.xml but keeps ejb-jar.xml and the
		// hand-written notes.txt in the same folder.
		assertFalse(project.getFile("src/META-INF/weblogic-ejb-jar.xml").exists());
		assertTrue(project.getFile("src/META-INF/ejb-jar.xml").exists());
		assertTrue(project.getFile("src/META-INF/notes.txt").exists());
	}

	@Test
	public void aptGeneratesCompiledInterfacesAndReportsAMissingEjbName() throws Exception
	{
		IProject project = Fixtures.ejbProject("Apt", "9.2", "src/demo/HelloBean.java", Fixtures.SESSION, "src/demo/NoName.java", NO_NAME);
		Fixtures.fullBuild(project);
		// HelloHome.java must appear in the APT output folder, generated from the Session
		// annotation on HelloBean.
		assertTrue(EJBCoreUtil.getAPTOutputFolder(project).getFile("demo/HelloHome.java").exists());
		// Class files in bin show the generated interfaces were compiled in the same full build.
		assertTrue(project.getFile("bin/demo/HelloRemote.class").exists());
		assertTrue(project.getFile("bin/demo/HelloHome.class").exists());
		IFile noName = project.getFile("src/demo/NoName.java");
		// Index 0 throws if no marker exists, which fails the test. The missing ejbName must be
		// reported on NoName.java under both marker types with the same text.
		assertEquals("@Entity on NoName has no ejbName",
				noName.findMarkers("org.eclipse.jdt.apt.core.compile.problem", true, 0)[0].getAttribute(IMarker.MESSAGE));
		assertEquals("@Entity on NoName has no ejbName",
				noName.findMarkers(EJBCoreUtil.EJBGEN_PROBLEM, true, 0)[0].getAttribute(IMarker.MESSAGE));
	}

	@Test
	public void runtimeIsFoundFor92And10Only() throws Exception
	{
		// Only facet versions 9.2 and 10.0 adapt to an EJBWLSRuntime. Version 2.1 and a project
		// with no EJB facet both yield null.
		assertTrue(Fixtures.ejbProject("Runtime92", "9.2").getAdapter(IEJBRuntime.class) instanceof EJBWLSRuntime);
		assertTrue(Fixtures.ejbProject("Runtime10", "10.0").getAdapter(IEJBRuntime.class) instanceof EJBWLSRuntime);
		assertNull(Fixtures.ejbProject("Runtime21", "2.1").getAdapter(IEJBRuntime.class));
		assertNull(Fixtures.javaProject("RuntimeNone").getAdapter(IEJBRuntime.class));
	}

	@Test
	public void projectsWithoutRuntimeOrJavaNatureGetAMarker() throws Exception
	{
		// A 2.1 project has no runtime, so its full build must leave exactly one EJBGen marker
		// anywhere in the project, carrying the runtime message.
		IProject old = Fixtures.ejbProject("NoRuntime", "2.1", "src/demo/HelloBean.java", Fixtures.SESSION);
		Fixtures.fullBuild(old);
		IMarker[] markers = old.findMarkers(EJBCoreUtil.EJBGEN_PROBLEM, true, IResource.DEPTH_INFINITE);
		assertEquals(1, markers.length);
		assertEquals("No WebLogic EJB runtime is available for this project.", markers[0].getAttribute(IMarker.MESSAGE));

		// NotJava is created bare, with no Java nature, and given the EJBGen builder directly
		// through EJBGenBuilderEnabler.
		IProject plain = ResourcesPlugin.getWorkspace().getRoot().getProject("NotJava");
		plain.create(null);
		plain.open(null);
		new EJBGenBuilderEnabler().addBuilder(plain, null, null);
		Fixtures.fullBuild(plain);
		// Without the Java nature the builder reports on the project resource itself, so depth
		// zero is enough to find the marker.
		markers = plain.findMarkers(EJBCoreUtil.EJBGEN_PROBLEM, true, IResource.DEPTH_ZERO);
		assertEquals("Project NotJava is not a Java project, or a project it references is not accessible.",
				markers[0].getAttribute(IMarker.MESSAGE));
	}
}
