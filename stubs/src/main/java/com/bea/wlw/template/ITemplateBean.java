/*
 * Stand-in for the template engine's bean type: an object whose getters fill a template.
 */
package com.bea.wlw.template;

public interface ITemplateBean
{
}
