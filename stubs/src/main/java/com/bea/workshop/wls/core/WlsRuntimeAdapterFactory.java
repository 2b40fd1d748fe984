/*
 * Stand-in for the server integration's runtime adapter factory: adapts a project to the class
 * mapped for the requested type, loaded from the bundle mapped for the project's server version.
 * The project's server version is taken from the versions of its installed facets (the plain
 * stand-in for a targeted server runtime). The versioned jar is recorded only: both versions'
 * classes live in the mapped bundle itself here.
 */
package com.bea.workshop.wls.core;

import com.bea.workshop.common.util.wtp.FacetedProjectMetadata;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.core.runtime.Platform;

public class WlsRuntimeAdapterFactory implements IAdapterFactory
{
	private final Map<String, String> types = new HashMap<String, String>();
	private final Map<String, String[]> versions = new HashMap<String, String[]>();

	protected void mapType(String type, String implementation)
	{
		types.put(type, implementation);
	}

	protected void mapBundleVersion(String version, String bundleId, String jar)
	{
		versions.put(version, new String[] { bundleId, jar });
	}

	public <T> T getAdapter(Object adaptable, Class<T> adapterType)
	{
		String implementation = types.get(adapterType.getName());
		if (!(adaptable instanceof IProject) || implementation == null)
			return null;
		IProject project = (IProject) adaptable;
		if (!FacetedProjectMetadata.isFacetedProject(project))
			return null;
		try
		{
			for (FacetedProjectMetadata.InstalledFacet facet : new FacetedProjectMetadata(project).getInstalledFacets())
			{
				String[] mapped = versions.get(facet.getVersion());
				if (mapped != null)
					return adapterType.cast(Platform.getBundle(mapped[0]).loadClass(implementation).getDeclaredConstructor().newInstance());
			}
		}
		catch (CoreException ce)
		{
			return null;
		}
		catch (ReflectiveOperationException roe)
		{
			throw new IllegalStateException(roe);
		}
		return null;
	}

	public Class<?>[] getAdapterList()
	{
		return new Class<?>[0];
	}
}
