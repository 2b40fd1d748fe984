/*
 * Stand-in for the shared framework's description of an annotation an informant offers.
 */
package com.bea.workshop.common.informant.metadata;

public class InformantAnnotationMetadata
{
	private final String name;
	private final String prerequisite;

	/**
	 * @param name the annotation's qualified name
	 * @param prerequisite the annotation the enclosing type must carry first, or null
	 */
	public InformantAnnotationMetadata(String name, String prerequisite)
	{
		this.name = name;
		this.prerequisite = prerequisite;
	}

	public String getName()
	{
		return name;
	}

	/**
	 * @return what the caller shows: "@" and the simple name
	 */
	public String getDisplayName()
	{
		return '@' + name.substring(name.lastIndexOf('.') + 1);
	}

	public String getPrerequisite()
	{
		return prerequisite;
	}
}
