/*
 * Stand-in for the new-file wizard's template engine, in its plainest form: a placeholder
 * ${key.property} of a template is replaced by the value of the getter of that property (getX or
 * isX) of the bean given under key. Templates are files of the bundles that register them, by id, at
 * the extension point com.bea.workshop.stubs.fileTemplates: &lt;template id="…" file="…"/&gt;.
 */
package com.bea.workshop.common.filetemplate.core;

import com.bea.wlw.template.ITemplateBean;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

public class FileTemplateBeanAdapter implements ITemplateBean
{
	private static final Pattern PLACEHOLDER = Pattern.compile("\\$\\{(\\w+)\\.(\\w+)\\}"); //$NON-NLS-1$

	/**
	 * @return the registered template's text, filled from the context's beans
	 */
	public static String create(String templateId, Map<String, ? extends ITemplateBean> context) throws IOException
	{
		for (IConfigurationElement e : Platform.getExtensionRegistry().getConfigurationElementsFor("com.bea.workshop.stubs.fileTemplates")) //$NON-NLS-1$
		{
			if (templateId.equals(e.getAttribute("id"))) //$NON-NLS-1$
			{
				URL url = Platform.getBundle(e.getContributor().getName()).getEntry(e.getAttribute("file")); //$NON-NLS-1$
				try (InputStream in = url.openStream())
				{
					return fill(new String(in.readAllBytes(), StandardCharsets.UTF_8), context);
				}
			}
		}
		throw new IllegalArgumentException("No template " + templateId); //$NON-NLS-1$
	}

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
