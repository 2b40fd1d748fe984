package com.bea.workshop.wls.ejb.core.template;

public class EntityTemplateBean extends EJBProjectTemplateBean {
    public static final String PRIMARY_KEY_NAME = "Key"; //$NON-NLS-1$
    public static final String PRIMARY_KEY_CLASS = "java.lang.Integer"; //$NON-NLS-1$
    /**
     * Both key class defaults are java.lang.Integer, so switching to automatic key generation
     * needs no different default class.
     */
    public static final String PRIMARY_KEY_AUTO_CLASS = "java.lang.Integer"; //$NON-NLS-1$

    private String _primaryKeyName = PRIMARY_KEY_NAME;
    private String _primaryKeyClass = PRIMARY_KEY_CLASS;
    private boolean _automaticKeyGeneration = false;
    /**
     * Default data source name, returned until setDataSource is called.
     */
    private String _dataSource = "cgDataSource";

    /**
     * Returns a lowercase version of the primary key field name. This is
     * default.
     * @return String - A name to use for the primary key field
     */
    public String getPrimaryKeyFieldName() {
        // With the default name "Key" this yields "key".
        return _primaryKeyName.toLowerCase();
    }

    /**
     * Returns a name to use for the primary key field. This is a
     * capitalized version of the name.
     * @return String - A name to use for the primary key field
     */
    public String getPrimaryKeyFieldNameInitCap() {
        // Needs a non-empty name: charAt(0) throws on an empty string. Everything after the first
        // character is lowercased, so "primaryKEY" becomes "Primarykey".
        StringBuffer sb = new StringBuffer();
        sb.append(Character.toUpperCase(_primaryKeyName.charAt(0)));
        sb.append(_primaryKeyName.substring(1).toLowerCase());
        return sb.toString();
    }

    /**
     * Sets the name to use for the primary key field
     * @param primaryKeyName String
     */
    public void setPrimaryKeyFieldName(String primaryKeyName) {
        // No check is made here, so an empty or null name only fails later in the getters.
        _primaryKeyName = primaryKeyName;
    }

    /**
     * Returns the class for the primary key.
     * @return - String - the data type for the primary key
     */
    public String getPrimaryKeyClass() {
        return _primaryKeyClass;
    }

    /**
     * Sets the class to be used for the primary key
     * @param primaryKeyClass String - a valid data type as a String
     */
    public void setPrimaryKeyClass(String primaryKeyClass) {
        _primaryKeyClass = primaryKeyClass;
    }

    /**
     * Returns a flag, if true key generation will be done by the Container, if
     * false key generation must be done by the developer in ejbCreate.
     * @return boolean - indicating if automatic key generation is selected
     */
    public boolean getAutomaticKeyGeneration() {
        return _automaticKeyGeneration;
    }

    /**
     * Sets a flag to indicate if automatic key generation will be done by the
     * Container
     * @param automaticKeyGeneration boolean false if the developer must
     *                                   generate the primary key
     */
    public void setAutomaticKeyGeneration(boolean automaticKeyGeneration) {
        _automaticKeyGeneration = automaticKeyGeneration;
    }

    /**
     * Returns the selected datasource.
     * @return String - the selected DS
     */
    public String getDataSource() {
        return _dataSource;
    }

    /**
     * Sets the selected datasource.
     * @param dataSource String the datasource
     */
    public void setDataSource(String dataSource) {
        _dataSource = dataSource;
    }
}
