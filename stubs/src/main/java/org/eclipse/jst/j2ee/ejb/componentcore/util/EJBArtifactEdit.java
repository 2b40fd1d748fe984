/*
 * Stand-in for J2EE's edit model of an EJB project's ejb-jar.xml (served only in builds that cannot
 * load beside the rest). The EMF model of the descriptor is not part of the stand-in.
 */
package org.eclipse.jst.j2ee.ejb.componentcore.util;

import org.eclipse.core.resources.IProject;

public class EJBArtifactEdit
{
	/**
	 * Opens no edit model, unlike WTP's constructor, which does.
	 */
	public EJBArtifactEdit(IProject project, boolean toAccessAsReadOnly, boolean forCreate)
	{
	}

	public Object getEJBJar()
	{
		throw new UnsupportedOperationException("The edit model stand-in has no ejb-jar.xml model"); //$NON-NLS-1$
	}

	public void dispose()
	{
	}
}
