/*
 * Stand-in for the shared builder framework's IBuilderState type; the code passes it on without using it.
 */
package com.bea.workshop.common.builder.core;

public interface IBuilderState
{
}
