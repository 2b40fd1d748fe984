/*
 * Stand-in for the WebLogic server's ejbc: checks that each bean class the descriptors name is
 * compiled, then writes the EJB jar of the descriptors and the compiled classes. The flags are
 * recorded in the jar's manifest.
 */
package weblogic.ejbc;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

public final class EJBC
{
	private static final Pattern EJB_CLASS = Pattern.compile("<ejb-class>\\s*([\\w.$]+)\\s*</ejb-class>"); //$NON-NLS-1$

	/**
	 * @param descriptorDir the folder holding ejb-jar.xml and weblogic-ejb-jar.xml
	 * @param classesDir the compiled classes
	 * @param flags ejbc's flags, or null
	 * @param jar the EJB jar to write
	 * @throws IOException when the descriptors or a bean class are missing, naming them
	 */
	public static void run(File descriptorDir, File classesDir, String flags, File jar) throws IOException
	{
		File ejbJar = new File(descriptorDir, "ejb-jar.xml"); //$NON-NLS-1$
		if (!ejbJar.isFile())
			throw new IOException("Missing deployment descriptor " + ejbJar); //$NON-NLS-1$
		List<String> missing = new ArrayList<String>();
		Matcher m = EJB_CLASS.matcher(new String(Files.readAllBytes(ejbJar.toPath()), "UTF-8")); //$NON-NLS-1$
		while (m.find())
		{
			if (!new File(classesDir, m.group(1).replace('.', '/') + ".class").isFile()) //$NON-NLS-1$
				missing.add(m.group(1));
		}
		if (!missing.isEmpty())
			throw new IOException("Bean classes not compiled: " + String.join(", ", missing)); //$NON-NLS-1$ //$NON-NLS-2$
		Manifest manifest = new Manifest();
		manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0"); //$NON-NLS-1$
		if (flags != null)
			manifest.getMainAttributes().putValue("Ejbc-Flags", flags); //$NON-NLS-1$
		jar.getParentFile().mkdirs();
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar), manifest))
		{
			for (File descriptor : descriptorDir.listFiles())
			{
				if (descriptor.getName().endsWith(".xml")) //$NON-NLS-1$
					add(out, "META-INF/" + descriptor.getName(), descriptor.toPath()); //$NON-NLS-1$
			}
			try (Stream<Path> classes = Files.walk(classesDir.toPath()))
			{
				for (Path p : (Iterable<Path>) classes.filter(p -> p.toString().endsWith(".class"))::iterator) //$NON-NLS-1$
					add(out, classesDir.toPath().relativize(p).toString().replace(File.separatorChar, '/'), p);
			}
		}
	}

	private static void add(JarOutputStream out, String name, Path file) throws IOException
	{
		out.putNextEntry(new JarEntry(name));
		out.write(Files.readAllBytes(file));
		out.closeEntry();
	}
}
