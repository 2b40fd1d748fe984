package com.bea.workshop.wls.ejb.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceVisitor;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.content.IContentDescription;
import org.eclipse.core.runtime.content.IContentType;
import org.eclipse.jdt.apt.core.util.AptConfig;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;

/**
 * Utility methods used to lookup EJB Projects related info
 */
public class EJBCoreUtil
{

	public static final String EJB_CONTENT_TYPE_ID_PREFIX =
			"com.bea.workshop.wls.ejb.core"; //$NON-NLS-1$

	/**
	 * Indicates what to do with an existing ejb-jar.xml.
	 */
	public enum EjbJarHandling {
		/** Delete the existing ejb-jar.xml */
		DELETE,
		/** Leave the exising ejb-jar.xml as is */
		LEAVE,
		/**
		 * Make the existing ejb-jar.xml writeable, and leave it as is.  If it cannot be made
		 * writable, a problem marker will be associated with the project.
		 */
		MAKE_WRITEABLE};

	/**
	 * The marker id for EJB problems reported during deployment desc generation.
	 */
	public static final String EJBGEN_PROBLEM =
		"com.bea.workshop.wls.ejb.core.problem"; //$NON-NLS-1$



	/**
	 * Returns the APT generated source folder under the project directory as configured
	 * for this project (i.e. Project Preferences)
	 * @param project
	 * @return non null APT output folder
	 */
	public static IFolder getAPTOutputFolder( IProject project ) {
		return getAPTOutputFolder(JavaCore.create(project));
	}

	/**
	 * Returns the APT generated source folder under the project directory as configured
	 * for this project (i.e. Project Preferences)
	 * @param jp
	 * @return non null APT output folder
	 */
	public static IFolder getAPTOutputFolder( final IJavaProject jp ) {
		// The APT generated source directory is project-relative, so it is resolved against the
		// project; the folder may not exist yet.
		String folder = AptConfig.getGenSrcDir(jp);
		return jp.getProject().getFolder(folder);
	}

	/**
	 * Returns the first working source folder and its output folder
	 * as configured for this project
	 * @param jproj The Java Project context
	 * @return IPath[2] array, [0] working source folder relative path, [1] output folder;
	 * 			an empty array if there is no such source folder
	 */
	public static IPath[] getEJBSrcPath( final IJavaProject jproj) throws CoreException
	{
		// The first source entry on the raw classpath wins. Each element already holds two paths,
		// so this check only matters when there is no source entry.
		final IPath[][] paths = getEJBSrcPaths(jproj);
		if(paths.length==0 || paths[0].length!=2)
			return new IPath[0];
		return new IPath[]{paths[0][0],paths[0][1]};
	}


	/**
	 * Returns the working source folders of the project (excluding the APT generated
	 * source folder), each with its corresponding output folder
	 * @param jproj The Java Project context
	 * @return non null IPath[x][2] array, [#][0] working source folder , [#][1] output folder
	 */
	public static IPath[][] getEJBSrcPaths( final IJavaProject jproj) throws CoreException
	{
		// Drop the project-name segment so the path can be compared with the trimmed source entry
		// paths below.
		final IPath aptGenDir = EJBCoreUtil.getAPTOutputFolder(jproj).getFullPath().removeFirstSegments(1);
		final IClasspathEntry[] cp = jproj.getRawClasspath();
		final List<IPath[]> paths = new ArrayList<IPath[]>();
		for (int i=0; i<cp.length; i++) {
			final IClasspathEntry cpe = cp[i];
			final IPath[] p = new IPath[2];
			// Same trimming as the APT folder, so the equals test compares like with like.
			final IPath path = cpe.getPath().removeFirstSegments(1);
			if (cpe.getEntryKind()==IClasspathEntry.CPE_SOURCE && path.equals(aptGenDir)==false) {
				p[0] = path;
				if (cpe.getOutputLocation()!=null) {
					// Unlike p[0], the output path keeps its project segment because it is a full
					// workspace path.
					p[1] = cpe.getOutputLocation();
				}
				else {
					// Entries without their own output location fall back to the project's default
					// output folder.
					p[1] = jproj.getOutputLocation();
				}
				paths.add(p);
			}
		}
		return paths.toArray(new IPath[paths.size()][2]);
	}


	/**
	 * Traverse the APT output folder and mark all the generated (and modified) files
	 * as derived.
	 * @param folder
	 * @throws CoreException
	 */
	public static void markGeneratedFilesAsDerived(IFolder folder) throws CoreException {
		// An empty exclusion set and a null regexp mean every resource under the folder is a
		// candidate.
		markGeneratedFilesAsDerived(folder, Collections.EMPTY_SET, null);
	}
	
	
	/**
	 * Traverse the APT output folder and mark all the generated (and modified) files
	 * as derived.
	 * @param folder
	 * @param existingResources Resources that should not be marked as derived
	 * @param ignoreFilesRegexp Regular expression indicating file names that should not be marked derived. If
	 * 							this is null, no files are ignored.
	 * @throws CoreException
	 */
	public static void markGeneratedFilesAsDerived(final IFolder folder, final Set<IResource> existingResources, final String ignoreFilesRegexp) throws CoreException {
		folder.accept(new IResourceVisitor() {
			Pattern pattern = null;
			
			public boolean visit(IResource res) throws CoreException {
				// The root folder passes through here too and is marked unless it is excluded.
				// Resources that are already derived are not set again.
				if (!existingResources.contains(res) && !ignore(res.getName()) && !res.isDerived())
					res.setDerived(true);
				// Only containers are descended into.
				return res instanceof IContainer;
			}

			private boolean ignore(String name)
			{
				if (ignoreFilesRegexp == null)
					return false;
				// Compiled lazily, at most once per traversal when the expression is valid.
				if (pattern == null)
				{
					try
					{
						pattern = Pattern.compile(ignoreFilesRegexp);
					}
					catch (PatternSyntaxException pse)
					{
						// An invalid expression ignores every name, so nothing gets marked. The
						// pattern stays null, so compilation is retried for each resource.
						return true;
					}
				}
				// matches() needs the whole file name to match, not just a substring.
				return pattern.matcher(name).matches();
			}
		});
	}


	/**
	 * Checks to see if the resource has the Java EJB Gen Source content type
	 * @param file Resource in question
	 * @return true if content type
	 */
	public static boolean isEJBGenSrc(final IFile file) throws CoreException
	{
		final IContentDescription description = file.getContentDescription();
		if( description != null ) {
			final IContentType contentType = description.getContentType();
			// The prefix test covers the entity, session and message content types declared in
			// EJBProjectProperties.
			if( contentType.getId().startsWith( EJBCoreUtil.EJB_CONTENT_TYPE_ID_PREFIX ) ) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Creates a marker of type EJBGEN_PROBLEM. The severity is expected to be one of the
	 * IMarker.SEVERITY_* values.
	 */
	public static IMarker createMarker(IResource res, int severity, String msg) throws CoreException {
		IMarker marker = res.createMarker(EJBGEN_PROBLEM);
		marker.setAttribute(IMarker.SEVERITY, severity);
		marker.setAttribute(IMarker.MESSAGE,msg);
		return marker;
	}
	
	/**
	 * Delete any generated EJB deployment descriptors from the META-INF folder
	 * of the first EJB source folder
	 * @param project
	 * @param ejbJarHandling What to do with an existing EJBGen-generated ejb-jar.xml.
	 * @throws CoreException
	 */
	public static void deleteGeneratedDDs(final IProject project, final EjbJarHandling ejbJarHandling) throws CoreException {
		// Only the first source folder is cleaned. With no source folder or no META-INF there is
		// nothing to delete.
		final IPath[] srcPaths = getEJBSrcPath(JavaCore.create(project));
		if (srcPaths.length == 0)
		{
			return;
		}
		// srcPaths[0] has no project segment, so it resolves relative to the project.
		IFolder metaInfFolder = project.getFolder(srcPaths[0].append("META-INF")); //$NON-NLS-1$
		if (!metaInfFolder.exists())
		{
			return;
		}
		metaInfFolder.accept(new IResourceVisitor() {
            
			public boolean visit(IResource resource) throws CoreException
            {
                IFile file;
                
                if (!(resource instanceof IFile))
                {
                    return true;
                }
                
                file = (IFile) resource;
                // Only derived files are touched, so hand-written descriptors survive.
                if (resource.isDerived())
                {
                	// A derived ejb-jar.xml is kept unless the handling is DELETE.
                	if (file.getName().equals("ejb-jar.xml") && ejbJarHandling != EjbJarHandling.DELETE) { //$NON-NLS-1$
                		if (ejbJarHandling == EjbJarHandling.MAKE_WRITEABLE && file.isReadOnly()) {
                			// validateEdit with a null context asks the workspace to make the file
                			// writable.
                			IStatus status = project.getWorkspace().validateEdit(new IFile[]{file}, null);
                			if (!status.isOK()) {
                				// The error marker goes on the project, not on the file.
                				createMarker(project, IMarker.SEVERITY_ERROR, EJBProjectCorePlugin.getString("ejb-jar-xml-read-only", file.getProjectRelativePath())); //$NON-NLS-1$
                			}
                		}
                		return false;
                	}
                	resource.delete(true, null);
                }
                return false;
            }
		});
		
	}
	

}
