/*
 * Stand-in for the shared builder framework's project builder: a full build, or a build without a
 * delta, goes to the subclass's full builder; an incremental or auto build walks the delta with
 * its incremental builder. A clean build reaches the subclass's clean(IProgressMonitor).
 */
package com.bea.workshop.common.builder.core;

import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

public abstract class AbstractBuilder extends IncrementalProjectBuilder
{
	protected abstract IBuilderState createBuilderState();

	protected abstract IBuilderPrefs createBuilderPrefs();

	protected abstract ICleaner createCleaner();

	protected abstract IIncrementalBuilder createIncrementalBuilder();

	protected abstract IFullBuilder createFullBuilder();

	protected abstract boolean checkHelpers();

	protected boolean isAccessible(IProject project)
	{
		return project.isAccessible();
	}

	@Override
	protected IProject[] build(int kind, Map<String, String> args, IProgressMonitor monitor) throws CoreException
	{
		IProject project = getProject();
		if (!isAccessible(project) || !checkHelpers())
			return null;
		IResourceDelta delta = kind == FULL_BUILD ? null : getDelta(project);
		if (delta == null)
		{
			createFullBuilder().fullBuild(monitor);
		}
		else
		{
			IIncrementalBuilder builder = createIncrementalBuilder();
			builder.preTraversal(monitor);
			delta.accept(builder);
			builder.postTraversal();
		}
		return null;
	}
}
