/*
 * Handles a version change of the facet without touching the project. The execute method only
 * opens a one-unit task on the progress monitor, reports that single unit as done and then closes
 * the task.
 */
package com.bea.workshop.wls.ejb.core.feature;

import com.bea.workshop.common.util.ProgressMonitorUtil;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.wst.common.project.facet.core.IDelegate;
import org.eclipse.wst.common.project.facet.core.IProjectFacetVersion;

/**
 * Facet version changed delegate for the EJB Facet 
 * 
 */
public final class EJBFacetVersionChangeDelegate
    implements IDelegate
{
    /**
     * Constructor
     */
    public EJBFacetVersionChangeDelegate()
    {
    }

    // javadoc inherited
    //
    @Override
    public void execute(IProject project, IProjectFacetVersion fv, Object config, IProgressMonitor monitor)
        throws CoreException
    {
        ProgressMonitorUtil.beginTask(monitor, "", 1); //$NON-NLS-1$
        try
        {
            ProgressMonitorUtil.worked(monitor, 1);
        }
        finally
        {
            // This sits in finally so the monitor's task is closed even if reporting progress
            // throws.
            ProgressMonitorUtil.done(monitor);
        }
    }
}
