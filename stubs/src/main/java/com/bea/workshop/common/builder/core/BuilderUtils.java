/*
 * Stand-in for the shared builder framework's build spec helpers.
 */
package com.bea.workshop.common.builder.core;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.runtime.CoreException;

public final class BuilderUtils
{
	/**
	 * A source, library or container path a builder puts on the build path.
	 */
	public static class BuildPathInfo
	{
	}

	/**
	 * Adds the builder to the project's build spec unless it is there: just before or just after
	 * the anchor builder, or at the end when the project has no anchor (or anchorId is null).
	 * @return whether the build spec changed
	 */
	public static boolean addBuilder(IProject project, String builderId, String anchorId, boolean before) throws CoreException
	{
		IProjectDescription desc = project.getDescription();
		List<ICommand> commands = new ArrayList<ICommand>(Arrays.asList(desc.getBuildSpec()));
		int at = commands.size();
		for (int i = 0; i < commands.size(); i++)
		{
			String name = commands.get(i).getBuilderName();
			if (name.equals(builderId))
				return false;
			if (name.equals(anchorId))
				at = before ? i : i + 1;
		}
		ICommand command = desc.newCommand();
		command.setBuilderName(builderId);
		commands.add(at, command);
		desc.setBuildSpec(commands.toArray(new ICommand[commands.size()]));
		project.setDescription(desc, null);
		return true;
	}

	/**
	 * Gives the old builder's command the new builder's id; the command keeps its place and its
	 * arguments.
	 */
	public static void replaceBuilder(IProject project, String oldId, String newId) throws CoreException
	{
		IProjectDescription desc = project.getDescription();
		ICommand[] commands = desc.getBuildSpec();
		for (ICommand command : commands)
		{
			if (command.getBuilderName().equals(oldId))
			{
				command.setBuilderName(newId);
				desc.setBuildSpec(commands);
				project.setDescription(desc, null);
				return;
			}
		}
	}
}
