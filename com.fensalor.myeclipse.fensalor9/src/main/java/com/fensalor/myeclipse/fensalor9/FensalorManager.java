/*
 * Starts, stops and drives a Fensalor server from the IDE, along with deploy, undeploy and
 * stop-application runs of the deployer class. Each public run method calls a private helper. The
 * helper builds the main class, classpath, VM and program arguments from the plugin preference
 * store through ParameterizedArgument, calls JavaVMUtility.execute, and passes the returned Launch
 * to JavaVMUtility.showInDebugger. The protected overrides give the EASIEServerManager base class
 * the same pieces per Mode as unresolved ParameterizedArgument descriptors.
 * createLaunchConfiguration saves the startup command line instead of running it. Preferences are
 * read on every call, so edits take effect on the next launch.
 */
package com.fensalor.myeclipse.fensalor9;

import com.genuitec.eclipse.core.JavaVMUtility;
import com.genuitec.eclipse.core.ParameterizedArgument;
import com.genuitec.eclipse.easie.core.EASIEServerManager;
import com.genuitec.eclipse.easie.core.IAppServer;
import com.genuitec.eclipse.easie.core.IAppServerManager;
import com.genuitec.eclipse.wdt.jsp.debug.JSPSourceLocator;

import java.net.URL;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.Launch;
import org.eclipse.debug.core.model.ISourceLocator;
import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Has two parallel paths: private helpers that resolve arguments to strings and launch at once,
 * and Mode-based overrides that hand descriptors to the base class. A change to classpath or
 * arguments usually has to be made in both places to keep them in step.
 */
public class FensalorManager extends EASIEServerManager
{
    /** ctor */
    public FensalorManager(IAppServer appServer)
    {
        // The app server is kept only by the base class; no method here reads it, and all settings
        // come from the plugin preference store.
        super(appServer);
    }

    /** @see FensalorManager#startFensalor(String, boolean, String) */
    @Override
	public void start(String theServerId, boolean isDebugMode, String launchname) throws CoreException
    {
        // The launch built by startFensalor is passed to showInDebugger so it appears in the debug
        // view.
        JavaVMUtility.showInDebugger(startFensalor(theServerId, isDebugMode, launchname));
    }

    /**
     * Registers the launch with the platform launch manager. The run methods in this class call
     * the static JavaVMUtility.showInDebugger rather than this override.
     */
    @Override
	public void showInDebugger(Launch theLaunch) throws CoreException
    {
        // Once added to the launch manager, the launch and its process can be seen and ended like
        // any other launch.
        DebugPlugin.getDefault().getLaunchManager().addLaunch(theLaunch);
    }

    /** @see FensalorManager#stopFensalor(String) */
    @Override
	public void stop(String theServerId) throws CoreException
    {
        // Shutdown runs as its own short Java process with the server id as its label. It does not
        // act on the running server's launch object.
        JavaVMUtility.showInDebugger(stopFensalor(theServerId));
    }
    
    /** @see FensalorManager#deployToFensalor(IPath) */
    public void runDeployer(IPath theDeployedArchivePath) throws CoreException
    {
        JavaVMUtility.showInDebugger(deployToFensalor(theDeployedArchivePath));
    }

    /** @see FensalorManager#undeployFromFensalor(IPath) */
    public void runUndeployer(IPath theDeployedArchivePath) throws CoreException
    {
        JavaVMUtility.showInDebugger(undeployFromFensalor(theDeployedArchivePath));
    }
    
    /** @see FensalorManager#stopApplicationFromFensalor(IPath) */
    public void runStopApplication(IPath theDeployedArchivePath) throws CoreException
    {
        JavaVMUtility.showInDebugger(stopApplicationFromFensalor(theDeployedArchivePath));
    }
    
    /**
     * Builds the shutdown launch with the same classpath and VM arguments as startup, so both
     * processes load the same server classes.
     */
    private Launch stopFensalor(String theServerId) throws CoreException
    {
        IPreferenceStore prefStore = FensalorLauncherPlugin.getInstance().getPreferenceStore();
        
        // The shutdown main class matches the one getClassName returns for Mode.SHUTDOWN. Keep the
        // two in step if either changes.
        return JavaVMUtility.execute("com.fensalor.server.Shutdown",
                                     getStartupClasspathArgs(),
                                     getStartupVMArgs(),
                                     getShutdownProgramArgs(),
                                     FensalorLauncherPlugin.getInstance().getPreferenceStore().getString(FensalorConstant.FENSALOR_HOME_KEY),
                                     JavaVMUtility.getVMInstall(prefStore.getString(FensalorConstant.JDK_INSTALLATION_NAME_KEY)),
                                     true,
                                     theServerId,
                                     "", // no launch name,
                                     new JSPSourceLocator(),
                                     false);
    }
    
    /**
     * Used only by start, which passes in the caller's debug flag and launch name without changing
     * them.
     */
    private Launch startFensalor(String theServerId, boolean isDebugMode, String launchname) throws CoreException
    {
        IPreferenceStore prefStore = FensalorLauncherPlugin.getInstance().getPreferenceStore();
        
        // The startup main class matches the non-shutdown branch of getClassName and the class
        // used by createLaunchConfiguration.
        return JavaVMUtility.execute("com.fensalor.server.Main",
                                     getStartupClasspathArgs(),
                                     getStartupVMArgs(),
                                     getStartupProgramArgs(),
                                     FensalorLauncherPlugin.getInstance().getPreferenceStore().getString(FensalorConstant.FENSALOR_HOME_KEY),
                                     JavaVMUtility.getVMInstall(prefStore.getString(FensalorConstant.JDK_INSTALLATION_NAME_KEY)),
                                     isDebugMode,
                                     theServerId,
                                     launchname,
                                     new JSPSourceLocator(),
                                     false);
    }
    
    /** Run the Fensalor Deployer to deploy an archive to a running Fensalor instance. */
    private Launch deployToFensalor(IPath deployedPath) throws CoreException
    {
        // The preference store supplies the JDK installation name that selects the VM for the
        // deployer process.
        final IPreferenceStore prefStore = FensalorLauncherPlugin.getInstance().getPreferenceStore();
        // Each call returns a newly converted array, so writing into it below changes no shared
        // argument list.
        final String[] programArgs = getDeploymentProgramArgs();
        // Asks for two trailing slots with "deploy". The second to last gets the archive name
        // without its folder or extension, e.g. /work/app.ear gives "app". The array must have at
        // least two entries, or this index is out of range.
        programArgs[programArgs.length - 2] = deployedPath.removeFileExtension().lastSegment();
        // The last slot gets the full archive path in the platform's form, e.g. /work/app.ear on
        // Unix or C:\work\app.ear on Windows.
        programArgs[programArgs.length - 1] = deployedPath.toOSString();

        // Runs without debug mode under the fixed label "Fensalor Deployer"; the same pattern is
        // used for undeploy and stop-application.
        return JavaVMUtility.execute(FensalorServerUtil.DEPLOYER_CLASS,
                                     getStartupClasspathArgs(),
                                     getStartupVMArgs(),
                                     programArgs,
                                     FensalorLauncherPlugin.getInstance().getPreferenceStore().getString(FensalorConstant.FENSALOR_HOME_KEY),
                                     JavaVMUtility.getVMInstall(prefStore.getString(FensalorConstant.JDK_INSTALLATION_NAME_KEY)),
                                     false,
                                     "Fensalor Deployer",
                                     "", // no launch name
                                     new JSPSourceLocator(),
                                     false);
    }

    /** Run the Fensalor Stop Application to stop an archive on a running Fensalor instance. */
    private Launch stopApplicationFromFensalor(IPath deployedPath) throws CoreException
    {
        // Same pattern as deployToFensalor, but only the application name is passed.
        final IPreferenceStore prefStore = FensalorLauncherPlugin.getInstance().getPreferenceStore();
        // getStopAppsArgs asks for one trailing slot with the "stop" action, so only the last
        // index is written here.
        final String[] programArgs = getStopAppsArgs();
        // Takes the application name from the archive file name without its extension, e.g.
        // /work/shop.war gives "shop". The deploy step uses the same rule, so the names match.
        programArgs[programArgs.length - 1] = deployedPath.removeFileExtension().lastSegment();
        // Runs the same deployer class as deploy and undeploy. Only the action word and the
        // trailing arguments differ.
        return JavaVMUtility.execute(FensalorServerUtil.DEPLOYER_CLASS,
                                     getStartupClasspathArgs(),
                                     getStartupVMArgs(),
                                     programArgs,
                                     FensalorLauncherPlugin.getInstance().getPreferenceStore().getString(FensalorConstant.FENSALOR_HOME_KEY),
                                     JavaVMUtility.getVMInstall(prefStore.getString(FensalorConstant.JDK_INSTALLATION_NAME_KEY)),
                                     false,
                                     "Fensalor Stop Application",
                                     "", // no launch name
                                     new JSPSourceLocator(),
                                     false);
    }

    /** Run the Fensalor Deployer to undeploy an archive from a running Fensalor instance. */
    private Launch undeployFromFensalor(IPath deployedPath) throws CoreException
    {
        // Reads the store for the JDK installation name, as the other deployer runs do.
        final IPreferenceStore prefStore = FensalorLauncherPlugin.getInstance().getPreferenceStore();
        // Conversion uses the "undeploy" action with one trailing slot, which is filled on the
        // next line.
        final String[] programArgs = getUndeploymentProgramArgs();
        // Undeploy names the application the same way deploy did: last path segment without its
        // extension. If the archive is renamed between the two, the names no longer match.
        programArgs[programArgs.length - 1] = deployedPath.removeFileExtension().lastSegment();

        // Launched under the label "Fensalor Undeployer" so it can be told apart from deploy and
        // stop runs in the debug view.
        return JavaVMUtility.execute(FensalorServerUtil.DEPLOYER_CLASS,
                                     getStartupClasspathArgs(),
                                     getStartupVMArgs(),
                                     programArgs,
                                     FensalorLauncherPlugin.getInstance().getPreferenceStore().getString(FensalorConstant.FENSALOR_HOME_KEY),
                                     JavaVMUtility.getVMInstall(prefStore.getString(FensalorConstant.JDK_INSTALLATION_NAME_KEY)),
                                     false,
                                     "Fensalor Undeployer",
                                     "", // no launch name
                                     new JSPSourceLocator(),
                                     false);
    }

    /**
     * Same builder as deploy and undeploy, with the "stop" action and one reserved trailing
     * argument.
     */
    private String[] getStopAppsArgs()
    {
        // The preference store resolves any preference-backed entries to their current values when
        // converting.
        return ParameterizedArgument.convertToStringArray(FensalorServerUtil.getDeployerProgramArgs("stop", 1), FensalorLauncherPlugin.getInstance().getPreferenceStore());
    }

    /** get the command-line args for starting Fensalor. */
    private String[] getStartupVMArgs()
    {
        // Resolves the server's startup VM arguments against current preferences. Shutdown and the
        // deployer runs use them too.
        return ParameterizedArgument.convertToStringArray(FensalorServerUtil.getStartupVMArgs(), FensalorLauncherPlugin.getInstance().getPreferenceStore());
    }
    
    /** get the command-line args for starting Fensalor. */
    private String[] getStartupClasspathArgs()
    {
        // Order: the server entries from FensalorServerUtil, then the PREPEND_CLASSPATH entry, then
        // the OPTIONAL_CLASSPATH entry.
        List classpath = FensalorServerUtil.getClasspath();
        // The two preference entries are added to the list returned by getClasspath, so the list
        // must be modifiable.
        classpath.add(new ParameterizedArgument(null, FensalorConstant.PREPEND_CLASSPATH_KEY, ParameterizedArgument.PREFERENCE, true));
        classpath.add(new ParameterizedArgument(null, FensalorConstant.OPTIONAL_CLASSPATH_KEY, ParameterizedArgument.PREFERENCE, true));
        
        // The list is untyped, so the cast to ParameterizedArgument[] assumes every element added
        // by getClasspath is a ParameterizedArgument. Any other element would make toArray fail.
        return ParameterizedArgument.convertToStringArray((ParameterizedArgument[]) classpath.toArray(new ParameterizedArgument[0]), FensalorLauncherPlugin.getInstance().getPreferenceStore());
    }
    
    /** get the command-line args for starting Fensalor. */
    private String[] getStartupProgramArgs()
    {
        return ParameterizedArgument.convertToStringArray(FensalorServerUtil.getStartupProgramArgs(), FensalorLauncherPlugin.getInstance().getPreferenceStore());
    }
    
    /** get the command-line args for shutting down Fensalor. */
    private String[] getShutdownProgramArgs()
    {
        return ParameterizedArgument.convertToStringArray(FensalorServerUtil.getShutdownProgramArgs(), FensalorLauncherPlugin.getInstance().getPreferenceStore());
    }

    /** get the command-line args for deploying Fensalor. */
    private String[] getDeploymentProgramArgs()
    {
        return ParameterizedArgument.convertToStringArray(FensalorServerUtil.getDeployerProgramArgs("deploy", 2), FensalorLauncherPlugin.getInstance().getPreferenceStore());
    }
    
    /** get the command-line args for undeploying Fensalor. */
    private String[] getUndeploymentProgramArgs()
    {
        return ParameterizedArgument.convertToStringArray(FensalorServerUtil.getDeployerProgramArgs("undeploy", 1), FensalorLauncherPlugin.getInstance().getPreferenceStore());
    }
    
    /** 
     * Creates a launch configuration for starting Fensalor.
     */
    public ILaunchConfigurationWorkingCopy createLaunchConfiguration(
            String projectName, String serverId, boolean isDebugMode, String bundleName, String launchName, URL imageURL, String baseDeploymentLocation
            ) throws CoreException
    {
        // imageURL must not be null, because its toString() is passed on. The configuration uses
        // the startup class and arguments, not the shutdown ones.
        IPreferenceStore prefStore = FensalorLauncherPlugin.getInstance().getPreferenceStore();
        
        // Builds the same command line as startFensalor, but as a saved launch configuration instead
        // of an immediate launch.
        return JavaVMUtility.createLaunchConfiguration("com.fensalor.server.Main",
                                     getStartupClasspathArgs(),
                                     getStartupVMArgs(),
                                     getStartupProgramArgs(),
                                     FensalorLauncherPlugin.getInstance().getPreferenceStore().getString(FensalorConstant.FENSALOR_HOME_KEY),
                                     JavaVMUtility.getVMInstall(prefStore.getString(FensalorConstant.JDK_INSTALLATION_NAME_KEY)),
                                     isDebugMode,
                                     new JSPSourceLocator(),
                                     projectName,
                                     serverId,
                                     bundleName,
                                     launchName,
                                     imageURL.toString(),
                                     baseDeploymentLocation);
    }

    /** @see EASIEServerManager#getClassName(com.genuitec.eclipse.easie.core.IAppServerManager.Mode) */
    @Override
    protected String getClassName(IAppServerManager.Mode mode)
    {
        // Any mode other than SHUTDOWN, including debug or run, starts the server main class.
        return mode == IAppServerManager.Mode.SHUTDOWN ? "com.fensalor.server.Shutdown" : "com.fensalor.server.Main";
    }

    /** @see EASIEServerManager#getClasspathArgs(com.genuitec.eclipse.easie.core.IAppServerManager.Mode) */
    @Override
    protected ParameterizedArgument[] getClasspathArgs(IAppServerManager.Mode mode)
    {
        // Same entries, in the same order, as getStartupClasspathArgs. Here they are left
        // unresolved so the base class can convert them later. The mode is ignored.
        List classpath = FensalorServerUtil.getClasspath();
        // Built the same way as the two entries in getStartupClasspathArgs. Change both lists
        // together.
        classpath.add(new ParameterizedArgument(null, FensalorConstant.PREPEND_CLASSPATH_KEY, ParameterizedArgument.PREFERENCE, true));
        classpath.add(new ParameterizedArgument(null, FensalorConstant.OPTIONAL_CLASSPATH_KEY, ParameterizedArgument.PREFERENCE, true));
        // Returns descriptors rather than strings, so preference values are looked up only when
        // the base class converts them.
        return (ParameterizedArgument[]) classpath.toArray(new ParameterizedArgument[0]);
    }

    /** @see EASIEServerManager#getDirectory(com.genuitec.eclipse.easie.core.IAppServerManager.Mode) */
    @Override
    protected ParameterizedArgument getDirectory(IAppServerManager.Mode mode)
    {
        // Working directory is <FENSALOR_HOME>/domains/<DOMAIN_NAME>/bin, e.g. domain "mydomain"
        // gives domains/mydomain/bin under the home.
        return new ParameterizedArgument("domains/" + FensalorLauncherPlugin.getInstance().getPreferenceStore().getString(FensalorConstant.DOMAIN_NAME_KEY) + "/bin",
                                          FensalorConstant.FENSALOR_HOME_KEY, ParameterizedArgument.PREFERENCE, true);
    }

    /** @see EASIEServerManager#getProgramArgs(com.genuitec.eclipse.easie.core.IAppServerManager.Mode) */
    @Override
    protected ParameterizedArgument[] getProgramArgs(IAppServerManager.Mode mode)
    {
        // All modes get the same single descriptor: the user's optional program arguments. The
        // server arguments from FensalorServerUtil.getStartupProgramArgs used by startFensalor are
        // not included here.
        ParameterizedArgument[] args = new ParameterizedArgument[1];
        // Uses the three-argument constructor, unlike the classpath entries, which pass true as a
        // fourth argument.
        args[0] = new ParameterizedArgument(null, FensalorConstant.OPTIONAL_PROGRAM_ARGS_KEY, ParameterizedArgument.PREFERENCE);
        // The array always has exactly one element, whatever the mode.
        return args;
    }

    /** @see EASIEServerManager#getSourceLocator() */
    @Override
    protected ISourceLocator getSourceLocator() throws CoreException
    {
        // Returns the same locator type that every launch in this class uses, so stepping into
        // JSPs behaves the same on both paths.
        return new JSPSourceLocator();
    }

    /** @see EASIEServerManager#getVMArgs(com.genuitec.eclipse.easie.core.IAppServerManager.Mode) */
    @Override
    protected ParameterizedArgument[] getVMArgs(IAppServerManager.Mode mode)
    {
        // For every mode, the only VM argument is the user's optional VM arguments preference.
        // This differs from getStartupVMArgs, which the direct launches use.
        ParameterizedArgument[] args = new ParameterizedArgument[1];
        // Like the program arguments, this is built with the three-argument constructor and a null
        // first argument.
        args[0] = new ParameterizedArgument(null, FensalorConstant.OPTIONAL_VM_ARGS_KEY, ParameterizedArgument.PREFERENCE);
        // The array is new on each call, so the base class may change it without affecting later
        // calls.
        return args;
    }
}
