/*
 * Stand-in for the IDE host's Java VM helpers: finding installed VMs by name, and running a Java
 * program through JDT's VM runners or as a Java Application launch configuration.
 */
package com.genuitec.eclipse.core;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.core.Launch;
import org.eclipse.debug.core.model.ISourceLocator;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.launching.IJavaLaunchConfigurationConstants;
import org.eclipse.jdt.launching.IVMInstall;
import org.eclipse.jdt.launching.IVMInstall2;
import org.eclipse.jdt.launching.IVMInstallType;
import org.eclipse.jdt.launching.JavaRuntime;
import org.eclipse.jdt.launching.VMRunnerConfiguration;

public class JavaVMUtility {

	/** Prefix of the launch configuration attributes that keep the server's own values. */
	public static final String ATTR_PREFIX = "com.genuitec.eclipse.core.";

	/** @return the installed VM of that name among all install types, or null */
	public static IVMInstall getVMInstall(String name) {
		for (IVMInstallType type : JavaRuntime.getVMInstallTypes()) {
			IVMInstall vm = type.findVMInstallByName(name);
			if (vm != null)
				return vm;
		}
		return null;
	}

	public static File getVMInstallLocation(String name) {
		return getVMInstall(name).getInstallLocation();
	}

	/** @return whether the named VM is a JDK, that is holds a Java compiler */
	public static boolean vmIsFullJDK(String name) {
		IVMInstall vm = getVMInstall(name);
		if (vm == null)
			return false;
		File bin = new File(vm.getInstallLocation(), "bin");
		return new File(bin, "javac").isFile() || new File(bin, "javac.exe").isFile();
	}

	/**
	 * Runs the main class on the VM, in debug or run mode, into a new launch named for the launch
	 * name, or the server id where it has none.
	 *
	 * @param unused not needed by this stand-in
	 */
	public static Launch execute(String mainClass, String[] classpath, String[] vmArgs, String[] programArgs,
			String workingDirectory, IVMInstall vm, boolean debug, String serverId, String launchName,
			ISourceLocator sourceLocator, boolean unused) throws CoreException {
		String mode = debug ? ILaunchManager.DEBUG_MODE : ILaunchManager.RUN_MODE;
		VMRunnerConfiguration config = new VMRunnerConfiguration(mainClass, classpath);
		config.setVMArguments(vmArgs);
		config.setProgramArguments(programArgs);
		config.setWorkingDirectory(workingDirectory);
		// JDT's debugger reads its options from the launch's configuration: an unsaved one named for the launch.
		Launch launch = new Launch(javaApplication(launchName.isEmpty() ? serverId : launchName), mode, sourceLocator);
		vm.getVMRunner(mode).run(config, launch, null);
		return launch;
	}

	/** Shows the launch in the Debug view and the console. */
	public static void showInDebugger(Launch launch) {
		DebugPlugin.getDefault().getLaunchManager().addLaunch(launch);
	}

	/**
	 * @return a new, unsaved Java Application configuration that runs the main class as given, in a
	 *         Java project of that name, made where missing; the server's other values are kept
	 *         as attributes named with ATTR_PREFIX
	 */
	public static ILaunchConfigurationWorkingCopy createLaunchConfiguration(String mainClass, String[] classpath,
			String[] vmArgs, String[] programArgs, String workingDirectory, IVMInstall vm, boolean debug,
			ISourceLocator sourceLocator, String projectName, String serverId, String bundleName, String launchName,
			String imageURL, String baseDeploymentLocation) throws CoreException {
		// Eclipse's Java Application tab and launcher ask for an existing, open Java project.
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
		if (!project.exists()) {
			IProjectDescription description = project.getWorkspace().newProjectDescription(projectName);
			description.setNatureIds(new String[] { JavaCore.NATURE_ID });
			project.create(description, null);
		}
		project.open(null);
		// ... whose compliance is no higher than the VM's, or the JRE tab refuses the VM.
		IJavaProject javaProject = JavaCore.create(project);
		Map<String, String> options = javaProject.getOptions(false);
		String version = ((IVMInstall2) vm).getJavaVersion();
		JavaCore.setComplianceOptions(version.startsWith("1.") ? version.substring(0, 3) : version.split("\\D")[0], options);
		javaProject.setOptions(options);
		ILaunchConfigurationWorkingCopy config = javaApplication(
				DebugPlugin.getDefault().getLaunchManager().generateLaunchConfigurationName(launchName));
		List<String> entries = new ArrayList<>();
		for (String entry : classpath)
			entries.add(JavaRuntime.newArchiveRuntimeClasspathEntry(new Path(entry)).getMemento());
		config.setAttribute(IJavaLaunchConfigurationConstants.ATTR_MAIN_TYPE_NAME, mainClass);
		config.setAttribute(IJavaLaunchConfigurationConstants.ATTR_DEFAULT_CLASSPATH, false);
		config.setAttribute(IJavaLaunchConfigurationConstants.ATTR_CLASSPATH, entries);
		config.setAttribute(IJavaLaunchConfigurationConstants.ATTR_VM_ARGUMENTS, DebugPlugin.renderArguments(vmArgs, null));
		config.setAttribute(IJavaLaunchConfigurationConstants.ATTR_PROGRAM_ARGUMENTS, DebugPlugin.renderArguments(programArgs, null));
		config.setAttribute(IJavaLaunchConfigurationConstants.ATTR_WORKING_DIRECTORY, workingDirectory);
		config.setAttribute(IJavaLaunchConfigurationConstants.ATTR_JRE_CONTAINER_PATH, JavaRuntime.newJREContainerPath(vm).toPortableString());
		config.setAttribute(IJavaLaunchConfigurationConstants.ATTR_PROJECT_NAME, projectName);
		config.setAttribute(ATTR_PREFIX + "debug", debug);
		config.setAttribute(ATTR_PREFIX + "serverId", serverId);
		config.setAttribute(ATTR_PREFIX + "bundleName", bundleName);
		config.setAttribute(ATTR_PREFIX + "imageURL", imageURL);
		config.setAttribute(ATTR_PREFIX + "baseDeploymentLocation", baseDeploymentLocation);
		return config;
	}

	private static ILaunchConfigurationWorkingCopy javaApplication(String name) throws CoreException {
		return DebugPlugin.getDefault().getLaunchManager()
				.getLaunchConfigurationType(IJavaLaunchConfigurationConstants.ID_JAVA_APPLICATION).newInstance(null, name);
	}
}
