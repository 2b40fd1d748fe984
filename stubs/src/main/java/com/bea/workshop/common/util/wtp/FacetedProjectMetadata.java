/*
 * Stand-in for the shared framework's reader of a project's facet metadata: reads the installed
 * facets of .settings/org.eclipse.wst.common.project.facet.core.xml and writes them back.
 */
package com.bea.workshop.common.util.wtp;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class FacetedProjectMetadata
{
	private static final String FILE = ".settings/org.eclipse.wst.common.project.facet.core.xml"; //$NON-NLS-1$

	private final Document document;
	private final List<InstalledFacet> installed = new ArrayList<InstalledFacet>();

	/**
	 * One &lt;installed&gt; element of the metadata.
	 */
	public static final class InstalledFacet
	{
		private final Element element;

		InstalledFacet(Element element)
		{
			this.element = element;
		}

		public String getFacetId()
		{
			return element.getAttribute("facet"); //$NON-NLS-1$
		}

		public String getVersion()
		{
			return element.getAttribute("version"); //$NON-NLS-1$
		}

		public void setVersion(String version)
		{
			element.setAttribute("version", version); //$NON-NLS-1$
		}
	}

	public static boolean isFacetedProject(IProject project)
	{
		return project.isAccessible() && project.getFile(FILE).exists();
	}

	public FacetedProjectMetadata(IProject project) throws CoreException
	{
		try (InputStream in = project.getFile(FILE).getContents(true))
		{
			document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
		}
		catch (CoreException ce)
		{
			throw ce;
		}
		catch (Exception e)
		{
			throw error(e);
		}
		NodeList nodes = document.getElementsByTagName("installed"); //$NON-NLS-1$
		for (int i = 0; i < nodes.getLength(); i++)
			installed.add(new InstalledFacet((Element) nodes.item(i)));
	}

	public List<InstalledFacet> getInstalledFacets()
	{
		return installed;
	}

	/**
	 * Writes the metadata back to the project's metadata file through the workspace.
	 */
	public void save(IProject project) throws CoreException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try
		{
			TransformerFactory.newInstance().newTransformer().transform(new DOMSource(document), new StreamResult(out));
		}
		catch (Exception e)
		{
			throw error(e);
		}
		IFile file = project.getFile(FILE);
		file.setContents(new ByteArrayInputStream(out.toByteArray()), true, true, null);
	}

	private static CoreException error(Exception e)
	{
		return new CoreException(new Status(IStatus.ERROR, "com.bea.workshop.stubs", e.getMessage(), e)); //$NON-NLS-1$
	}
}
