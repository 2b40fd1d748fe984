/*
 * Stand-in for the new-file wizard's template engine, in its plainest form: a placeholder
 * ${key.property} of a template is replaced by the value of the getter of that property (getX or
 * isX) of the bean given under key.
 */
package com.bea.workshop.common.filetemplate.core;

import com.bea.wlw.template.ITemplateBean;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FileTemplateBeanAdapter implements ITemplateBean
{
	private static final Pattern PLACEHOLDER = Pattern.compile("\\$\\{(\\w+)\\.(\\w+)\\}"); //$NON-NLS-1$

	public static String fill(String template, Map<String, ? extends ITemplateBean> context)
	{
		Matcher m = PLACEHOLDER.matcher(template);
		StringBuffer sb = new StringBuffer();
		while (m.find())
		{
			ITemplateBean bean = context.get(m.group(1));
			if (bean == null)
				throw new IllegalArgumentException("No bean " + m.group(1)); //$NON-NLS-1$
			m.appendReplacement(sb, Matcher.quoteReplacement(String.valueOf(property(bean, m.group(2)))));
		}
		m.appendTail(sb);
		return sb.toString();
	}

	private static Object property(ITemplateBean bean, String name)
	{
		String cap = Character.toUpperCase(name.charAt(0)) + name.substring(1);
		for (Method method : bean.getClass().getMethods())
		{
			if (method.getParameterCount() == 0 && (method.getName().equals("get" + cap) || method.getName().equals("is" + cap))) //$NON-NLS-1$ //$NON-NLS-2$
			{
				try
				{
					return method.invoke(bean);
				}
				catch (Exception e)
				{
					throw new IllegalStateException(e);
				}
			}
		}
		throw new IllegalArgumentException("No property " + name + " in " + bean.getClass().getName()); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
