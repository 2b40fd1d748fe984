/*
 * Checks what installing the EJB facet does to a project, and that changing its version goes
 * through the facet framework. Every project comes from Fixtures.ejbProject, which runs the
 * example application's facet command. So the install tested here is the same one every other test
 * class relies on.
 */
package com.bea.workshop.wls.ejb.core.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bea.workshop.common.informant.registry.AnnotationInformantRegistry;
import com.bea.workshop.common.util.wtp.ValidatorUtil;
import com.bea.workshop.wls.ejb.core.EJBProjectProperties;
import com.bea.workshop.wls.ejb.core.builder.EJBGenBuilder;
import com.bea.workshop.wls.ejb.core.feature.EJBFacet;
import com.bea.workshop.wls.ejb.core.feature.EJBFeatureDelegate;
import com.bea.workshop.wls.ejb.core.informants.EJBSessionInformant;
import com.bea.workshop.wls.ejb.example.EjbApplication;

import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.jdt.apt.core.util.AptConfig;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.wst.common.project.facet.core.ProjectFacetsManager;
import org.junit.Test;

/**
 * Jobs 2 and 3: the EJB facet's install and version change through the facet framework.
 */
public class FacetTest
{
	@Test
	public void installDoesAllSevenSteps() throws Exception
	{
		IProject project = Fixtures.ejbProject("FacetInstall", "9.2");
		assertTrue(EJBFacet.isInstalled(project));
		assertTrue(EJBFacet.is92Installed(project));
		assertFalse(EJBFacet.is10Installed(project));

		ICommand[] spec = project.getDescription().getBuildSpec();
		// Builder names in build-spec order, so the positions of two builders can be compared.
		List<String> builders = Arrays.asList(Arrays.stream(spec).map(ICommand::getBuilderName).toArray(String[]::new));
		// The EJBGen builder must sit directly after the Java builder. If the Java builder is at
		// 0, EJBGen must be at 1. If both are missing, 0 differs from -1, so the check still
		// fails.
		assertEquals(builders.indexOf(JavaCore.BUILDER_ID) + 1, builders.indexOf(EJBGenBuilder.ID));
		assertTrue(builders.contains("org.eclipse.wst.validation.validationbuilder"));
		assertTrue(AptConfig.isEnabled(JavaCore.create(project)));
		// The .factorypath must list the core plugin as an enabled annotation processor factory.
		assertTrue(new String(project.getFile(".factorypath").getContents().readAllBytes()).contains(
				"id=\"com.bea.workshop.wls.ejb.core\" enabled=\"true\""));
		// Install seeds the createTables jar setting, which BuildTest later finds in
		// weblogic-ejb-jar.xml.
		assertEquals("CREATE_ONLY", EJBProjectProperties.readProperties(project).get("jarSettings.createTables"));
		assertTrue(AnnotationInformantRegistry.getInstance().getInformant(JavaCore.create(project),
				EJBProjectProperties.WORKSHOP_SESSION_CONTENT_TYPE) instanceof EJBSessionInformant);
		// Install also disables the stock J2EE EJB validator through the project's validation
		// preferences.
		assertEquals("org.eclipse.jst.j2ee.internal.ejb.workbench.validation.UIEjbValidator",
				new ProjectScope(project).getNode(ValidatorUtil.NODE).get(ValidatorUtil.DISABLED, null));
	}

	@Test
	public void installingAgainAddsNoSecondBuilder() throws Exception
	{
		IProject project = Fixtures.ejbProject("FacetTwice", "9.2");
		// Running the delegate again on an installed project must not duplicate builders. count
		// scans the whole build spec, so a second copy would show as 2.
		new EJBFeatureDelegate().execute(project, EJBFacet.FACET.getVersion("9.2"), null, null);
		assertEquals(1, Fixtures.count(project, EJBGenBuilder.ID));
		assertEquals(1, Fixtures.count(project, "org.eclipse.wst.validation.validationbuilder"));
	}

	@Test
	public void versionChangeGoesThroughTheFacetFramework() throws Exception
	{
		IProject project = Fixtures.ejbProject("FacetChange", "9.2");
		// The version change must be visible both to the facet framework and to EJBFacet's own
		// version checks.
		EjbApplication.facet(project, "10.0");
		assertEquals("10.0", ProjectFacetsManager.create(project).getInstalledVersion(EJBFacet.FACET).getVersionString());
		assertTrue(EJBFacet.is10Installed(project));
		assertFalse(EJBFacet.is92Installed(project));
	}
}
