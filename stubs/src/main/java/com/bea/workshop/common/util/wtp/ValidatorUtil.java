/*
 * Stand-in for the shared framework's validation helpers: the disabled validators of a project are
 * kept, comma separated, in its "org.eclipse.wst.validation" preference node.
 */
package com.bea.workshop.common.util.wtp;

import java.util.LinkedHashSet;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.osgi.service.prefs.BackingStoreException;

public final class ValidatorUtil
{
	public static final String NODE = "org.eclipse.wst.validation"; //$NON-NLS-1$
	public static final String DISABLED = "disabled"; //$NON-NLS-1$

	public static void disableValidation(IProject project, String[] validatorIds) throws CoreException
	{
		IEclipsePreferences prefs = new ProjectScope(project).getNode(NODE);
		Set<String> ids = new LinkedHashSet<String>();
		for (String id : prefs.get(DISABLED, "").split(",")) //$NON-NLS-1$ //$NON-NLS-2$
			if (id.length() > 0)
				ids.add(id);
		for (String id : validatorIds)
			ids.add(id);
		prefs.put(DISABLED, String.join(",", ids)); //$NON-NLS-1$
		try
		{
			prefs.flush();
		}
		catch (BackingStoreException e)
		{
			throw new CoreException(new Status(IStatus.ERROR, "com.bea.workshop.stubs", e.getMessage(), e)); //$NON-NLS-1$
		}
	}
}
