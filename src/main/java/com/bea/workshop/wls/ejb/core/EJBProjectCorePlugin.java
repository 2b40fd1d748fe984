package com.bea.workshop.wls.ejb.core;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;

/**
 * Plugin class for the EJB Project Core plugin.
 */
public class EJBProjectCorePlugin extends Plugin
{

    public static final String PLUGIN_ID = "com.bea.workshop.wls.ejb.core";


    protected static  EJBProjectCorePlugin plugin;

    protected ResourceBundle _resourceBundle;

    public EJBProjectCorePlugin() {
        // The single instance is recorded at construction and cleared in stop.
        plugin = this;
    }


    @Override
    public void stop(BundleContext context) throws Exception {
        super.stop(context);
        // After stop, string lookups fall back to returning the key.
        plugin = null;
        _resourceBundle = null;
    }



    /**
     * Get the plugin instance.
     *
     * @return The plugin instance.
     */
    public static EJBProjectCorePlugin getDefault()
    {
        return plugin;
    }

    /**
     * Lookup a resource from this plugins resources properties file.
     *
     * @param key Resource key.
     * @return The string value of of the resource.
     */
    public static String getResourceString(String key)
    {
        EJBProjectCorePlugin plugin = getDefault();

        // Callers always get non-null text: the key is returned when the plugin, the bundle or the
        // entry is missing.
        if(plugin == null) { return key;  }

        ResourceBundle bundle = plugin.getResourceBundle();

        try
        {
            return (bundle != null) ? bundle.getString(key) : key;
        }
        catch (MissingResourceException mre)
        {
            return key;
        }
    }

    /**
     * Lookup a resource from this plugins resources properties file.
     * Uses arguments so the returned string value can be formatted.
     *
     * @param key Resource key.
     * @param args Optional arguments to format each found resource.
     * @return The string value of of the resource.
     */
    public static String getString(String key, Object... args)
    {
        EJBProjectCorePlugin plugin = getDefault();

        if(plugin == null) { return key; }

        ResourceBundle bundle = plugin.getResourceBundle();

        try
        {
            if(bundle == null)
            {
                return key;
            }

            // With arguments, the text goes through MessageFormat, so a literal apostrophe in the
            // resource must be doubled. Without arguments the text is returned raw.
            return (args == null || args.length == 0) ? bundle.getString(key) : MessageFormat.format(bundle.getString(key), args);
        }
        catch (MissingResourceException e)
        {
            return key;
        }
    }


    /**
     * Get the plugin's resource bundle used for properties fle lookup.
     *
     * @return The resource bundle.
     */
    protected ResourceBundle getResourceBundle()
    {
        try
        {
            if (_resourceBundle == null)
            {
                // The bundle name comes from the runtime class, so a subclass looks up its own
                // properties file. A missing bundle leaves the field null and is retried on every
                // call.
                _resourceBundle = ResourceBundle.getBundle(getClass().getName());
            }
        }
        catch (MissingResourceException mre)
        {
            _resourceBundle = null;
        }

        return _resourceBundle;
    }
}
