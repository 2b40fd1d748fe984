/*
 * Stand-in for the shared builder framework's IBuilderPrefs type; the code passes it on without using it.
 */
package com.bea.workshop.common.builder.core;

public interface IBuilderPrefs
{
}
