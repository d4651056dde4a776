package com.fensalor.myeclipse.fensalor9.preferences;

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
        
        // Values are "true" or "false", read with getBoolean("SERVER_ENABLEMENT") on the launch
        // mode page.
        addField(new RadioGroupFieldEditor("SERVER_ENABLEMENT"
                , plugin.getResourceString("prompt.serverenablement"), 1
                , new String[][] { {plugin.getResourceString("prompt.serverenablement.enable"), "true"},
                                  {plugin.getResourceString("prompt.serverenablement.disable"), "false"}},
                getFieldEditorParent(), true));

       
        
        this.fensalorHomeDir = new ValidatingDirectoryFieldEditor("FENSALOR_HOME", 
        		plugin.getResourceString("prompt.apusichome"), getFieldEditorParent());
        addField(this.fensalorHomeDir);

        // The domain list comes from the stored FENSALOR_HOME when the page is created. Editing the
        // home field on this page does not refresh it.
        String fensalorHome = plugin.getPreferenceStore().getString("FENSALOR_HOME");
		if(fensalorHome!=null){
			List domainsList= FensalorServerUtil.getDomainNames(fensalorHome);
            String[][] comboValue = new String[domainsList.size()][2];
			int domainCount = domainsList.size();
            for (int i= 0; i<domainCount; i++) {
                 // Each domain name serves as both the label and the stored value.
                 comboValue[i][0] = (String)domainsList.get(i);
                 comboValue[i][1] = (String)domainsList.get(i);
            }            
            this.domainNameCombo 
            	= new ComboFieldEditor("DOMAIN_NAME", 
            			plugin.getResourceString("prompt.domainname"), comboValue, getFieldEditorParent());            			
		}else{
			this.domainNameCombo 
        	= new ComboFieldEditor("DOMAIN_NAME", 
        			plugin.getResourceString("prompt.domainname"), null, getFieldEditorParent());
        }                
        addField(this.domainNameCombo);               
        
        addField(new StringFieldEditor("ADMIN_PASSWORD"
                , plugin.getResourceString("prompt.adminpassword"), getFieldEditorParent()));
        
        addField(new StringFieldEditor("OPT_PROGRAM_ARGS"
                , plugin.getResourceString("prompt.optprogramargs"), getFieldEditorParent()));  
    }
    
    
    /**
     * When the home directory editor fires, this makes sure <home>/domains/<domain>/applications
     * exists. It uses the stored DOMAIN_NAME, not the combo's unsaved value.
     */
    public void propertyChange( PropertyChangeEvent event) 
    {
		String domainName = FensalorLauncherPlugin.getInstance().getPreferenceStore().getString("DOMAIN_NAME");
		if (this.fensalorHomeDir!=null && this.fensalorHomeDir.equals(event.getSource())){		
			if(domainName != null && domainName.length() > 0){ 
				File deployDir = new File(this.fensalorHomeDir.getStringValue(),
					"domains" + File.separator + domainName + File.separator + "applications");
				// mkdir creates only the last directory. If domains/<domain> is missing, nothing
				// is created.
				if(!deployDir.exists())
					deployDir.mkdir();				
			}
		}		
		// Called last so the base page still handles validation for every event.
		super.propertyChange(event);		
	}
    

    public void init(IWorkbench workbench) {

    }
}
