package com.fensalor.myeclipse.fensalor9;

import com.genuitec.eclipse.core.JavaVMUtility;
import com.genuitec.eclipse.core.ParameterizedArgument;
import com.genuitec.eclipse.core.util.Util;
import com.genuitec.eclipse.easie.core.EASIEPlugin;

import java.io.File;
import java.util.ResourceBundle;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPluginDescriptor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.launching.IVMInstall;
import org.eclipse.jdt.launching.JavaRuntime;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.IStartup;

public class FensalorLauncherPlugin extends EASIEPlugin implements IStartup
{
    /**
     * Plugin identifier string used to tie this plugin to its configuration.
     */
    public static final String PLUGIN_ID = "com.fensalor.myeclipse.fensalor9";
    
    private static FensalorLauncherPlugin plugin;
    /**
     * Loaded once when the class initializes; if the bundle is missing, class loading fails and no
     * instance can be created.
     */
    private static ResourceBundle resource = ResourceBundle.getBundle(FensalorConstant.PROPERTY_FILENAME_ROOT);
    
    /** Constructor used by the platform, which creates the plugin as its bundle's activator. */
    public FensalorLauncherPlugin()
    {
        this(null);
    }
    
    /**
     * Constructor
     */
    public FensalorLauncherPlugin(IPluginDescriptor theDescriptor)
    {
        super(theDescriptor);
        
        // Set only after super() returns, so getInstance() yields null until the platform has
        // built this plugin.
        plugin = this;
    }
    
    /**
     * Returns the shared instance
     */
    public static FensalorLauncherPlugin getInstance()
    {
        return plugin;
    }
    
    /**
     * Returns the string for the given key from the plugin's resource bundle.
     */
    public String getResourceString(String key)
    {
        // Throws MissingResourceException for an unknown key rather than returning null.
        return resource.getString(key);
    }
    
    @Override
    protected void initializeDefaultPreferences(IPreferenceStore store)
    {
        String vmName = store.getString(FensalorConstant.JDK_INSTALLATION_NAME_KEY);
        // An empty string means the JDK preference was never set, so a value the user chose is
        // never overwritten.
        if (vmName.length() == 0)
        {
            // If vm prefernce is not set (i.e. empty string means unset) - set the default VM.
            IVMInstall defaultVM = JavaRuntime.getDefaultVMInstall();
            String defaultVMName = (defaultVM == null) ? "" : defaultVM.getName();
            store.setValue(FensalorConstant.JDK_INSTALLATION_NAME_KEY, defaultVMName);
            // Saved at once so the chosen default VM survives a restart.
            savePluginPreferences();
        }
    }
    
    public String isConfigured()
    {
        IPreferenceStore prefs = getPreferenceStore();
        String fensalorHome = prefs.getString(FensalorConstant.FENSALOR_HOME_KEY);
        String jdkName = prefs.getString(FensalorConstant.JDK_INSTALLATION_NAME_KEY);
        
        // The home directory is checked before the JDK, so a bad home hides any JDK problem; the
        // result is the prompt text, not its key.
        if (fensalorHome == null || fensalorHome.length() == 0 || !new File(fensalorHome).isDirectory())
            return getResourceString(FensalorConstant.FENSALOR_HOME_PROMPT_KEY);
        
        String errorMessage = innerIsConfigured();
        if (errorMessage != null)
            return errorMessage;

        // JDK_HOME and LIBRARY_PATH are written only after both checks pass.
        getPreferenceStore().setValue(FensalorConstant.JDK_HOME_KEY, JavaVMUtility.getVMInstallLocation(jdkName).getAbsolutePath());
        buildJavaLibraryPath();
        
        return null;
    }
    
    /** build the property to use for the library path of the java process. */
    private void buildJavaLibraryPath()
    {
        IPreferenceStore prefs = getPreferenceStore();
        StringBuffer libraryPath = new StringBuffer(128);
        // The whole path is wrapped in one pair of quotes, e.g. "/opt/jdk/bin:/a:/b" on a ':'
        // separator platform.
        libraryPath.append('"');
        libraryPath.append(JavaVMUtility.getVMInstallLocation(prefs.getString(FensalorConstant.JDK_INSTALLATION_NAME_KEY)).getAbsolutePath());
        libraryPath.append(File.separator);
        libraryPath.append("bin");

        // Add user-defined (optional) libraries
        String optValue = prefs.getString(FensalorConstant.OPTIONAL_LIBRARYPATH_KEY);
        if (optValue != null && optValue.trim().length() > 0)
        {
            ParameterizedArgument[] optLibs = new ParameterizedArgument[] {new ParameterizedArgument(null, FensalorConstant.OPTIONAL_LIBRARYPATH_KEY, ParameterizedArgument.PREFERENCE, true)};
            String[] optEntries = ParameterizedArgument.convertToStringArray(optLibs, prefs);
            for (int i = 0; i < optEntries.length; i++)
            {
                libraryPath.append(File.pathSeparator);
                // Inner quotes are stripped so the single outer pair stays balanced.
                libraryPath.append(optEntries[i].replaceAll("\"", "")); // remove quotes; they will be added below for us. 
            }
        }
        
        libraryPath.append('"');
        
        prefs.setValue(FensalorConstant.LIBRARY_PATH_KEY, libraryPath.toString());
    }
    
    /**
     * @return null if configured, a string describing the missing type if not configured.
     */
    public String innerIsConfigured()
    {
        // On Mac the JDK check is skipped and the plugin always counts as configured here.
        if (!Util.isMacPlatform())
        {
            IPreferenceStore prefStore = getPreferenceStore();
            String jdkName = prefStore.getString(FensalorConstant.JDK_INSTALLATION_NAME_KEY);
            IVMInstall vmInstall = JavaVMUtility.getVMInstall(jdkName);
            if (vmInstall == null)
                return getResourceString(FensalorConstant.JDK_INSTALLATION_NAME_PROMPT_KEY);
            
            File installLocation = vmInstall.getInstallLocation();
            File jreDir = new File(installLocation, "jre");
            // Requires a nested "jre" directory, so an install without one is rejected.
            if (!installLocation.exists() || !jreDir.exists())
                return getResourceString(FensalorConstant.JDK_INSTALLATION_NAME_PROMPT_KEY);
        }
        
        return null;
    }
    
    /** 
     * Plugin startup; also initializes the default Fensalor server.
     */
    @Override
	public void startup() throws CoreException
    {
        super.startup();
        
        // Called only for its side effect; the returned server is discarded.
        FensalorServer.getDefault();
    }
    
    public void earlyStartup()
    {
        try
        {
            // earlyStartup cannot throw checked exceptions, so a startup failure is logged
            // instead.
            startup();
        }
        catch (CoreException ex)
        {
            log(ex);
        }
    }
    
    /**
     * Shorthand method for logging a simple message.
     */
    public void log(String msg)
    {
        log(msg, IStatus.INFO);
    }
    
    /**
     * Shorthand method for logging a simple message with specific IStatus severity.
     */
    public void log(String msg, int theIStatusSeverity)
    {
        log(msg, null, theIStatusSeverity);
    }
    
    /**
     * Log a stack trace.
     */
    public void log(Exception ex)
    {
        log("", ex);
    }
    
    /**
     * Log a stack trace and an accompanying message.
     */
    public void log(String msg, Exception ex)
    {
        log(msg, ex, IStatus.ERROR);
    }
    
    /**
     * Log a stack trace and an accompanying message with an explicit status code.
     */
    public void log(String msg, Exception ex, int theIStatusSeverity)
    {
        int severity = theIStatusSeverity;
        // Severities outside OK..CANCEL fall back to INFO; the status code is always OK and a null
        // message is logged as "<null>".
        if (severity < IStatus.OK || severity > IStatus.CANCEL)
            severity = IStatus.INFO;
        
        getLog().log(new Status(severity, getDescriptor().getUniqueIdentifier(), IStatus.OK, msg == null ? "<null>" : msg, ex));
    }
    
    /**
     * Log an IStatus.
     */
    public void log(IStatus theStatus)
    {
        getLog().log(theStatus);
    }
}
