/*
 * Stand-in for the shared builder framework's build path preferences.
 */
package com.bea.workshop.common.builder.core;

public class BuilderPathPrefs implements IBuilderPrefs
{
}
