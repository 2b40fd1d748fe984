package com.bea.workshop.wls.ejb.core.publish;

import com.bea.workshop.wls.core.server.IWeblogicServer;
import com.bea.workshop.wls.core.server.model.IWeblogicModule;
import com.bea.workshop.wls.core.server.model.WeblogicPublishOperation;
import com.bea.workshop.wls.ejb.core.EJBProjectCorePlugin;
import com.bea.workshop.wls.ejb.core.IEJBCRunner;
import com.bea.workshop.wls.ejb.core.IEJBRuntime;
import com.bea.workshop.wls.ejb.core.feature.EJBFacet;

import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.wst.server.core.IModule;
import org.eclipse.wst.server.core.IServer;
import org.eclipse.wst.server.core.model.PublishOperation;
import org.eclipse.wst.server.core.model.PublishTaskDelegate;

/**
 * Performs EJBc (EJB Compile) to associated EJB projects as part of project publish processes.
 */
public class EJBGenProjectPublishTask extends PublishTaskDelegate {
    /**
     * Publish task id for EJB Gen support on WL Server 10.0.
     */
    public static final String WLS_100_ID =
        "com.bea.workshop.wls.ejb.core.ejbGenPublishTask100";

    /**
     * Publish task id for EJB Gen support on WL Server 9.2.
     */
    public static final String WLS_92_ID =
        "com.bea.workshop.wls.ejb.core.ejbGenPublishTask92";


    /* (non-Javadoc)
     * @see org.eclipse.wst.server.core.model.PublishTaskDelegate#getTasks(org.eclipse.wst.server.core.IServer, java.util.List)
     */
    @Override
    public PublishOperation[] getTasks(IServer server, List modules) {
        // Only do this for server that we support
        IWeblogicServer ws = (IWeblogicServer)server.loadAdapter(
                            IWeblogicServer.class, null);
        // The task is offered only when the server adapts to IWeblogicServer and at least one
        // module is being published; a null or empty module list gets no task.
        if ((ws != null) && (modules != null) && (!modules.isEmpty())) {
            return new PublishOperation[] { new Task(server) };
        }

        // An empty array, never null, means this delegate contributes nothing to the publish.
        return new PublishOperation[0];
    }

    /**
     * Runs EJBc on changed EJB-facet modules. EARs are opened one level, so their direct children
     * are handled and the EAR itself is not.
     */
    private class Task extends WeblogicPublishOperation {

        public Task(IServer server) {
            super(
                EJBProjectCorePlugin.getString(
                    "EJBGenProjectPublishTask.EJBProjectTaskName"), //$NON-NLS-1$
                EJBProjectCorePlugin.getString(
                    "EJBGenProjectPublishTask.EJBGenProjectTaskDescription"), //$NON-NLS-1$
                    server);
        }

        /**
         * We don't care about order.
         */
        @Override
        public int getOrder() {
            return 0;
        }


        @Override
        protected void processRootModule(IWeblogicModule rootWLModule,
                        IProgressMonitor monitor) throws CoreException {
            // Sanity Check
            if(!isModuleAccessible(rootWLModule))
                return;

            IModule rootModule = rootWLModule.getModule();

            // For an EAR, process each of its child modules
            if(isEARModule(rootModule)) {
                List<IWeblogicModule> childModules =
                    rootWLModule.getChildModules();
                // Each child goes through processModule, which repeats the accessibility check, so
                // a broken child is skipped without stopping its siblings.
                for(IWeblogicModule childModule : childModules) {
                    processModule(childModule, monitor);
                }
            }
            // For non-EAR module, just directly deal with that module
            else {
                processModule(rootWLModule, monitor);
            }

        }

        /**
         * Is this module an EAR module?
         * @param module Module to be checked
         * @return True if the module is an EAR module; false otherwise
         */
        private boolean isEARModule(IModule module) {
            // Compares the exact module type id, so EJB, web and any other non-EAR type go
            // straight to processModule.
            return module.getModuleType().getId().equals(
                "jst.ear"); //$NON-NLS-1$
        }

        /**
         * Check if the module's project has the EJB facet installed.
         * @param module Module to be checked
         * @return True if the EJB facet is installed; false otherwise
         */
        private boolean isEJBGenModule(IModule module) {
            IProject project = module.getProject();
            return EJBFacet.isInstalled(project);
            
        }

        /**
         * Runs EJBc on the associated EJB project if it has changes.
         */
        @Override
        protected void processModule(IWeblogicModule wlModule,
                        IProgressMonitor monitor) throws CoreException {
            // Sanity Check
            if(!isModuleAccessible(wlModule))
                return;

            IModule module = wlModule.getModule();

            // Only EJB modules with changes need EJBc
            if (isEJBGenModule(module) && hasChanges(wlModule)) {

                IProject project = module.getProject();
                IEJBRuntime runtime = project.getAdapter(
                                    IEJBRuntime.class);

                // A project with the EJB facet but no EJB runtime adapter fails the publish with a
                // CoreException instead of being silently skipped.
                if(runtime == null) {
                    throw new CoreException(new Status(
                        IStatus.ERROR,
                        "com.bea.workshop.wls.ejb.core", //$NON-NLS-1$
                        0,
                        EJBProjectCorePlugin.getString("EJBRuntimeMissing"), //$NON-NLS-1$
                        null));
                }

                IEJBCRunner runner = runtime.getEJBCRunner();

                // EJBc runs on the whole project, not on single changed files.
                runner.executeEJBC(project, monitor);

                // Mark the build folder as a derived resource.
                setBuildFolderDerived(module, monitor);
            }
        }

        /**
         * Sanity check on the module.
         */
        private boolean isModuleAccessible(IWeblogicModule wlModule) {
            // Removed modules are skipped.
            if(wlModule.getKind() == IWeblogicModule.REMOVED)
                    return false;

            // Every other kind passes, including unchanged modules; change detection is left to
            // hasChanges.
            return true;
        }
    }
}
