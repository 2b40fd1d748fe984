/*
 * Runs EJBC on the project of the component being exported, before the export proceeds, through
 * the project's EJB runtime. Projects without the EJB facet pass through with OK status; a missing
 * runtime or a failing EJBC run is logged and returned as an ERROR status rather than thrown. The
 * operation cannot be undone or redone.
 */
package com.bea.workshop.wls.ejb.core.export;

import com.bea.workshop.common.util.logging.LoggingService;
import com.bea.workshop.wls.ejb.core.EJBProjectCorePlugin;
import com.bea.workshop.wls.ejb.core.IEJBCRunner;
import com.bea.workshop.wls.ejb.core.IEJBRuntime;
import com.bea.workshop.wls.ejb.core.feature.EJBFacet;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.wst.common.componentcore.resources.IVirtualComponent;
import org.eclipse.wst.common.frameworks.datamodel.AbstractDataModelOperation;
import org.eclipse.wst.common.frameworks.datamodel.IDataModel;

/**
 * EJB pre-export command.
 *
 */
public class EJBPreExportOp extends AbstractDataModelOperation {
	
	public EJBPreExportOp() {
	}

	public EJBPreExportOp(IDataModel dataModel) {
		super(dataModel);
	}

	/**
	 * @see org.eclipse.wst.common.frameworks.datamodel.IDataModelOperation#execute(org.eclipse.core.runtime.IProgressMonitor, org.eclipse.core.runtime.IAdaptable)
	 */
	public IStatus execute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		// run EJBC on the exported component's project
		IProgressMonitor subMonitor = new SubProgressMonitor(monitor, -1);
		// The component is read from the data model under this property key; the cast assumes the
		// export model stores an IVirtualComponent there.
		IVirtualComponent component = (IVirtualComponent) model.getProperty("IJ2EEComponentExportDataModelProperties.COMPONENT");

		try {
			IProject project = component.getProject();
			// Non-EJB projects skip EJBC entirely and fall through to OK_STATUS.
			if (EJBFacet.isInstalled(project)) {
				IEJBRuntime runtime = project.getAdapter(IEJBRuntime.class);
				// A missing runtime is reported as an ERROR status with no exception attached.
				if (runtime == null) {
					String msg = EJBProjectCorePlugin.getString("EJBRuntimeMissing");
					LoggingService.logError("com.bea.workshop.wls.ejb.core", msg);
					return new Status(IStatus.ERROR, "com.bea.workshop.wls.ejb.core", 0, msg, null);
				}
				IEJBCRunner runner = runtime.getEJBCRunner();
				runner.executeEJBC(project, subMonitor);
			}
		} catch (CoreException e) {
			String msg = EJBProjectCorePlugin.getString("EJBPreExportOp.EJBGenFailure");
			LoggingService.logException("com.bea.workshop.wls.ejb.core", e, msg);
			return new Status(IStatus.ERROR, "com.bea.workshop.wls.ejb.core", 0, msg, e);
		}
		
		return OK_STATUS;
	}

	public boolean canRedo() {
		return false;
	}

	public boolean canUndo() {
		return false;
	}
}
