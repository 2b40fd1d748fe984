/*
 * Upgrades projects carrying either the old or the current EJB project nature. check accepts both,
 * prepare declares edits to .project and .factorypath, and execute branches on which nature is
 * present. For an old-nature project it removes that nature, swaps the old EJB generation builder
 * for the new one, repoints the APT factory path entry to this plugin and turns off WTP EJB
 * validation. A project without the old nature but with the new one only has that nature removed.
 */
package com.bea.workshop.wls.ejb.core.upgrade;

import com.bea.workshop.common.builder.core.BuilderUtils;
import com.bea.workshop.common.upgrade.AbstractProjectUpgradeParticipant;
import com.bea.workshop.common.upgrade.IProjectUpgradeParticipant;
import com.bea.workshop.common.util.ProjectUtil;
import com.bea.workshop.common.util.jdt.JavaProjectUtil;
import com.bea.workshop.common.util.wtp.ValidatorUtil;
import com.bea.workshop.wls.ejb.core.EJBProjectCorePlugin;

import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Tasks to upgrade EJB in the project.
 */
public final class EJBProjectUpgradeParticipant extends
        AbstractProjectUpgradeParticipant {
    private static final String OLD_NATURE = "com.bea.wlw.ejb.core.ejbProjectNature"; //$NON-NLS-1$

    /**
     * Computed once at class initialization from the symbolic name of the plugin's default
     * instance's bundle.
     */
    private static final String NEW_NATURE = EJBProjectCorePlugin.getDefault().getBundle().getSymbolicName()
            + ".ejbProjectNature"; //$NON-NLS-1$

    private static final String OLD_BUILDER = "com.bea.wlw.ejb.core.EJBGenBuilder"; //$NON-NLS-1$

    private static final String NEW_BUILDER = "com.bea.workshop.wls.ejb.core.EJBGenBuilder"; //$NON-NLS-1$

    private static final String OLD_APT_PLUGIN_ID = "com.bea.wlw.ejb.apt"; //$NON-NLS-1$

    public boolean check(IProject project) throws CoreException {
        return project.hasNature(OLD_NATURE) || project.hasNature(NEW_NATURE);
    }

    protected void prepare(IProject project, Set<IProjectUpgradeParticipant.Action> actions) {
        // add edit .project action
        IFile f = project.getFile(".project"); //$NON-NLS-1$
        actions.add(new IProjectUpgradeParticipant.Action(IProjectUpgradeParticipant.Action.Type.EDIT, f));

        // add edit .factorypath action
        f = project.getFile(".factorypath"); //$NON-NLS-1$
        actions.add(new IProjectUpgradeParticipant.Action(IProjectUpgradeParticipant.Action.Type.EDIT, f));
    }

    public void execute(IProject project, IProgressMonitor monitor) throws CoreException {
        // The branches are exclusive: a project holding both natures goes only through the
        // old-nature steps, so its new nature is kept.
        if (project.hasNature(OLD_NATURE)) {
            // remove the old EJB project nature
            ProjectUtil.removeNature(project, OLD_NATURE);

            // replace EJB generation builder
            BuilderUtils.replaceBuilder(project, OLD_BUILDER, NEW_BUILDER);

            // replace APT plugin id in .factorypath file
            JavaProjectUtil.replaceAptFactoryPathPlugin(project,
                    OLD_APT_PLUGIN_ID, "com.bea.workshop.wls.ejb.core"); //$NON-NLS-1$

            // disable WTP ejb validation
            ValidatorUtil.disableValidation(project, new String[] {
                    "org.eclipse.jst.j2ee.internal.ejb.workbench.validation.UIEjbValidator" }); //$NON-NLS-1$
        } else if (project.hasNature(NEW_NATURE)) {
            // Neither branch adds a nature, so this path leaves the project with no EJB project
            // nature.
            ProjectUtil.removeNature(project, NEW_NATURE);
        }
    }
}
