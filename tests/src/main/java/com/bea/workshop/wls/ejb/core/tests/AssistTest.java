/*
 * Drives the EJB tooling through EjbApplication and Fixtures. It asks the informants which
 * annotations are still missing at a place in a bean, creates beans from each file template, and
 * then builds the project. It checks what EJBGen writes into src/META-INF/ejb-jar.xml and what an
 * entity template fills in from its name=value options. Each test makes its own project, so the
 * tests share no workspace state.
 */
package com.bea.workshop.wls.ejb.core.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bea.workshop.common.informant.metadata.InformantAnnotationMetadata;
import com.bea.workshop.wls.ejb.core.EJBProjectProperties;
import com.bea.workshop.wls.ejb.core.informants.EJBSessionInformant;
import com.bea.workshop.wls.ejb.example.EjbApplication;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTParser;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.junit.Test;

/**
 * Jobs 12 and 13: annotation informants, and new beans from the file templates.
 */
public class AssistTest
{
	private static String names(List<InformantAnnotationMetadata> offered)
	{
		List<String> names = new ArrayList<String>();
		for (InformantAnnotationMetadata a : offered)
			names.add(a.getDisplayName());
		return names.toString();
	}

	@Test
	public void informantsOfferTheAnnotationsMissingAtAPlace() throws Exception
	{
		IProject project = Fixtures.ejbProject("Informants", "9.2", "src/demo/HelloBean.java", Fixtures.SESSION);
		// For the session fixture with 3, exactly these three annotations are offered, in this
		// order. Any change to the informant's list or its ordering breaks the expected string.
		assertEquals("[@JndiName, @FileGeneration, @EnvEntry]", names(EjbApplication.suggest(project.getFile("src/demo/HelloBean.java"), 3)));
		IFile entity = EjbApplication.newBean(project, "entity", "shop", "Order");
		// The bean comes from the entity template in package shop, so its suggestions are the
		// entity ones and not the session ones above.
		assertEquals("[@CmpField, @PrimkeyField, @RemoteMethod]", names(EjbApplication.suggest(entity, 14)));
	}

	@Test
	public void anInformantGivesNullForAnotherContentType() throws Exception
	{
		ASTParser parser = ASTParser.newParser(AST.getJLSLatest());
		parser.setSource(Fixtures.SESSION.toCharArray());
		CompilationUnit unit = (CompilationUnit) parser.createAST(null);
		// The session informant is handed the entity content type here, and it must answer null
		// rather than an empty list.
		assertNull(new EJBSessionInformant().getAnnotations((org.eclipse.jdt.core.dom.ASTNode) unit.types().get(0), "type",
				Platform.getContentTypeManager().getContentType(EJBProjectProperties.WORKSHOP_ENTITY_CONTENT_TYPE),
				new ArrayList<>(), null));
	}

	@Test
	public void newBeansFromEachTemplateCompileAndPassEJBGen() throws Exception
	{
		IProject project = Fixtures.ejbProject("Templates", "10.0");
		EjbApplication.newBean(project, "session", "shop", "Cart");
		EjbApplication.newBean(project, "message", "shop", "Listener");
		EjbApplication.newBean(project, "entity", "shop", "Order");
		EjbApplication.newBean(project, "autokey", "shop", "Item");
		// The full build runs over all four new beans. No problem markers at any depth means each
		// template's source compiles and carries an ejbName.
		Fixtures.fullBuild(project);
		assertEquals(0, project.findMarkers(IMarker.PROBLEM, true, IResource.DEPTH_INFINITE).length);
		String ejbJar = new String(project.getFile("src/META-INF/ejb-jar.xml").getContents().readAllBytes());
		// Each template's bean must appear under the element of its kind: the message template
		// gives message-driven, and both entity and autokey give entity. The whole descriptor is
		// the failure message, so a failure shows what was written.
		for (String bean : new String[] { "session><ejb-name>Cart", "message-driven><ejb-name>Listener", "entity><ejb-name>Order", "entity><ejb-name>Item" })
			assertTrue(ejbJar, ejbJar.contains(bean));
	}

	@Test
	public void anEntityBeanCarriesItsPrimaryKeyAndDataSource() throws Exception
	{
		IProject project = Fixtures.javaProject("Entity");
		// The plain Java project shows the template works outside an EJB project. Traced from the
		// options: primaryKeyFieldName=Id with primaryKeyClass=java.lang.Long gives the field id
		// and the setter setId(java.lang.Long id), and dataSource=shopDS gives the DATA_SOURCE
		// constant.
		IFile bean = EjbApplication.newBean(project, "entity", "shop", "Order", "primaryKeyFieldName=Id", "primaryKeyClass=java.lang.Long", "dataSource=shopDS");
		String text = new String(bean.getContents().readAllBytes());
		assertTrue(text, text.contains("private java.lang.Long id;") && text.contains("public void setId(java.lang.Long id)"));
		assertTrue(text, text.contains("DATA_SOURCE = \"shopDS\";"));
	}
}
