/*
 * Stand-in for the shared framework's informant registry: the informant class registered for a
 * content type is kept in the project's "com.bea.workshop.common.informant" preference node, as
 * "bundle/class", so that it outlives the session.
 */
package com.bea.workshop.common.informant.registry;

import com.bea.workshop.common.informant.informants.BaseInformant;

import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.jdt.core.IJavaProject;
import org.osgi.framework.FrameworkUtil;
import org.osgi.service.prefs.BackingStoreException;

public final class AnnotationInformantRegistry
{
	public static final String NODE = "com.bea.workshop.common.informant"; //$NON-NLS-1$

	private static final AnnotationInformantRegistry INSTANCE = new AnnotationInformantRegistry();

	public static AnnotationInformantRegistry getInstance()
	{
		return INSTANCE;
	}

	public void addInformantMapping(IJavaProject jproj, String contentTypeId, Class<?> informant) throws CoreException
	{
		IEclipsePreferences prefs = node(jproj);
		prefs.put(contentTypeId, FrameworkUtil.getBundle(informant).getSymbolicName() + '/' + informant.getName());
		try
		{
			prefs.flush();
		}
		catch (BackingStoreException e)
		{
			throw error(e);
		}
	}

	/**
	 * @return a new instance of the informant registered for the content type, or null
	 */
	public BaseInformant getInformant(IJavaProject jproj, String contentTypeId) throws CoreException
	{
		String entry = node(jproj).get(contentTypeId, null);
		if (entry == null)
			return null;
		int slash = entry.indexOf('/');
		try
		{
			return (BaseInformant) Platform.getBundle(entry.substring(0, slash)).loadClass(entry.substring(slash + 1))
					.getDeclaredConstructor().newInstance();
		}
		catch (Exception e)
		{
			throw error(e);
		}
	}

	private static IEclipsePreferences node(IJavaProject jproj)
	{
		return new ProjectScope(jproj.getProject()).getNode(NODE);
	}

	private static CoreException error(Exception e)
	{
		return new CoreException(new Status(IStatus.ERROR, NODE, String.valueOf(e), e));
	}
}
