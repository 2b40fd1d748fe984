package com.bea.workshop.wls.ejb.core.feature;

import com.bea.workshop.common.util.logging.LoggingService;
import com.bea.workshop.common.util.wtp.FacetedProjectMetadata;
import com.bea.workshop.common.util.wtp.WtpProjectUtil;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.wst.common.project.facet.core.IProjectFacet;
import org.eclipse.wst.common.project.facet.core.ProjectFacetsManager;

/**
 * 
 * Utility class to expose metadata for EJB Facet
 *
 */
final public class EJBFacet
{
    /**
     * Defined facet ID for the EJB Facet
     */
    public static final String  ID          = "wlw.ejb";

    /**
     * EJB Facet version 2.1
     */
    public static final String VERSION_2_1 = "2.1";

    /**
     * EJB Facet version 9.2
     */
    public static final String VERSION_9_2 = "9.2";
    
    /** 
     * EJB Facet version 10.0
     */
    public static final String VERSION_10_0 = "10.0";

    /**
     * EJB Facet
     */
    public static final IProjectFacet FACET = ProjectFacetsManager.getProjectFacet(ID);

    /**
     * Check if project has EJB Facet installed 
     * 
     * @param project
     * @return
     */
    public static boolean isInstalled(IProject project)
    {
        // Checks for the EJB facet at any version; use the isNNInstalled methods to test for a
        // specific version.
        return WtpProjectUtil.hasProjectFacet(project, FACET);
    }

    /**
     * Check if project has an EJB Facet Version 2.1 installed
     * 
     * @param project
     * @return
     */
    public static boolean is21Installed(IProject project)
    {
        // check if project has EJB Facet Version 2.1
        //
        return hasVersion(project, VERSION_2_1);
    }

    /**
     * Check if project has an EJB Facet Version 9.2 installed
     * 
     * @param project
     * @return
     */
    public static boolean is92Installed(IProject project)
    {
        // check if project has EJB Facet Version 9.2
        //
        return hasVersion(project, VERSION_9_2);
    }

    /**
     * Check if project has an EJB Facet Version 10 installed
     * 
     * @param project
     * @return
     */
    public static boolean is10Installed(IProject project)
    {
        // check if project has EJB Facet Version 10
        //
        return hasVersion(project, VERSION_10_0);
    }
    
    /**
     * Returns false for a project that isn't faceted or whose metadata can't be read. Returns true
     * as soon as any installed facet matches both ID and the exact version string.
     */
    private static boolean hasVersion(IProject project, String version)
    {
        // make sure project is a faceted project
        //
        if(!FacetedProjectMetadata.isFacetedProject(project))
            return false;

        FacetedProjectMetadata md = null;
        try
        {
            md = new FacetedProjectMetadata(project);
        }
        catch(CoreException ce)
        {
            // should not occur given is faceted check
            //
            LoggingService.logException("com.bea.workshop.wls.ejb.core", ce);
            // A metadata read failure is logged and reported as "not installed", so callers never
            // receive the CoreException.
            return false;
        }

        // iterate over installed facets, checking EJB facet versions
        //
        for(FacetedProjectMetadata.InstalledFacet ifacet : md.getInstalledFacets())
        {
            if(checkFacetVersion(ifacet, version))
                return true;
        }

        return false;
    }

    /**
     * Check if the installed facet is the EJB facet 
     * 
     * @param ifacet
     * @param version
     * @return
     */
    public static boolean checkFacetVersion(FacetedProjectMetadata.InstalledFacet ifacet, String version)
    {
        // Both checks are exact, case-sensitive string equality. For example, a version of "10"
        // does not match VERSION_10_0 ("10.0").
        if(ifacet.getFacetId().equals(ID) && ifacet.getVersion().equals(version))
            return true;

        return false;
    }

}
