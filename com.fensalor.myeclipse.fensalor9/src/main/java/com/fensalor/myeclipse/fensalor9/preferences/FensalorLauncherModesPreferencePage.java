/*
 * Lets the user choose whether the Fensalor server launches in debug or run mode. It also offers a
 * button that builds a launch configuration for the server and opens the launch configuration
 * dialog on it. The radio choice is a field editor saved to the plugin preference store.
 * createLaunchConfiguration applies that choice first, checks that the server is enabled and
 * valid, then hands the new working copy to the debug UI.
 */
package com.fensalor.myeclipse.fensalor9.preferences;

import com.fensalor.myeclipse.fensalor9.FensalorConstant;
import com.fensalor.myeclipse.fensalor9.FensalorLauncherPlugin;
import com.fensalor.myeclipse.fensalor9.FensalorServer;
import com.genuitec.eclipse.core.GenuitecCoreException;
import com.genuitec.eclipse.core.ui.util.SWTUtil;
import com.genuitec.eclipse.core.util.UIUtil;
import com.genuitec.eclipse.core.util.Util;
import com.genuitec.eclipse.easie.core.EASIECore;
import com.genuitec.eclipse.easie.core.IAppServer;

import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.RadioGroupFieldEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class FensalorLauncherModesPreferencePage extends FieldEditorPreferencePage implements
        IWorkbenchPreferencePage {
    public FensalorLauncherModesPreferencePage() {
        super(FieldEditorPreferencePage.GRID);
        setPreferenceStore(FensalorLauncherPlugin.getInstance().getPreferenceStore());
    }
    
    /**
     * @see org.eclipse.jface.preference.IPreferencePage#performOk()
     */
    @Override
	public boolean performOk() {
        return super.performOk();
    }

    
    /**
     * @see org.eclipse.jface.preference.FieldEditorPreferencePage#createFieldEditors()
     */
    public void createFieldEditors() {
        FensalorLauncherPlugin plugin = FensalorLauncherPlugin.getInstance();
        // START_IS_DEBUG_KEY holds the string true or false, so getBoolean can read it back. The
        // radios sit in one column inside a group.
        addField(new RadioGroupFieldEditor(FensalorConstant.START_IS_DEBUG_KEY
                , plugin.getResourceString(FensalorConstant.START_IS_WHAT_PROMPT_KEY), 1
                , new String[][] { {plugin.getResourceString(FensalorConstant.START_IS_DEBUG_PROMPT_KEY), "true"},
                                  {plugin.getResourceString(FensalorConstant.START_IS_RUN_PROMPT_KEY), "false"}},
                getFieldEditorParent(), true));

        // The label and the button are plain widgets, not field editors, so they store nothing.
        Label label = new Label( getFieldEditorParent(), SWT.NONE );
        label.setText(plugin.getResourceString(FensalorConstant.OPTIONAL_PROMPT_KEY));
        Button button = SWTUtil.createPushButton(getFieldEditorParent(), plugin.getResourceString(FensalorConstant.CREATECONFIG_PROMPT_KEY), null);
        button.addSelectionListener( new SelectionAdapter() {

            @Override
			public void widgetSelected( final SelectionEvent theEvent ) {
                createLaunchConfiguration();
            }
        } );
    }

    protected void createLaunchConfiguration()
    {
        IAppServer appServer =  getServer();
        // Applies the page first, so the radio choice is saved before the posted runnable reads
        // START_IS_DEBUG_KEY from the store.
        performApply();

        // Enablement is set on the main preference page. When it is off, an error dialog explains
        // why and no configuration is created.
        boolean enabled = FensalorLauncherPlugin.getInstance().getPreferenceStore().getBoolean(FensalorConstant.SERVER_ENABLEMENT_KEY);
        if(!enabled) {
            MessageDialog.openError(getShell(), FensalorLauncherPlugin.getInstance().getResourceString(FensalorConstant.MSG_ENABLEMENTERRORTITLE_PROMPT_KEY),
                    FensalorLauncherPlugin.getInstance().getResourceString(FensalorConstant.MSG_ENABLEMENTERRORMESSAGE_PROMPT_KEY) + FensalorLauncherPlugin.getInstance().getResourceString(FensalorConstant.MSG_APPLYWARNING_PROMPT_KEY));
            return;

        }

        //check to ensure the server has been set up.
        String validationMessage = appServer.getValidationMessage();
        // A non-null validation message means the server setup is incomplete; the message is
        // formatted into the error text.
        if( validationMessage != null ){
            MessageDialog.openError( getShell(), FensalorLauncherPlugin.getInstance().getResourceString(FensalorConstant.MSG_CONFIGURATIONERRORTITLE_PROMPT_KEY),
                    Util.format(FensalorLauncherPlugin.getInstance().getResourceString(FensalorConstant.MSG_CONFIGURATIONERRORMESSAGE_PROMPT_KEY), validationMessage)+ FensalorLauncherPlugin.getInstance().getResourceString(FensalorConstant.MSG_APPLYWARNING_PROMPT_KEY) );

            return;
        }
        try {
            // Only a working copy is created here; it is then passed to the launch configuration
            // dialog.
            final ILaunchConfigurationWorkingCopy config = appServer.createLaunchConfiguration();
            SWTUtil.postOnDisplayQueue(new Runnable() {
            	
            	public void run() {
                    IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
                    Shell active = window.getShell();
            
                    boolean isDebug = getPreferenceStore().getBoolean(FensalorConstant.START_IS_DEBUG_KEY);
                    // The stored choice picks the launch group; for example, true gives the mode
                    // debug and so the debug launch group for this configuration.
                    String mode = (isDebug ? "debug" : "run"); //$NON-NLS-1$    //$NON-NLS-2$
                    String groupId = DebugUITools.getLaunchGroup(config, mode).getIdentifier();
                    DebugUITools.openLaunchConfigurationDialog(active, config, groupId, null);
                }
            });
        } catch (GenuitecCoreException e) {
            // Shows the message of the wrapped cause when there is one, otherwise the exception's
            // own message.
            MessageDialog.openError(UIUtil.getActiveShell(), FensalorLauncherPlugin.getInstance().getResourceString(FensalorConstant.DIALOG_ERRORCREATINGLAUNCHCONFIG_TITLE_PROMPT_KEY), 
                	Util.format(FensalorLauncherPlugin.getInstance().getResourceString(FensalorConstant.DIALOG_ERRORCREATINGLAUNCHCONFIG_MESSAGE_PROMPT_KEY),
                            e.getCause() != null ? e.getCause().getMessage() : e.getMessage()));
        }
    }

	/**
	 * @return IAppServer
	 */
    protected IAppServer getServer() 
    {
		// Looks the server up in the EASIE core by FensalorServer's id. createLaunchConfiguration
		// uses the result both to validate and to create the configuration.
		return EASIECore.getDefault().getServer(FensalorServer.getDefault().getId());
    }

    public void init(IWorkbench workbench) {
    }

}
