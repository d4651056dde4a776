/*
 * Builds the main Fensalor server preference page from field editors bound to the plugin
 * preference store: an enable/disable radio group, the server home directory, a domain combo, the
 * admin password and optional program arguments. The domain choices are read from the home
 * directory that is stored when the page is created. propertyChange creates a domain's
 * applications folder when the home directory editor reports a change.
 */
package com.fensalor.myeclipse.fensalor9.preferences;

import com.fensalor.myeclipse.fensalor9.FensalorConstant;
import com.fensalor.myeclipse.fensalor9.FensalorLauncherPlugin;
import com.fensalor.myeclipse.fensalor9.FensalorServerUtil;
import com.genuitec.eclipse.easie.core.ValidatingDirectoryFieldEditor;

import java.io.File;
import java.util.List;

import org.eclipse.jface.preference.ComboFieldEditor;
import org.eclipse.jface.preference.DirectoryFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.RadioGroupFieldEditor;
import org.eclipse.jface.preference.StringFieldEditor;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * Main Fensalor server preferences: enablement, home directory, domain, admin password and program
 * arguments.
 */
public class FensalorLauncherPreferencePage extends FieldEditorPreferencePage implements
        IWorkbenchPreferencePage {

    /**
     * Kept so that propertyChange can recognise events from the home directory editor and read its
     * current value.
     */
    DirectoryFieldEditor fensalorHomeDir;
    ComboFieldEditor domainNameCombo;
	
    public FensalorLauncherPreferencePage() {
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
    public void createFieldEditors() 
    {
        FensalorLauncherPlugin plugin = FensalorLauncherPlugin.getInstance();
        
        // Stored as the string true or false, which the modes page reads with getBoolean before
        // creating a launch configuration.
        addField(new RadioGroupFieldEditor(FensalorConstant.SERVER_ENABLEMENT_KEY
                , plugin.getResourceString(FensalorConstant.SERVER_ENABLEMENT_PROMPT_KEY), 1
                , new String[][] { {plugin.getResourceString(FensalorConstant.SERVER_ENABLE_PROMPT_KEY), "true"},
                                  {plugin.getResourceString(FensalorConstant.SERVER_DISABLE_PROMPT_KEY), "false"}},
                getFieldEditorParent(), true));

       
        
        this.fensalorHomeDir = new ValidatingDirectoryFieldEditor(FensalorConstant.FENSALOR_HOME_KEY, 
        		plugin.getResourceString(FensalorConstant.FENSALOR_HOME_PROMPT_KEY), getFieldEditorParent());
        addField(this.fensalorHomeDir);

        // The domain list comes from the stored FENSALOR_HOME when the page is created. Editing the
        // home field on this page does not refresh it.
        String fensalorHome = plugin.getPreferenceStore().getString(FensalorConstant.FENSALOR_HOME_KEY);
		if(fensalorHome!=null){
			List domainsList= FensalorServerUtil.getDomainNames(fensalorHome);
            // Each domain name serves as both the label and the stored value; e.g. domains
            // [domain1, dev] give {{domain1, domain1}, {dev, dev}}.
            String[][] comboValue = new String[domainsList.size()][2];
			int domainCount = domainsList.size();
            for (int i= 0; i<domainCount; i++) {
                 comboValue[i][0] = (String)domainsList.get(i);
                 comboValue[i][1] = (String)domainsList.get(i);
            }            
            this.domainNameCombo 
            	= new ComboFieldEditor(FensalorConstant.DOMAIN_NAME_KEY, 
            			plugin.getResourceString(FensalorConstant.DOMAIN_NAME_PROMPT_KEY), comboValue, getFieldEditorParent());            			
		}else{
			// With no stored home, the combo is created with a null entry array.
			this.domainNameCombo 
        	= new ComboFieldEditor(FensalorConstant.DOMAIN_NAME_KEY, 
        			plugin.getResourceString(FensalorConstant.DOMAIN_NAME_PROMPT_KEY), null, getFieldEditorParent());
        }                
        addField(this.domainNameCombo);               
        
        addField(new StringFieldEditor(FensalorConstant.ADMIN_PASSWORD_KEY
                , plugin.getResourceString(FensalorConstant.ADMIN_PASSWORD_PROMPT_KEY), getFieldEditorParent()));
        
        addField(new StringFieldEditor(FensalorConstant.OPTIONAL_PROGRAM_ARGS_KEY
                , plugin.getResourceString(FensalorConstant.OPTIONAL_PROGRAM_ARGS_PROMPT_KEY), getFieldEditorParent()));  
    }
    
    
    public void propertyChange( PropertyChangeEvent event) 
    {
		// The domain comes from the stored preference, not from the combo's unsaved value.
		String domainName = FensalorLauncherPlugin.getInstance().getPreferenceStore().getString(FensalorConstant.DOMAIN_NAME_KEY);
		// Any property event from the home editor counts, not only value changes, so this can run
		// while the path is still being typed.
		if (this.fensalorHomeDir!=null && this.fensalorHomeDir.equals(event.getSource())){		
			if(domainName != null && domainName.length() > 0){ 
				// Example: home /opt/srv and domain dev give /opt/srv/domains/dev/applications.
				// mkdir creates only that last folder, so nothing is made when domains/dev is
				// missing.
				File deployDir = new File(this.fensalorHomeDir.getStringValue(),
					"domains" + File.separator + domainName + File.separator + "applications");
				if(!deployDir.exists())
					deployDir.mkdir();				
			}
		}		
		// Always passed on, so the page's own handling of field editor events, such as validity,
		// still runs.
		super.propertyChange(event);		
	}
    

    public void init(IWorkbench workbench) {

    }
}
