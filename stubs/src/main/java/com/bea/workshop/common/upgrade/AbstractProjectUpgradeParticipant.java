/*
 * Stand-in for the shared framework's base upgrade participant: collects what prepare declares.
 */
package com.bea.workshop.common.upgrade;

import java.util.LinkedHashSet;
import java.util.Set;

import org.eclipse.core.resources.IProject;

public abstract class AbstractProjectUpgradeParticipant implements IProjectUpgradeParticipant
{
	protected abstract void prepare(IProject project, Set<IProjectUpgradeParticipant.Action> actions);

	public Set<Action> getActions(IProject project)
	{
		Set<Action> actions = new LinkedHashSet<Action>();
		prepare(project, actions);
		return actions;
	}
}
