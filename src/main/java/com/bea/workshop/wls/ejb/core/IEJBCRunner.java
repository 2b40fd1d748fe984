package com.bea.workshop.wls.ejb.core;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Runs ejbc for one project and reports progress on the monitor. Failures surface as
 * CoreException.
 */
public interface IEJBCRunner { 
	
	/**
	 * Run ejbc 
	 * 
	 * @param project
	 * @param monitor
	 * @throws CoreException
	 */
	public void executeEJBC( IProject project, IProgressMonitor monitor ) throws CoreException;
}
