/*
 * Moves projects whose EJB facet is installed at version 2.1 to version 9.2 by rewriting the
 * faceted-project metadata. check selects projects with that facet, prepare registers the facet
 * settings file as an edit action, and execute performs the rewrite, saving only when some facet
 * actually changed.
 */
package com.bea.workshop.wls.ejb.core.upgrade;

import com.bea.workshop.common.upgrade.AbstractProjectUpgradeParticipant;
import com.bea.workshop.common.upgrade.IProjectUpgradeParticipant;
import com.bea.workshop.common.util.wtp.FacetedProjectMetadata;
import com.bea.workshop.wls.ejb.core.feature.EJBFacet;

import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Upgrades EJB in the project by changing facet installation version.
 */
public final class EJBFacetUpgradeParticipant extends AbstractProjectUpgradeParticipant {
    @Override
    public boolean check(IProject project) throws CoreException {
        return EJBFacet.is21Installed(project);
    }

    @Override
    protected void prepare(IProject project, Set<IProjectUpgradeParticipant.Action> actions) {
        // This settings file is the only action this participant adds to the set.
        IFile f = project.getFile(".settings/org.eclipse.wst.common.project.facet.core.xml"); //$NON-NLS-1$
        actions.add(new IProjectUpgradeParticipant.Action(IProjectUpgradeParticipant.Action.Type.EDIT, f));
    }

    @Override
    public void execute(IProject project, IProgressMonitor monitor) throws CoreException {
        // secondary check for WTP metadata as well, because a project may not
        // be managed by WTP
        if (!FacetedProjectMetadata.isFacetedProject(project)) {
            return;
        }

        FacetedProjectMetadata md = new FacetedProjectMetadata(project);
        // Tracks whether any facet changed, so a project with nothing to upgrade is not saved.
        boolean modified = false;

        for (FacetedProjectMetadata.InstalledFacet ifacet : md.getInstalledFacets()) {
            // Each installed facet matching version 2.1 is changed; other facets and versions stay
            // as they are.
            if (EJBFacet.checkFacetVersion(ifacet, "2.1")) { //$NON-NLS-1$
                ifacet.setVersion("9.2"); //$NON-NLS-1$
                modified = true;
            }
        }

        if (modified) {
            md.save(project);
        }
    }
}
