/*
 * Stand-in for the shared framework's project upgrade participant, which the upgrade wizard runs:
 * check, then the declared actions, then execute.
 */
package com.bea.workshop.common.upgrade;

import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

public interface IProjectUpgradeParticipant
{
	public boolean check(IProject project) throws CoreException;

	/**
	 * @return the changes to files that execute will make
	 */
	public Set<Action> getActions(IProject project);

	public void execute(IProject project, IProgressMonitor monitor) throws CoreException;

	/**
	 * A change the upgrade makes to one file.
	 */
	public static final class Action
	{
		public enum Type { EDIT }

		private final Type type;
		private final IFile file;

		public Action(Type type, IFile file)
		{
			this.type = type;
			this.file = file;
		}

		public Type getType()
		{
			return type;
		}

		public IFile getFile()
		{
			return file;
		}
	}
}
