package com.bea.workshop.wls.ejb.core.feature;

import com.bea.workshop.common.informant.registry.AnnotationInformantRegistry;
import com.bea.workshop.common.util.wtp.ValidatorUtil;
import com.bea.workshop.wls.core.j2eelib.J2EELibraryToolsFramework;
import com.bea.workshop.wls.ejb.core.EJBCoreUtil;
import com.bea.workshop.wls.ejb.core.EJBProjectCorePlugin;
import com.bea.workshop.wls.ejb.core.EJBProjectProperties;
import com.bea.workshop.wls.ejb.core.builder.EJBGenBuilderEnabler;
import com.bea.workshop.wls.ejb.core.informants.EJBEntityInformant;
import com.bea.workshop.wls.ejb.core.informants.EJBMessageInformant;
import com.bea.workshop.wls.ejb.core.informants.EJBSessionInformant;

import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.apt.core.util.AptConfig;
import org.eclipse.jdt.apt.core.util.IFactoryPath;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jst.common.project.facet.core.ClasspathHelper;
import org.eclipse.wst.common.componentcore.ComponentCore;
import org.eclipse.wst.common.componentcore.resources.IVirtualComponent;
import org.eclipse.wst.common.componentcore.resources.IVirtualFile;
import org.eclipse.wst.common.componentcore.resources.IVirtualFolder;
import org.eclipse.wst.common.componentcore.resources.IVirtualResource;
import org.eclipse.wst.common.project.facet.core.IDelegate;
import org.eclipse.wst.common.project.facet.core.IProjectFacetVersion;

public class EJBFeatureDelegate implements IDelegate {

	/**
	 *  Constructor.
	 */
	public EJBFeatureDelegate() {}

	/**
     * Installs the EJB Facet on the project.  Turns on the EJB builder.
     * Sets up the classpath entries for the facet and configures APT.
     * Registers informants to map annotations to source files.
     * Turns off the ejb jar file validator and installs the validation builder.
     * 
     * @param project    The IProject to install/uninstall the feature to/from.
     * @param facetVersion    The IProjectFacetVersion to install/uninstall.
     * @param configObject    A config object (unused).
     * @param monitor   A progress monitor object.
     */
    public void execute(IProject project, IProjectFacetVersion facetVersion, Object configObject, IProgressMonitor monitor) throws CoreException {
        // The total of 7 must equal the number of worked(1) calls below, so add or remove a step
        // only together with this count. Every step accepts a null monitor.
        if(monitor != null) monitor.beginTask("", 7);
        try
        {
        	// add the EJB builder
        	EJBGenBuilderEnabler ejbBuilderEnabler = new EJBGenBuilderEnabler();
        	ejbBuilderEnabler.addBuilder(project, null, monitor);
        	if (monitor != null)
        	{
        		monitor.worked(1);
        	}
        	// This one IJavaProject is shared by the classpath, APT and informant steps.
        	IJavaProject jproj = JavaCore.create(project);
            configureJ2EEComponent(project, jproj, facetVersion);
            if (monitor != null)
            {
                monitor.worked(1);
            }
        	
        	// now configure APT
        	configureAPT(jproj);
        	if (monitor != null)
        	{
        		monitor.worked(1);
        	}
        	// set weblogic project build to create tables
        	setCreateTables(project);
        	if (monitor != null)
        	{
        		monitor.worked(1);
        	}
        	// Register EJB informant on project for annotation mapping
        	registerInformants(jproj);
            if (monitor != null)
            {
                monitor.worked(1);
            }
            // Disable EJB validation
            disableEJBValidation(project);
            if(monitor != null)
            {
            	monitor.worked(1);
            }
        	// Install the J2EE / JEE validation builder
        	J2EELibraryToolsFramework.installValidationBuilder(project);
        	if (monitor != null)
        	{
        		monitor.worked(1);
        	}
        }
        finally {
			// done runs even when a step throws. Later steps are then skipped and earlier changes
			// are not rolled back.
			if(monitor != null) monitor.done();
		}
    }

    /**
     * Read-modify-write: only jarSettings.createTables is overwritten with CREATE_ONLY, and all
     * other stored properties are written back unchanged.
     */
    private void setCreateTables(IProject project) throws CoreException {
    	Map<String, String> props = EJBProjectProperties.readProperties(project);
    	props.put(
    			"jarSettings.createTables",
    			"CREATE_ONLY");
    	EJBProjectProperties.writeProperties(project,props);
	}

	/**
	 * Each content-type ID here must equal the ID the matching informant compares against in
	 * getAnnotations. On a mismatch that informant only ever returns null.
	 */
	private void registerInformants(IJavaProject jproj) throws CoreException {
		AnnotationInformantRegistry.getInstance().addInformantMapping(jproj,"com.bea.workshop.wls.ejb.core.entity",
				EJBEntityInformant.class);
		AnnotationInformantRegistry.getInstance().addInformantMapping(jproj,"com.bea.workshop.wls.ejb.core.session",
				EJBSessionInformant.class);
		AnnotationInformantRegistry.getInstance().addInformantMapping(jproj,"com.bea.workshop.wls.ejb.core.message",
				EJBMessageInformant.class);
	}

	/**
	 * The validator is named by its fully qualified class name string.
	 */
	private void disableEJBValidation(IProject project) throws CoreException
    {
        ValidatorUtil.disableValidation(project, 
                new String[]{"org.eclipse.jst.j2ee.internal.ejb.workbench.validation.UIEjbValidator"});
    }

    private void configureJ2EEComponent(IProject project, IJavaProject jproj, IProjectFacetVersion facetVersion)
            throws CoreException 
    {
        // Entries for this facet version are removed before being added, so running the install
        // again does not leave duplicate classpath entries.
        ClasspathHelper.removeClasspathEntries(project, facetVersion);
        if(!ClasspathHelper.addClasspathEntries(project, facetVersion))
            return;
    }

    /**
     * The plugin has to be enabled in the factory path before the path is stored and APT is
     * switched on. An enable failure is rethrown as an ERROR status with a localized message,
     * without the original exception as cause.
     */
    private void configureAPT(IJavaProject jproj) throws CoreException {
		IFactoryPath ifp = AptConfig.getFactoryPath(jproj);
		try {
			ifp.enablePlugin("com.bea.workshop.wls.ejb.core");
		} catch (CoreException ce) {
			throw new CoreException(new Status(IStatus.ERROR, "com.bea.workshop.wls.ejb.core", 0,
					EJBProjectCorePlugin.getResourceString("missing-ejb-core-plugin"),
					null)); //$NON-NLS-1$
		}
		// Changes to ifp take effect only once the factory path is written back to the project.
		AptConfig.setFactoryPath(jproj, ifp);
		AptConfig.setEnabled(jproj, true);		
	}

    private void switchEjbJarLocation(IProject project, IJavaProject jproj) throws CoreException
    {
        // Get the IVirtualComponent for the faceted project
        IVirtualComponent c = ComponentCore.createComponent(project);

        // Get the reference to the ejb-jar.xml IVirtualFile
        IVirtualFolder ejbRoot = c.getRootFolder();
        IPath ejbJarPath = new Path("META-INF/ejb-jar.xml");
        IPath metaInfPath = new Path("META-INF");
        IVirtualFile ejbJar = ejbRoot.getFile(ejbJarPath);
        IVirtualFolder metaInf = ejbRoot.getFolder(metaInfPath);
        IPath[] ejbSrcPaths = EJBCoreUtil.getEJBSrcPath(jproj);
        // With no EJB source folder nothing is changed; otherwise only the first folder is used.
        if(ejbSrcPaths.length == 0)    
            return;
        
        // remove the links to ejb-jar.xml and META-INF in the EJB source folder
        ejbJar.removeLink(ejbSrcPaths[0].append(ejbJarPath),IVirtualResource.NONE, null);
        metaInf.removeLink(ejbSrcPaths[0].append(metaInfPath),IVirtualResource.NONE, null);
        
        // link the ejb-jar to the APT output folder
        IPath outputPath = EJBCoreUtil.getAPTOutputFolder(project).getFullPath().removeFirstSegments(1);
        IPath newLocation = outputPath.append(ejbJarPath);
        ejbJar.createLink(newLocation, IVirtualResource.NONE, null);
        // Delete the original ejb-jar.xml if it still exists
        IPath currentEjbJarPath = ejbSrcPaths[0].append(ejbJarPath);
        IFile ejbJarFile = project.getFile(currentEjbJarPath);
        // The old file is deleted only after the link has been moved. force=true also removes a
        // file that is out of sync with the file system.
        if(ejbJarFile.exists())
            ejbJarFile.delete(true, null);
    }
    
}
