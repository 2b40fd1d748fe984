/*
 * Holds the package and class names used when generating an EJB source file from a template,
 * alongside constants naming four bean templates and a context key.
 */
package com.bea.workshop.wls.ejb.core.template;

import com.bea.wlw.template.ITemplateBean;
import com.bea.workshop.common.filetemplate.core.FileTemplateBeanAdapter;

public class EJBProjectTemplateBean extends FileTemplateBeanAdapter {
    public static final String NEW_MESSAGE_BEAN =
        "com.bea.workshop.wls.ejb.core.filetemplate.newMessageBean"; //$NON-NLS-1$
    public static final String NEW_SESSION_BEAN =
        "com.bea.workshop.wls.ejb.core.filetemplate.newSessionBean"; //$NON-NLS-1$
    public static final String NEW_ENTITY_BEAN =
        "com.bea.workshop.wls.ejb.core.filetemplate.newEntityBean"; //$NON-NLS-1$
    public static final String NEW_ENTITY_BEAN_AUTO_KEY =
        "com.bea.workshop.wls.ejb.core.filetemplate.newAutoKeyEntityBean"; //$NON-NLS-1$
    public static final String EJB_CONTEXT_KEY = "ejb"; //$NON-NLS-1$
    /**
     * The package name defaults to the empty string while the class name defaults to null, so a
     * caller reading both before any setter runs sees two different unset values.
     */
    private String _packageName = "";
    private String _className = null;

    /**
     * Returns this same instance, so values read through it reflect later setter calls.
     */
    public ITemplateBean getEJBProjectBean() {
        return this;
    }

    public String getClassName() {
        return _className;
    }

    public void setClassName(String className) {
        _className = className;
    }

    public String getPackageName() {
        return _packageName;
    }

    public void setPackageName(String packageName) {
        _packageName = packageName;
    }
}
