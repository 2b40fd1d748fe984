/*
 * Stand-in for the WebLogic server's EJBGen annotation processor: for each Session and Entity bean
 * it writes a remote and a home interface, ejbName + "Remote" and ejbName + "Home", or named with the
 * ejbgenremotePrefix/Suffix and ejbgenremoteHomePrefix/Suffix options when they are set; it reports
 * a bean annotation without ejbName on the bean.
 */
package weblogic.ejbgen;

import com.sun.mirror.apt.AnnotationProcessor;
import com.sun.mirror.apt.AnnotationProcessorEnvironment;
import com.sun.mirror.declaration.AnnotationMirror;
import com.sun.mirror.declaration.AnnotationTypeDeclaration;
import com.sun.mirror.declaration.AnnotationTypeElementDeclaration;
import com.sun.mirror.declaration.AnnotationValue;
import com.sun.mirror.declaration.Declaration;
import com.sun.mirror.declaration.TypeDeclaration;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Map;
import java.util.Set;

public final class EJBGenProcessor implements AnnotationProcessor
{
	private final Set<AnnotationTypeDeclaration> atds;
	private final AnnotationProcessorEnvironment env;

	public EJBGenProcessor(Set<AnnotationTypeDeclaration> atds, AnnotationProcessorEnvironment env)
	{
		this.atds = atds;
		this.env = env;
	}

	public void process()
	{
		for (AnnotationTypeDeclaration atd : atds)
		{
			for (Declaration decl : env.getDeclarationsAnnotatedWith(atd))
			{
				if (decl instanceof TypeDeclaration)
					process((TypeDeclaration) decl, atd);
			}
		}
	}

	private void process(TypeDeclaration bean, AnnotationTypeDeclaration atd)
	{
		for (AnnotationMirror mirror : bean.getAnnotationMirrors())
		{
			if (!mirror.getAnnotationType().getDeclaration().equals(atd))
				continue;
			String ejbName = null;
			for (Map.Entry<AnnotationTypeElementDeclaration, AnnotationValue> e : mirror.getElementValues().entrySet())
			{
				if (e.getKey().getSimpleName().equals("ejbName")) //$NON-NLS-1$
					ejbName = String.valueOf(e.getValue().getValue());
			}
			if (ejbName == null || ejbName.isEmpty())
			{
				env.getMessager().printError(mirror.getPosition(), "@" + atd.getSimpleName() + " on " + bean.getSimpleName() + " has no ejbName"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				continue;
			}
			if (atd.getSimpleName().equals("MessageDriven")) //$NON-NLS-1$
				continue;
			String pkg = bean.getPackage().getQualifiedName();
			String remote = option("remotePrefix", "") + ejbName + option("remoteSuffix", "Remote"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			String home = option("remoteHomePrefix", "") + ejbName + option("remoteHomeSuffix", "Home"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			write(pkg, remote, "public interface " + remote + " extends java.rmi.Remote {\n}\n"); //$NON-NLS-1$ //$NON-NLS-2$
			write(pkg, home, "public interface " + home + " {\n\t" + remote + " create() throws java.rmi.RemoteException;\n}\n"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
	}

	/**
	 * The value of the ejbgen option, which the environment may key with or without "-A".
	 */
	private String option(String name, String defaultValue)
	{
		Map<String, String> options = env.getOptions();
		String value = options.containsKey("ejbgen" + name) ? options.get("ejbgen" + name) : options.get("-Aejbgen" + name); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		return value != null ? value : defaultValue;
	}

	private void write(String pkg, String name, String body)
	{
		try (PrintWriter out = env.getFiler().createSourceFile(pkg.isEmpty() ? name : pkg + '.' + name))
		{
			out.print((pkg.isEmpty() ? "" : "package " + pkg + ";\n\n") + body); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		catch (IOException ioe)
		{
			env.getMessager().printError(ioe.getMessage());
		}
	}
}
