/*
 * Stores EJB project settings in two places chosen by key prefix. Keys beginning with "ejbgen" or
 * "jarSettings." become APT processor options on the Java project, and all other keys go into
 * project-scope preferences under PREFS_NODE_ID. writeProperties applies a map of changes as one
 * workspace operation and then flushes the preferences. readProperties keeps only the prefixed
 * processor options and adds preference values for names in PROPERTY_NAMES. writeProperties logs
 * its failures rather than throwing them.
 */
package com.bea.workshop.wls.ejb.core;

import com.bea.workshop.common.util.logging.LoggingService;

import java.util.Iterator;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.jdt.apt.core.util.AptConfig;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.osgi.service.prefs.BackingStoreException;

/**
 * Static methods for manipulating properties for EJB projects.
 */
public class EJBProjectProperties
{
	public static final String WORKSHOP_ENTITY_CONTENT_TYPE =
		"com.bea.workshop.wls.ejb.core.entity"; //$NON-NLS-1$

	public static final String WORKSHOP_SESSION_CONTENT_TYPE =
		"com.bea.workshop.wls.ejb.core.session"; //$NON-NLS-1$

	public static final String WORKSHOP_MESSAGE_DRIVEN_CONTENT_TYPE =
		"com.bea.workshop.wls.ejb.core.message"; //$NON-NLS-1$

	/**
	 * Prefix with no separator, so the keys below read as "ejbgenejbPrefix",
	 * "ejbgenlocalHomePrefix" and so on; any key starting with it is routed to the processor
	 * options.
	 */
	private static final String EJBGEN = "ejbgen"; //$NON-NLS-1$

	public static final String PROPERTY_EJB_PRE = EJBGEN + "ejbPrefix";  //$NON-NLS-1$
	public static final String PROPERTY_EJB_SUF = EJBGEN + "ejbSuffix";  //$NON-NLS-1$

	public static final String PROPERTY_LOCALHOME_PRE = EJBGEN + "localHomePrefix";  //$NON-NLS-1$
	public static final String PROPERTY_LOCALHOME_SUF = EJBGEN + "localHomeSuffix";  //$NON-NLS-1$

	public static final String PROPERTY_REMOTEHOME_PRE = EJBGEN + "remoteHomePrefix";  //$NON-NLS-1$
	public static final String PROPERTY_REMOTEHOME_SUF = EJBGEN + "remoteHomeSuffix";  //$NON-NLS-1$

	public static final String PROPERTY_LOCALINT_PRE = EJBGEN + "localPrefix";  //$NON-NLS-1$
	public static final String PROPERTY_LOCALINT_SUF = EJBGEN + "localSuffix";  //$NON-NLS-1$

	public static final String PROPERTY_REMOTEINT_PRE = EJBGEN + "remotePrefix";  //$NON-NLS-1$
	public static final String PROPERTY_REMOTEINT_SUF = EJBGEN + "remoteSuffix";  //$NON-NLS-1$

	public static final String PROPERTY_VALUE_PRE = EJBGEN + "valueObjectPrefix";  //$NON-NLS-1$
	public static final String PROPERTY_VALUE_SUF = EJBGEN + "valueObjectSuffix";  //$NON-NLS-1$

	public static final String PROPERTY_EJBC_FLAGS = "ejbc.flags";  //$NON-NLS-1$

	/**
	 * Unlike EJBGEN this prefix ends in a dot, giving keys such as "jarSettings.createTables";
	 * these keys are also routed to the processor options.
	 */
	private static final String JAR_SETTINGS = "jarSettings.";
	public static final String PROPERTY_JAR_SETTINGS_CREATE_TABLES = JAR_SETTINGS + "createTables";  //$NON-NLS-1$
	/**
	 * Allowed values of the createTables setting, one of the two list properties.
	 */
	public static final String CREATE_TABLES_UNSPECIFIED = "UNSPECIFIED"; //$NON-NLS-1$
	public static final String CREATE_TABLES_CREATE_ONLY = "CREATE_ONLY"; //$NON-NLS-1$
	public static final String CREATE_TABLES_DISABLED = "DISABLED"; //$NON-NLS-1$
	public static final String CREATE_TABLES_DROP_AND_CREATE = "DROP_AND_CREATE"; //$NON-NLS-1$
	public static final String CREATE_TABLES_DROP_AND_CREATE_ALWAYS = "DROP_AND_CREATE_ALWAYS"; //$NON-NLS-1$
	public static final String CREATE_TABLES_ALTER_OR_CREATE = "ALTER_OR_CREATE"; //$NON-NLS-1$

	public static final String PROPERTY_JAR_SETTINGS_DISABLE_WARNING = JAR_SETTINGS + "disableWarning"; //$NON-NLS-1$
	public static final String PROPERTY_JAR_SETTINGS_EJB_CLIENT_JAR = JAR_SETTINGS + "ejbClientJar"; //$NON-NLS-1$
	public static final String PROPERTY_JAR_SETTINGS_ENABLE_BEAN_CLASS_REDEPLOY = JAR_SETTINGS + "beanClassRedeploy"; //$NON-NLS-1$
	/**
	 * Allowed values of the beanClassRedeploy setting.
	 */
	public static final String ENABLE_BEAN_CLASS_REDEPLOY_UNSPECIFIED = "UNSPECIFIED"; //$NON-NLS-1$
	public static final String ENABLE_BEAN_CLASS_REDEPLOY_TRUE = "TRUE"; //$NON-NLS-1$
	public static final String ENABLE_BEAN_CLASS_REDEPLOY_FALSE = "FALSE"; //$NON-NLS-1$

	/**
	 * The names of the settable properties.
	 */
	public static final String PROPERTY_NAMES[] = {
		PROPERTY_EJBC_FLAGS,
		PROPERTY_JAR_SETTINGS_CREATE_TABLES,
		PROPERTY_JAR_SETTINGS_DISABLE_WARNING,
		PROPERTY_JAR_SETTINGS_EJB_CLIENT_JAR,
		PROPERTY_JAR_SETTINGS_ENABLE_BEAN_CLASS_REDEPLOY,
	};

	/**
	 * The subset of PROPERTY_NAMES which represent text values.
	 */
	public static final String TEXT_PROPERTY_NAMES[] = {
		PROPERTY_EJBC_FLAGS,
		PROPERTY_JAR_SETTINGS_DISABLE_WARNING,
		PROPERTY_JAR_SETTINGS_EJB_CLIENT_JAR
	};

	/**
	 * The subset of PROPERTY_NAMES which represent list values
	 */
	public static final String LIST_PROPERTY_NAMES[] = {
		PROPERTY_JAR_SETTINGS_CREATE_TABLES,
		PROPERTY_JAR_SETTINGS_ENABLE_BEAN_CLASS_REDEPLOY 
	};

	/**
	 * Preference node read and written by both methods below; it differs from the plugin id, so
	 * changing it would hide settings already saved under it.
	 */
	private static final String PREFS_NODE_ID = "com.bea.wlw.ejb.core";    //$NON-NLS-1$

	/**
	 * Each map entry sets its key in whichever store its prefix selects, and a null value removes
	 * the key there; keys absent from the map are left unchanged. The assert only runs when
	 * assertions are enabled.
	 */
	public static void writeProperties( final IProject project, final Map<String, String> ejbgenProperties ) {
		assert(project != null);
		final IJavaProject jProj = JavaCore.create(project);
		ProjectScope projectScope = new ProjectScope(project);
		final IEclipsePreferences prefs = projectScope.getNode(PREFS_NODE_ID);

		// Deferred so the option and preference updates run inside the workspace operation started
		// below.
		IWorkspaceRunnable runnable = new IWorkspaceRunnable()
		{

			public void run( IProgressMonitor monitor ) throws CoreException
			{
				Iterator<String> iter = ejbgenProperties.keySet().iterator();

                LoggingService.logDebug(EJBProjectCorePlugin.getDefault(), "EJBProjectProperties.writeProperties, about to save APT options");
				while( iter.hasNext() )
				{
					String key = iter.next();

					// don't put the ejbgen or jarSettings properties into the PreferenceStore
					String pref = ejbgenProperties.get( key );
					// For example "ejbc.flags" goes to the preferences, while
					// "jarSettings.ejbClientJar" goes to the processor options.
					if( key.startsWith( EJBGEN ) || key.startsWith( JAR_SETTINGS ) )
					{
						if( pref != null )
						{
							AptConfig.addProcessorOption(jProj, key, pref);
						}
						else
						{
							AptConfig.removeProcessorOption(jProj, key);
						}
					}
					else
					{
						if( pref != null )
						{
							prefs.put( key, pref );
						}
						else
						{
							prefs.remove( key );
						}
					}
				}

                LoggingService.logDebug(EJBProjectCorePlugin.getDefault(), "EJBProjectProperties.writeProperties, about to call prefs.flush()");
                try {
                    // Persists the preference changes; a BackingStoreException is only logged, so
                    // the processor options already written stay in place.
                    prefs.flush();
                } catch (BackingStoreException e) {
                    LoggingService.logException(EJBProjectCorePlugin.getDefault(), e);
                }
			}

		};

		try
		{
			// Uses the project as the scheduling rule and AVOID_UPDATE to batch resource change
			// notifications; a CoreException is logged, not rethrown, so callers get no sign of
			// failure.
			ResourcesPlugin.getWorkspace().run( runnable, project, IWorkspace.AVOID_UPDATE, null );
		}
		catch( CoreException ce )
		{
			LoggingService.logException(EJBProjectCorePlugin.getDefault(), ce);
		}
	}

	/**
	 * Reads properties associated with the given EJB Project.
	 * 
	 * @param project The IProject for which to read properties.
	 * @return A Map of properties to String values.
	 */
	public static Map<String, String> readProperties( IProject project )
	{
		IJavaProject jProj = JavaCore.create(project);
		ProjectScope projectScope = new ProjectScope(project);
		IEclipsePreferences prefs = projectScope.getNode(PREFS_NODE_ID);
		// Starts from the processor options and drops, through the iterator, each key lacking the
		// two prefixes, so only EJBGen and jar settings remain.
		Map<String, String> props = AptConfig.getProcessorOptions(jProj);
		for(Iterator<String> keys = props.keySet().iterator(); keys.hasNext();)
		{
			String key = keys.next();
			// Remove any properties which aren't setable properties.
			if(!key.startsWith( EJBGEN ) && !key.startsWith( JAR_SETTINGS ))
				keys.remove();
		}
		// Add the setable properties that are stored in the project preferences.
		for( int i = 0; i < PROPERTY_NAMES.length; ++i)
		{
			String key = PROPERTY_NAMES[i];
			String pref = prefs.get( key, null);

			// Only keys without the two prefixes are taken from the preferences; of PROPERTY_NAMES
			// that is just "ejbc.flags", as the jarSettings. names come from the processor options
			// above.
			if(!(key.startsWith( EJBGEN ) || key.startsWith( JAR_SETTINGS )) && pref != null)
				props.put(key, pref);
		}
		// An unset preference adds no entry rather than a null value.
		return props;
	}
}
