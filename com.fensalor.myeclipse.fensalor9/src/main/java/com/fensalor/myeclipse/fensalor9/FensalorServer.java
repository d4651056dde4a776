package com.fensalor.myeclipse.fensalor9;

import com.genuitec.eclipse.core.GenuitecCoreException;
import com.genuitec.eclipse.easie.core.EASIECore;
import com.genuitec.eclipse.easie.core.IAppServer;
import com.genuitec.eclipse.easie.core.IAppServerManager;

import java.io.File;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.jface.preference.IPreferenceStore;

/**
 * The Fensalor 9 server as the host sees it. Its id is the plugin's id.
 */
public class FensalorServer implements IAppServer
{
    private static FensalorServer defaultServer;
    
    private final FensalorManager manager = new FensalorManager(this);
    
    /**
     * Returns the default server, made and registered with the host on the first call.
     */
    public static synchronized FensalorServer getDefault()
    {
        if (defaultServer == null)
        {
            defaultServer = new FensalorServer();
            EASIECore.getDefault().addServer(defaultServer);
        }
        return defaultServer;
    }
    
    public String getId()
    {
        return FensalorLauncherPlugin.PLUGIN_ID;
    }
    
    public IAppServerManager getServerManager()
    {
        return manager;
    }
    
    /** @see FensalorLauncherPlugin#isConfigured() */
    public String getValidationMessage()
    {
        return FensalorLauncherPlugin.getInstance().isConfigured();
    }
    
    /** Creates a launch configuration that starts this server, deploying to the domain's applications folder. */
    public ILaunchConfigurationWorkingCopy createLaunchConfiguration() throws GenuitecCoreException
    {
        FensalorLauncherPlugin plugin = FensalorLauncherPlugin.getInstance();
        IPreferenceStore prefs = plugin.getPreferenceStore();
        String applications = new File(prefs.getString(FensalorConstant.FENSALOR_HOME_KEY),
                "domains" + File.separator + prefs.getString(FensalorConstant.DOMAIN_NAME_KEY) + File.separator + "applications").getPath();
        try
        {
            return manager.createLaunchConfiguration("Fensalor 9", getId(), prefs.getBoolean(FensalorConstant.START_IS_DEBUG_KEY),
                    FensalorLauncherPlugin.PLUGIN_ID, "Fensalor 9", plugin.getBundle().getEntry("icons/server.png"), applications);
        }
        catch (CoreException ex)
        {
            throw new GenuitecCoreException(ex);
        }
    }
}
