/*
 * Runs one command against a project in an Eclipse workspace and prints what came of it, so that
 * project creation, facet changes, builds, export, server publishing, annotation suggestions and
 * bean generation can be driven from a command line. start switches off auto-building, passes the
 * arguments to run, turns failures into exit code 1 and always saves the workspace. run looks up
 * the project named by the second argument, refreshes it from disk when it exists, calls one
 * public helper and then one of the print helpers. The helpers are static and share no state
 * except the workspace; every fact goes to standard out as one "label: value" line.
 */
package com.bea.workshop.wls.ejb.example;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Stream;

import com.bea.workshop.common.filetemplate.core.FileTemplateBeanAdapter;
import com.bea.workshop.common.informant.informants.BaseInformant;
import com.bea.workshop.common.informant.metadata.InformantAnnotationMetadata;
import com.bea.workshop.common.informant.registry.AnnotationInformantRegistry;
import com.bea.workshop.common.upgrade.IProjectUpgradeParticipant;
import com.bea.workshop.common.util.wtp.ValidatorUtil;
import com.bea.workshop.wls.ejb.core.EJBCoreUtil;
import com.bea.workshop.wls.ejb.core.EJBProjectCorePlugin;
import com.bea.workshop.wls.ejb.core.EJBProjectProperties;
import com.bea.workshop.wls.ejb.core.export.EJBPreExportOp;
import com.bea.workshop.wls.ejb.core.feature.EJBFacet;
import com.bea.workshop.wls.ejb.core.template.EJBProjectTemplateBean;
import com.bea.workshop.wls.ejb.core.template.EntityTemplateBean;
import com.bea.workshop.wls.ejb.core.upgrade.EJBFacetUpgradeParticipant;
import com.bea.workshop.wls.ejb.core.upgrade.EJBProjectUpgradeParticipant;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceVisitor;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceDescription;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.content.IContentType;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.jdt.apt.core.util.AptConfig;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.ASTParser;
import org.eclipse.jdt.core.dom.ASTVisitor;
import org.eclipse.jdt.core.dom.AbstractTypeDeclaration;
import org.eclipse.jdt.core.dom.Annotation;
import org.eclipse.jdt.core.dom.BodyDeclaration;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.FieldDeclaration;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.wst.common.componentcore.ComponentCore;
import org.eclipse.wst.common.frameworks.datamodel.AbstractDataModelProvider;
import org.eclipse.wst.common.frameworks.datamodel.DataModelFactory;
import org.eclipse.wst.common.frameworks.datamodel.IDataModel;
import org.eclipse.wst.common.project.facet.core.IFacetedProject;
import org.eclipse.wst.common.project.facet.core.IProjectFacetVersion;
import org.eclipse.wst.common.project.facet.core.ProjectFacetsManager;
import org.eclipse.wst.server.core.IModule;
import org.eclipse.wst.server.core.IRuntime;
import org.eclipse.wst.server.core.IServer;
import org.eclipse.wst.server.core.IServerWorkingCopy;
import org.eclipse.wst.server.core.ServerCore;
import org.eclipse.wst.server.core.ServerUtil;
import org.eclipse.wst.server.core.model.ModuleDelegate;
import org.osgi.service.prefs.BackingStoreException;

/**
 * The start: does, on a workspace, the user's part that the IDE's wizards and menus would do, one
 * command a job, and prints what came back.
 */
public class EjbApplication implements IApplication
{
	/**
	 * export declares this key among its provider's property names before it sets the component
	 * under it.
	 */
	private static final String EXPORT_COMPONENT = "IJ2EEComponentExportDataModelProperties.COMPONENT"; //$NON-NLS-1$

	/**
	 * With auto-building off, the resources that create, facet or new change do not start builders
	 * by themselves, so builders run only when a command such as build asks for them.
	 */
	public Object start(IApplicationContext context) throws Exception
	{
		String[] args = (String[]) context.getArguments().get(IApplicationContext.APPLICATION_ARGS);
		IWorkspace ws = ResourcesPlugin.getWorkspace();
		IWorkspaceDescription desc = ws.getDescription();
		desc.setAutoBuilding(false);
		ws.setDescription(desc);
		try
		{
			run(args);
			return EXIT_OK;
		}
		catch (CoreException ce)
		{
			// A CoreException prints its status message rather than the exception text, and the
			// returned 1 becomes the process exit code in Host.main.
			System.out.println("error: " + ce.getStatus().getMessage()); //$NON-NLS-1$
			return 1;
		}
		catch (IllegalArgumentException | IOException e)
		{
			System.out.println("error: " + e.getMessage()); //$NON-NLS-1$
			return 1;
		}
		finally
		{
			// Saving in finally keeps what was done before a failure, for example a project
			// created before a later step threw.
			ws.save(true, null);
		}
	}

	public void stop()
	{
	}

	private static void run(String[] args) throws Exception
	{
		if (args.length < 2)
			throw new IllegalArgumentException("usage: COMMAND PROJECT ARGS..."); //$NON-NLS-1$
		// getProject only returns a handle. An existing project is refreshed first so that files
		// changed on disk between runs are seen; props and export need it to exist, create and ear
		// make it. For publish, args[1] is the server version, not a project name.
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(args[1]);
		if (project.exists())
			project.refreshLocal(IResource.DEPTH_INFINITE, null);
		else if (args[0].equals("props") || args[0].equals("export")) //$NON-NLS-1$ //$NON-NLS-2$
			throw new IllegalArgumentException("no project " + args[1]); //$NON-NLS-1$
		switch (args[0])
		{
		case "create": //$NON-NLS-1$
			create(project, args.length > 2 ? new File(args[2]) : null);
			printProject(project);
			break;
		case "facet": //$NON-NLS-1$
			facet(project, args[2]);
			printFacets(project);
			break;
		case "props": //$NON-NLS-1$
			Map<String, String> props = new TreeMap<String, String>();
			// Each further argument is KEY=VALUE split at its first '=': "a=1" gives a -> "1", and
			// "a=" has eq + 1 equal to the length, so a -> null. The TreeMap keeps the keys
			// sorted.
			for (String pair : Arrays.copyOfRange(args, 2, args.length))
			{
				int eq = pair.indexOf('=');
				props.put(pair.substring(0, eq), eq + 1 == pair.length() ? null : pair.substring(eq + 1));
			}
			// With no pairs the command only prints the current properties.
			if (!props.isEmpty())
				EJBProjectProperties.writeProperties(project, props);
			System.out.println("properties: " + new TreeMap<String, String>(EJBProjectProperties.readProperties(project))); //$NON-NLS-1$
			break;
		case "build": //$NON-NLS-1$
			// "clean" and "incremental" choose those build kinds; any other word, or none, gives a
			// full build.
			String kind = args.length > 2 ? args[2] : "full"; //$NON-NLS-1$
			project.build("clean".equals(kind) ? IncrementalProjectBuilder.CLEAN_BUILD //$NON-NLS-1$
					: "incremental".equals(kind) ? IncrementalProjectBuilder.INCREMENTAL_BUILD //$NON-NLS-1$
					: IncrementalProjectBuilder.FULL_BUILD, null);
			// Passing true for subtypes includes every kind of problem marker; a missing severity
			// prints as -1.
			for (IMarker m : project.findMarkers(IMarker.PROBLEM, true, IResource.DEPTH_INFINITE))
				System.out.println("marker: " + m.getType() + " severity " + m.getAttribute(IMarker.SEVERITY, -1) + " " //$NON-NLS-1$ //$NON-NLS-2$
						+ m.getAttribute(IMarker.MESSAGE, "") + " on " + m.getResource().getFullPath()); //$NON-NLS-1$ //$NON-NLS-2$
			// The descriptors in src/META-INF and the files in the annotation processing output
			// folder are listed after the build, with derived files flagged.
			printFiles(project.getFolder("src/META-INF")); //$NON-NLS-1$
			printFiles(EJBCoreUtil.getAPTOutputFolder(project));
			break;
		case "export": //$NON-NLS-1$
			// The status and the build folder are printed before failOnError, so they appear even
			// when the export failed.
			IStatus status = export(project);
			System.out.println("status: " + status.getSeverity() + " " + status.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
			printFiles(project.getFolder("build")); //$NON-NLS-1$
			failOnError(status);
			break;
		case "publish": //$NON-NLS-1$
			// publish gets args[1] as the server version and every further argument as a project
			// name.
			failOnError(publish(args[1], Arrays.copyOfRange(args, 2, args.length)));
			break;
		case "ear": //$NON-NLS-1$
			// args[1] names the new EAR project; the remaining arguments name existing EJB
			// projects it will reference.
			IModule ear = ear(project, Arrays.copyOfRange(args, 2, args.length));
			System.out.println("module: " + ear.getModuleType().getId() + " " + ear.getName()); //$NON-NLS-1$ //$NON-NLS-2$
			for (IModule child : children(ear))
				System.out.println("child module: " + child.getModuleType().getId() + " " + child.getName()); //$NON-NLS-1$ //$NON-NLS-2$
			break;
		case "suggest": //$NON-NLS-1$
			// args[2] is a path relative to the project and args[3] a line number counted from 1,
			// as CompilationUnit.getLineNumber counts; a null result prints like an empty one.
			List<InformantAnnotationMetadata> offered = suggest(project.getFile(args[2]), Integer.parseInt(args[3]));
			for (InformantAnnotationMetadata a : offered != null ? offered : Collections.<InformantAnnotationMetadata>emptyList())
				System.out.println("annotation: " + a.getDisplayName() + " (" + a.getName() + ")"); //$NON-NLS-1$ //$NON-NLS-2$
			if (offered == null || offered.isEmpty())
				System.out.println("no annotations apply"); //$NON-NLS-1$
			break;
		case "new": //$NON-NLS-1$
			IFile bean = newBean(project, args[2], args[3], args[4], Arrays.copyOfRange(args, 5, args.length));
			System.out.println("file: " + bean.getFullPath()); //$NON-NLS-1$
			System.out.print(new String(bean.getContents().readAllBytes(), StandardCharsets.UTF_8));
			break;
		case "upgrade": //$NON-NLS-1$
			// The facet participant always runs before the project participant; each runs only
			// when check accepts the project, and its planned actions are printed before execute
			// carries them out.
			for (IProjectUpgradeParticipant participant : new IProjectUpgradeParticipant[] { new EJBFacetUpgradeParticipant(),
					new EJBProjectUpgradeParticipant() })
			{
				if (!participant.check(project))
					continue;
				for (IProjectUpgradeParticipant.Action action : participant.getActions(project))
					System.out.println(participant.getClass().getSimpleName() + ": " + action.getType() + " " + action.getFile().getFullPath()); //$NON-NLS-1$ //$NON-NLS-2$
				participant.execute(project, null);
			}
			printFacets(project);
			break;
		default:
			throw new IllegalArgumentException("unknown command " + args[0]); //$NON-NLS-1$
		}
	}

	/**
	 * A Java project with src (copied from sourceDir when given) and bin, the JDK as a library and
	 * the stand-in weblogic.ejbgen annotations on its build path.
	 */
	public static IJavaProject create(IProject project, File sourceDir) throws CoreException, IOException
	{
		// IProject.create fails when the project already exists, so create works only on a new
		// name.
		project.create(null);
		project.open(null);
		IProjectDescription desc = project.getDescription();
		// The Java nature is the only one set, replacing whatever the description held.
		desc.setNatureIds(new String[] { JavaCore.NATURE_ID });
		project.setDescription(desc, null);
		IFolder src = project.getFolder("src"); //$NON-NLS-1$
		src.create(true, true, null);
		if (sourceDir != null)
		{
			// Files.walk yields the source folder itself first and then each folder before its
			// contents, so target folders exist before their files are copied.
			java.nio.file.Path to = src.getLocation().toFile().toPath();
			try (Stream<java.nio.file.Path> files = Files.walk(sourceDir.toPath()))
			{
				for (java.nio.file.Path f : (Iterable<java.nio.file.Path>) files::iterator)
				{
					// The relative path is turned into a string and resolved against src: with
					// sourceDir /tmp/s, the file /tmp/s/p/A.java lands at src/p/A.java, and the
					// root maps to src itself.
					java.nio.file.Path target = to.resolve(sourceDir.toPath().relativize(f).toString());
					// Folders that already exist are skipped, because copying a folder onto an
					// existing non-empty one fails even with REPLACE_EXISTING; files always
					// overwrite.
					if (!Files.isDirectory(f) || !Files.exists(target))
						Files.copy(f, target, StandardCopyOption.REPLACE_EXISTING);
				}
			}
			// The copies were written with java.nio outside the workspace, so a refresh is needed
			// before the workspace and JDT can see them.
			src.refreshLocal(IResource.DEPTH_INFINITE, null);
		}
		IJavaProject jproj = JavaCore.create(project);
		// getOptions(false) returns only the project-specific options, so compliance 11 is stored
		// on this project and leaves the workspace defaults alone.
		Map<String, String> options = jproj.getOptions(false);
		JavaCore.setComplianceOptions("11", options); //$NON-NLS-1$
		jproj.setOptions(options);
		// The running JDK's jrt-fs.jar is put on the build path as the JDK library.
		File jrt = new File(System.getProperty("java.home"), "lib/jrt-fs.jar"); //$NON-NLS-1$ //$NON-NLS-2$
		// The com.bea.workshop.stubs bundle's location, a folder or a jar, becomes the library
		// that supplies the weblogic.ejbgen annotations.
		File stubs = FileLocator.getBundleFile(Platform.getBundle("com.bea.workshop.stubs")); //$NON-NLS-1$
		// The classpath is, in order, the src folder, the JDK and the stubs bundle, with bin as
		// the output folder.
		jproj.setRawClasspath(new IClasspathEntry[] { JavaCore.newSourceEntry(src.getFullPath()),
				JavaCore.newLibraryEntry(new org.eclipse.core.runtime.Path(jrt.getPath()), null, null),
				JavaCore.newLibraryEntry(new org.eclipse.core.runtime.Path(stubs.getPath()), null, null) },
				project.getFullPath().append("bin"), null); //$NON-NLS-1$
		return jproj;
	}

	/**
	 * Installs the EJB facet at the version, or changes it to the version when it is installed.
	 */
	public static void facet(IProject project, String version) throws CoreException
	{
		// Passing true converts a plain project into a faceted one when it is not already.
		IFacetedProject fp = ProjectFacetsManager.create(project, true, null);
		IProjectFacetVersion fv = EJBFacet.FACET.getVersion(version);
		// An installed EJB facet gets a VERSION_CHANGE action; otherwise the facet is installed
		// with no configuration object.
		if (fp.hasProjectFacet(EJBFacet.FACET))
			fp.modify(Collections.singleton(new IFacetedProject.Action(IFacetedProject.Action.Type.VERSION_CHANGE, fv, null)), null);
		else
			fp.installProjectFacet(fv, null, null);
	}

	private static void printFacets(IProject project) throws CoreException, IOException
	{
		// Without the convert flag, create returns null for a project that is not faceted, which
		// prints no facets.
		IFacetedProject fp = ProjectFacetsManager.create(project);
		for (IProjectFacetVersion fv : fp != null ? fp.getProjectFacets() : Collections.<IProjectFacetVersion>emptySet())
			System.out.println("facet: " + fv.getProjectFacet().getId() + " " + fv.getVersionString()); //$NON-NLS-1$ //$NON-NLS-2$
		printProject(project);
		IJavaProject jproj = JavaCore.create(project);
		// Only .factorypath lines that mention the plugin's ID are printed, showing whether the
		// plugin is on the project's annotation processor factory path.
		File factoryPath = project.getFile(".factorypath").getLocation().toFile(); //$NON-NLS-1$
		for (String line : factoryPath.exists() ? Files.readAllLines(factoryPath.toPath()) : Collections.<String>emptyList())
		{
			if (line.contains(EJBProjectCorePlugin.PLUGIN_ID))
				System.out.println("factory path: " + line.trim()); //$NON-NLS-1$
		}
		System.out.println("apt enabled: " + AptConfig.isEnabled(jproj)); //$NON-NLS-1$
		System.out.println("properties: " + new TreeMap<String, String>(EJBProjectProperties.readProperties(project))); //$NON-NLS-1$
		// Each key in the project's informant preference node is printed with its stored value.
		IEclipsePreferences informants = new ProjectScope(project).getNode(AnnotationInformantRegistry.NODE);
		try
		{
			for (String type : informants.keys())
				System.out.println("informant: " + type + " -> " + informants.get(type, null)); //$NON-NLS-1$ //$NON-NLS-2$
		}
		catch (BackingStoreException e)
		{
			// Wrapping as IOException lets start report a preference store failure as an ordinary
			// error.
			throw new IOException(e);
		}
		// An empty string stands for no disabled validators when the preference is absent.
		System.out.println("disabled validators: " //$NON-NLS-1$
				+ new ProjectScope(project).getNode(ValidatorUtil.NODE).get(ValidatorUtil.DISABLED, "")); //$NON-NLS-1$
	}

	/**
	 * Runs the EJB pre-export operation as the J2EE export does, on the project's component.
	 */
	public static IStatus export(IProject project) throws ExecutionException
	{
		// The anonymous provider adds EXPORT_COMPONENT to the inherited property names, so the
		// model accepts the component set on it below.
		IDataModel model = DataModelFactory.createDataModel(new AbstractDataModelProvider() {
			public Set getPropertyNames()
			{
				Set names = super.getPropertyNames();
				names.add(EXPORT_COMPONENT);
				return names;
			}
		});
		model.setProperty(EXPORT_COMPONENT, ComponentCore.createComponent(project));
		return new EJBPreExportOp(model).execute(new NullProgressMonitor(), null);
	}

	/**
	 * Publishes the projects' modules, and no other, on the WebLogic server "ejb-VERSION" (created
	 * the first time) and prints for each whether ejbc ran, and its build folder.
	 */
	public static IStatus publish(String version, String... projects) throws CoreException
	{
		// The server ID and type follow the version: version "10.3" looks up server "ejb-10.3"
		// and, when absent, creates one of type "com.bea.workshop.wls.server.103" with no runtime.
		IServer server = ServerCore.findServer("ejb-" + version); //$NON-NLS-1$
		IServerWorkingCopy wc = server != null ? server.createWorkingCopy()
				: ServerCore.findServerType("com.bea.workshop.wls.server." + version.replace(".", "")).createServer("ejb-" + version, null, (IRuntime) null, null); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		IModule[] modules = new IModule[projects.length];
		Map<IModule, Long> stamps = new LinkedHashMap<IModule, Long>();
		// Before publishing, each project's module and each of its child modules records the
		// last-modified time of its jar; File.lastModified gives 0 when the jar does not exist
		// yet.
		for (int i = 0; i < projects.length; i++)
		{
			IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(projects[i]);
			project.refreshLocal(IResource.DEPTH_INFINITE, null);
			modules[i] = module(project);
			stamps.put(modules[i], jar(modules[i]).lastModified());
			for (IModule child : children(modules[i]))
				stamps.put(child, jar(child).lastModified());
		}
		// others holds the server's modules that are not among the given ones; modifyModules adds
		// the given ones and removes the rest, so after saving the server carries exactly these
		// modules.
		List<IModule> others = new ArrayList<IModule>(Arrays.asList(wc.getModules()));
		others.removeAll(Arrays.asList(modules));
		wc.modifyModules(modules, others.toArray(new IModule[others.size()]), null);
		// Publishing runs on the server returned by save, not on the working copy.
		server = wc.save(true, null);
		IStatus status = server.publish(IServer.PUBLISH_INCREMENTAL, null);
		System.out.println("status: " + status.getSeverity() + " " + status.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
		for (IStatus child : status.getChildren())
			System.out.println("status: " + child.getSeverity() + " " + child.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
		for (Map.Entry<IModule, Long> stamp : stamps.entrySet())
		{
			IModule module = stamp.getKey();
			// ejbc counts as having run when the jar's time changed, so a jar written where none
			// existed moves from 0 and reports "ran".
			boolean ran = jar(module).lastModified() != stamp.getValue();
			System.out.println("module " + module.getModuleType().getId() + " " + module.getName() + ": ejbc " + (ran ? "ran" : "not run")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
			IFolder build = module.getProject().getFolder("build"); //$NON-NLS-1$
			if (build.exists())
				System.out.println("folder: " + build.getFullPath() + (build.isDerived() ? " (derived)" : "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			printFiles(build);
		}
		return status;
	}

	/**
	 * As the EAR wizard: creates the project with no natures and the EJB projects as its referenced
	 * projects, and returns its module.
	 */
	public static IModule ear(IProject ear, String... ejbProjects) throws CoreException
	{
		// All referenced projects are checked before the EAR project is created, so a bad name
		// leaves no EAR project behind.
		IProject[] references = new IProject[ejbProjects.length];
		for (int i = 0; i < ejbProjects.length; i++)
		{
			references[i] = ResourcesPlugin.getWorkspace().getRoot().getProject(ejbProjects[i]);
			if (!references[i].exists())
				throw new IllegalArgumentException("no project " + ejbProjects[i]); //$NON-NLS-1$
		}
		ear.create(null);
		ear.open(null);
		IProjectDescription desc = ear.getDescription();
		// No natures are set; the description changed here carries only the referenced EJB
		// projects.
		desc.setReferencedProjects(references);
		ear.setDescription(desc, null);
		// module throws when the server framework finds no module for the new project.
		return module(ear);
	}

	private static IModule module(IProject project)
	{
		// ServerUtil.getModule returns null when the project is no module, which becomes an
		// argument error here.
		IModule module = ServerUtil.getModule(project);
		if (module == null)
			throw new IllegalArgumentException(project.getName() + " is no module of a WebLogic server"); //$NON-NLS-1$
		return module;
	}

	private static IModule[] children(IModule module)
	{
		// The child modules come from the module's ModuleDelegate adapter.
		return ((ModuleDelegate) module.loadAdapter(ModuleDelegate.class, null)).getChildModules();
	}

	private static File jar(IModule module)
	{
		// The jar is looked for under the module's project as build/NAME.jar, so a module named
		// shop is checked at build/shop.jar.
		return module.getProject().getFile("build/" + module.getName() + ".jar").getLocation().toFile(); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * As the auto-annotation wizard: the annotations the informant registered for the file's content
	 * type offers for the innermost type, method or field declaration on the line; null when there is
	 * no informant for it.
	 */
	public static List<InformantAnnotationMetadata> suggest(IFile file, int line) throws CoreException
	{
		IContentType type = file.getContentDescription().getContentType();
		// The informant is looked up by the file's content type ID; a missing one is not checked
		// until after parsing.
		BaseInformant informant = AnnotationInformantRegistry.getInstance().getInformant(JavaCore.create(file.getProject()), type.getId());
		ICompilationUnit icu = JavaCore.createCompilationUnitFrom(file);
		ASTParser parser = ASTParser.newParser(AST.getJLSLatest());
		parser.setSource(icu);
		final CompilationUnit unit = (CompilationUnit) parser.createAST(null);
		final BodyDeclaration[] found = new BodyDeclaration[1];
		unit.accept(new ASTVisitor() {
			public void preVisit(ASTNode node)
			{
				if ((node instanceof AbstractTypeDeclaration || node instanceof MethodDeclaration || node instanceof FieldDeclaration)
						&& unit.getLineNumber(node.getStartPosition()) <= line
						&& unit.getLineNumber(node.getStartPosition() + node.getLength()) >= line)
					found[0] = (BodyDeclaration) node;
			}
		});
		// null results when there is no informant or no declaration covers the line, such as a
		// line among the imports.
		if (informant == null || found[0] == null)
			return null;
		List<Annotation> existing = new ArrayList<Annotation>();
		// Modifiers mix keywords and annotations; only the annotations go to the informant as the
		// ones already present.
		for (Object modifier : found[0].modifiers())
			if (modifier instanceof Annotation)
				existing.add((Annotation) modifier);
		// Enum and annotation type declarations count as "type" here, as classes do.
		String location = found[0] instanceof MethodDeclaration ? "method" : found[0] instanceof FieldDeclaration ? "field" : "type"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		return informant.getAnnotations(found[0], location, type, existing, icu);
	}

	/**
	 * As the new-bean wizard: fills the bean's template from a template bean with the package, the
	 * class and the PROPERTY=VALUE pairs, and writes it into src.
	 */
	public static IFile newBean(IProject project, String kind, String pkg, String name, String... properties) throws Exception
	{
		// kinds and templates are parallel: the index of the kind chooses the template, so
		// "autokey" gives k = 3, an EntityTemplateBean with automatic key generation and the
		// auto-key entity template.
		String[] kinds = { "session", "message", "entity", "autokey" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		String[] templates = { EJBProjectTemplateBean.NEW_SESSION_BEAN, EJBProjectTemplateBean.NEW_MESSAGE_BEAN,
				EJBProjectTemplateBean.NEW_ENTITY_BEAN, EJBProjectTemplateBean.NEW_ENTITY_BEAN_AUTO_KEY };
		int k = Arrays.asList(kinds).indexOf(kind);
		if (k < 0)
			throw new IllegalArgumentException("unknown kind of bean " + kind); //$NON-NLS-1$
		EJBProjectTemplateBean bean = k < 2 ? new EJBProjectTemplateBean() : new EntityTemplateBean();
		bean.setPackageName(pkg);
		bean.setClassName(name);
		if (k == 3)
			((EntityTemplateBean) bean).setAutomaticKeyGeneration(true);
		// Each PROPERTY=VALUE calls the public String setter named after the key, split at the
		// first '=': "tableName=ORDERS" calls setTableName("ORDERS"). A missing setter throws
		// NoSuchMethodException, which start does not catch.
		for (String pair : properties)
		{
			String key = pair.substring(0, pair.indexOf('='));
			bean.getClass().getMethod("set" + Character.toUpperCase(key.charAt(0)) + key.substring(1), String.class) //$NON-NLS-1$
					.invoke(bean, pair.substring(pair.indexOf('=') + 1));
		}
		// The template sees the filled bean under EJB_CONTEXT_KEY.
		String text = FileTemplateBeanAdapter.create(templates[k], Collections.singletonMap(EJBProjectTemplateBean.EJB_CONTEXT_KEY, bean));
		IFolder folder = project.getFolder("src"); //$NON-NLS-1$
		// Each package segment is a folder under src, created when absent: "com.x" gives
		// src/com/x.
		for (String segment : pkg.split("\\.")) //$NON-NLS-1$
		{
			folder = folder.getFolder(segment);
			if (!folder.exists())
				folder.create(true, true, null);
		}
		IFile file = folder.getFile(name + ".java"); //$NON-NLS-1$
		// IFile.create fails when the file already exists, so an existing bean is never
		// overwritten.
		file.create(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)), true, null);
		return file;
	}

	private static void failOnError(IStatus status) throws CoreException
	{
		// Only ERROR severity fails the command; warnings and cancellations pass.
		if (status.getSeverity() == IStatus.ERROR)
			throw new CoreException(status);
	}

	private static void printFiles(IContainer folder) throws CoreException
	{
		if (folder.exists())
		{
			// Returning true makes the visitor descend into every subfolder; only files are
			// printed, and a folder that does not exist prints nothing.
			folder.accept(new IResourceVisitor() {
				public boolean visit(IResource res)
				{
					if (res instanceof IFile)
						System.out.println("file: " + res.getFullPath() + (res.isDerived() ? " (derived)" : "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					return true;
				}
			});
		}
	}

	private static void printProject(IProject project) throws CoreException
	{
		IProjectDescription desc = project.getDescription();
		System.out.println("natures: " + Arrays.toString(desc.getNatureIds())); //$NON-NLS-1$
		StringBuilder spec = new StringBuilder();
		for (ICommand c : desc.getBuildSpec())
			spec.append(spec.length() > 0 ? ", " : "").append(c.getBuilderName()); //$NON-NLS-1$ //$NON-NLS-2$
		System.out.println("build spec: [" + spec + "]"); //$NON-NLS-1$ //$NON-NLS-2$
		// A project without the Java nature has no Java project, so its classpath is not printed.
		if (JavaCore.create(project).exists())
		{
			for (IClasspathEntry e : JavaCore.create(project).getRawClasspath())
				System.out.println("classpath: " + e.getPath()); //$NON-NLS-1$
		}
	}
}
