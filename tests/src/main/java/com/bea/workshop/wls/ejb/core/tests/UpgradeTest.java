/*
 * Runs the two upgrade participants the way the upgrade wizard does. First check must report work,
 * then getActions must name the expected files in order, then execute applies them. Older projects
 * are mimicked by editing the .project text in setNatures and by writing a legacy .factorypath.
 * The last test calls the EJBCoreUtil helpers directly for marking derived files, deleting
 * generated descriptors and reading source paths.
 */
package com.bea.workshop.wls.ejb.core.tests;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bea.workshop.common.upgrade.IProjectUpgradeParticipant;
import com.bea.workshop.common.util.wtp.ValidatorUtil;
import com.bea.workshop.wls.ejb.core.EJBCoreUtil;
import com.bea.workshop.wls.ejb.core.feature.EJBFacet;
import com.bea.workshop.wls.ejb.core.upgrade.EJBFacetUpgradeParticipant;
import com.bea.workshop.wls.ejb.core.upgrade.EJBProjectUpgradeParticipant;

import java.util.Collections;

import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.wst.common.project.facet.core.ProjectFacetsManager;
import org.junit.Test;

/**
 * Jobs 14 to 16: the two upgrade participants, as the upgrade wizard runs them, and the utilities'
 * branches the other jobs don't reach.
 */
public class UpgradeTest
{
	/**
	 * Nature id left by an older IDE, which the project upgrade must remove.
	 */
	private static final String OLD_NATURE = "com.bea.wlw.ejb.core.ejbProjectNature";

	private static void upgrade(IProjectUpgradeParticipant participant, IProject project, String... declared) throws Exception
	{
		// check must report work before any actions are listed or executed.
		assertTrue(participant.check(project));
		int i = 0;
		for (IProjectUpgradeParticipant.Action action : participant.getActions(project))
			assertEquals(declared[i++], action.getFile().getProjectRelativePath().toString());
		assertEquals(declared.length, i);
		participant.execute(project, null);
	}

	/** Writes .project as an older IDE left it: the nature added, the build spec starting as given. */
	private static void setNatures(IProject project, String nature, String buildSpec) throws Exception
	{
		IFile file = project.getFile(".project");
		// Replacing the <buildSpec> tag with the given text prepends commands to the spec; passing
		// <buildSpec> itself leaves the spec unchanged. The nature element is inserted just before
		// </natures>.
		Fixtures.write(file, new String(file.getContents().readAllBytes()).replace("<buildSpec>", buildSpec)
				.replace("</natures>", "<nature>" + nature + "</nature></natures>"));
	}

	@Test
	public void facet21IsUpgradedTo92() throws Exception
	{
		// A 2.1 facet must be lifted to 9.2, with the facet settings file as the one declared
		// action. Afterwards a fresh participant's check must report nothing to do.
		IProject project = Fixtures.ejbProject("Upgrade21", "2.1");
		upgrade(new EJBFacetUpgradeParticipant(), project, ".settings/org.eclipse.wst.common.project.facet.core.xml");
		assertTrue(EJBFacet.is92Installed(project));
		assertEquals("9.2", ProjectFacetsManager.create(project).getInstalledVersion(EJBFacet.FACET).getVersionString());
		assertFalse(new EJBFacetUpgradeParticipant().check(project));

		IProject plain = Fixtures.javaProject("UpgradePlain");
		// On a project without the facet, execute must change nothing, not even write the facet
		// settings file.
		new EJBFacetUpgradeParticipant().execute(plain, null);
		assertFalse(plain.getFolder(".settings").getFile("org.eclipse.wst.common.project.facet.core.xml").exists());
	}

	@Test
	public void oldNatureBuilderAndFactoryPathAreReplaced() throws Exception
	{
		// The factory path names the old processor plugin id. The upgrade must swap in the core
		// plugin id while keeping the enabled and runInBatchMode attributes.
		IProject project = Fixtures.javaProject("UpgradeOld", ".factorypath",
				"<factorypath>\n<factorypathentry kind=\"PLUGIN\" id=\"com.bea.wlw.ejb.apt\" enabled=\"true\" runInBatchMode=\"false\"/>\n</factorypath>\n");
		setNatures(project, OLD_NATURE, "<buildSpec><buildCommand><name>com.bea.wlw.ejb.core.EJBGenBuilder</name><arguments>"
				+ "<dictionary><key>mode</key><value>full</value></dictionary></arguments></buildCommand>");

		upgrade(new EJBProjectUpgradeParticipant(), project, ".project", ".factorypath");
		assertArrayEquals(new String[] { JavaCore.NATURE_ID }, project.getDescription().getNatureIds());
		// The old builder command, first in the spec, must become the new builder id with its mode
		// argument carried over.
		ICommand replaced = project.getDescription().getBuildSpec()[0];
		assertEquals("com.bea.workshop.wls.ejb.core.EJBGenBuilder", replaced.getBuilderName());
		assertEquals("full", replaced.getArguments().get("mode"));
		assertTrue(new String(project.getFile(".factorypath").getContents().readAllBytes())
				.contains("id=\"com.bea.workshop.wls.ejb.core\" enabled=\"true\" runInBatchMode=\"false\""));
		assertEquals("org.eclipse.jst.j2ee.internal.ejb.workbench.validation.UIEjbValidator",
				new ProjectScope(project).getNode(ValidatorUtil.NODE).get(ValidatorUtil.DISABLED, null));

		// A second round with a different nature id and the spec left as it is must declare the
		// same two files and again leave only the Java nature.
		setNatures(project, "com.bea.workshop.wls.ejb.core.ejbProjectNature", "<buildSpec>");
		upgrade(new EJBProjectUpgradeParticipant(), project, ".project", ".factorypath");
		assertArrayEquals(new String[] { JavaCore.NATURE_ID }, project.getDescription().getNatureIds());
		assertFalse(new EJBProjectUpgradeParticipant().check(project));
	}

	@Test
	public void utilitiesHandleGeneratedFilesAndSourcePaths() throws Exception
	{
		IProject project = Fixtures.ejbProject("Utilities", "9.2", "src/META-INF/ejb-jar.xml", "<ejb-jar/>",
				"src/META-INF/weblogic-ejb-jar.xml", "<weblogic-ejb-jar/>", "src/META-INF/notes.txt", "notes");
		IFolder metaInf = project.getFolder("src/META-INF");
		IFile ejbJar = metaInf.getFile("ejb-jar.xml");
		IFile wlsJar = metaInf.getFile("weblogic-ejb-jar.xml");
		IFile notes = metaInf.getFile("notes.txt");

		// With the pattern "[" nothing is marked, not even the folder or the file passed in.
		EJBCoreUtil.markGeneratedFilesAsDerived(metaInf, Collections.singleton(ejbJar), "[");
		assertFalse(metaInf.isDerived() || ejbJar.isDerived() || wlsJar.isDerived() || notes.isDerived());
		// The pattern matches notes.txt, which stays underived along with the passed-in
		// weblogic-ejb-jar.xml.
		EJBCoreUtil.markGeneratedFilesAsDerived(metaInf, Collections.singleton(wlsJar), ".*\\.txt");
		assertTrue(metaInf.isDerived() && ejbJar.isDerived());
		assertFalse(wlsJar.isDerived() || notes.isDerived());

		// weblogic-ejb-jar.xml is marked derived by hand because the step above left it underived.
		// deleteGeneratedDDs is expected to remove only derived descriptors: LEAVE keeps
		// ejb-jar.xml, DELETE removes it too, and notes.txt survives both.
		wlsJar.setDerived(true, null);
		EJBCoreUtil.deleteGeneratedDDs(project, EJBCoreUtil.EjbJarHandling.LEAVE);
		assertTrue(ejbJar.exists() && notes.exists());
		assertFalse(wlsJar.exists());
		EJBCoreUtil.deleteGeneratedDDs(project, EJBCoreUtil.EjbJarHandling.DELETE);
		assertFalse(ejbJar.exists());
		assertTrue(notes.exists());

		IJavaProject jproj = JavaCore.create(project);
		// Appends a second source folder, gen, with its own output folder genbin.
		project.getFolder("gen").create(true, true, null);
		IClasspathEntry[] cp = jproj.getRawClasspath();
		IClasspathEntry[] more = new IClasspathEntry[cp.length + 1];
		System.arraycopy(cp, 0, more, 0, cp.length);
		more[cp.length] = JavaCore.newSourceEntry(new Path("/Utilities/gen"), new IPath[0], new Path("/Utilities/genbin"));
		jproj.setRawClasspath(more, null);
		// One pair per source entry: the project-relative source path, then its output location.
		// The src entry reports the project output /Utilities/bin.
		IPath[][] paths = EJBCoreUtil.getEJBSrcPaths(jproj);
		assertEquals(2, paths.length);
		assertArrayEquals(new IPath[] { new Path("src"), new Path("/Utilities/bin") }, paths[0]);
		assertArrayEquals(new IPath[] { new Path("gen"), new Path("/Utilities/genbin") }, paths[1]);
	}
}
