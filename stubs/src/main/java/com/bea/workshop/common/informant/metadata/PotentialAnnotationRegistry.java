/*
 * Stand-in for the shared framework's data of the annotations each kind of bean may take. Each
 * entry maps an annotation to {where it may stand: "type", "method" or "field"; the annotation the
 * enclosing type must carry first, if any}.
 */
package com.bea.workshop.common.informant.metadata;

import java.util.LinkedHashMap;
import java.util.Map;

public final class PotentialAnnotationRegistry
{
	private static final String P = "weblogic.ejbgen."; //$NON-NLS-1$
	private static final PotentialAnnotationRegistry INSTANCE = new PotentialAnnotationRegistry();

	public static PotentialAnnotationRegistry get()
	{
		return INSTANCE;
	}

	public Map<String, String[]> getEJBSessionAnnotations()
	{
		return annotations("Session", //$NON-NLS-1$
				"JndiName", "type", "FileGeneration", "type", "EnvEntry", "type", "RemoteMethod", "method", "LocalMethod", "method"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$
	}

	public Map<String, String[]> getEJBEntityAnnotations()
	{
		return annotations("Entity", //$NON-NLS-1$
				"JndiName", "type", "Finder", "type", "CmpField", "method", "PrimkeyField", "method", "RemoteMethod", "method"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$
	}

	public Map<String, String[]> getEJBMessageAnnotations()
	{
		return annotations("MessageDriven", //$NON-NLS-1$
				"ForeignJmsProvider", "type", "EnvEntry", "type"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}

	/**
	 * The bean annotation itself stands on the type and needs nothing; each other pair (name,
	 * location) needs the bean annotation.
	 */
	private static Map<String, String[]> annotations(String bean, String... pairs)
	{
		Map<String, String[]> map = new LinkedHashMap<String, String[]>();
		map.put(P + bean, new String[] { "type", null }); //$NON-NLS-1$
		for (int i = 0; i < pairs.length; i += 2)
			map.put(P + pairs[i], new String[] { pairs[i + 1], P + bean });
		return map;
	}
}
