/*
 * Lets the user pick which installed Java VM the Fensalor launcher uses and enter optional VM
 * arguments. Both values are kept in the plugin preference store and written back when OK is
 * pressed. createContents builds the widgets and fills the combo through initVMInfo and
 * populateJREComboBox, then selects the stored name. Each change of selection runs through
 * updateJDKNameFromSelection, which sets jdkName and marks the page invalid for a VM that is not a
 * full JDK. The page also listens to JavaRuntime for VMs being added or removed and rebuilds the
 * combo from the vmInfos list; the mode field tells vmAdded whether to ignore a new VM, just list
 * it, or also select it.
 */
package com.fensalor.myeclipse.fensalor9.preferences;

import com.fensalor.myeclipse.fensalor9.FensalorConstant;
import com.fensalor.myeclipse.fensalor9.FensalorLauncherPlugin;
import com.genuitec.eclipse.core.JavaVMUtility;
import com.genuitec.eclipse.core.ui.wizard.AddStandardVMInstallWizard;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jdt.internal.debug.ui.jres.IAddVMDialogRequestor;
import org.eclipse.jdt.launching.IVMInstall;
import org.eclipse.jdt.launching.IVMInstallChangedListener;
import org.eclipse.jdt.launching.IVMInstallType;
import org.eclipse.jdt.launching.JavaRuntime;
import org.eclipse.jdt.launching.PropertyChangeEvent;
import org.eclipse.jdt.launching.VMStandin;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * Implements the add-VM dialog requestor callbacks (isDuplicateName, vmAdded) and the JDT VM
 * install listener. vmAdded serves both interfaces and is also called directly with the add
 * wizard's result.
 */
@SuppressWarnings("restriction")
public class FensalorLauncherJVMPreferencePage extends PreferencePage implements IWorkbenchPreferencePage, IAddVMDialogRequestor, IVMInstallChangedListener {
    /**
     * Id, name and install type name of a VM install.
     */
	public static class VMInfo 
    {

        public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getType() {
			return type;
		}

		public void setId(String id) {
			this.id = id;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setType(String type) {
			this.type = type;
		}
		
		//~ Instance fields

        public String id;
        
        public String name;
		
        public String type;
        //~ Constructors

        /**
         *
         * @param theVMInstall
         */
        public VMInfo(final IVMInstall theVMInstall) 
        {
            // The values are copied once here, so later renames of the install are not reflected,
            // since vmChanged does nothing.
            this.id = theVMInstall.getId();
            this.name = theVMInstall.getName();
            // type holds the display name of the install type, not its id.
            this.type = theVMInstall.getVMInstallType().getName();
        }

    }

    /**
     * mode is INIT_MODE while initializeJREComboBox runs, so vmAdded ignores callbacks during
     * setup. It is VM_ADDING_MODE while the add wizard is handled, so vmAdded also selects the new
     * VM. Both paths restore RUN_MODE in a finally block.
     */
    private static final int RUN_MODE = 0;
    private static final int INIT_MODE = 1;
    private static final int VM_ADDING_MODE = 2;
    private int mode = RUN_MODE;
    
    protected Label fJRELabel;
    protected Combo fJRECombo;
    protected Button fJREAddButton;
    
    /**
     * Filled by initVMInfo. vmInfos holds VMInfo objects with the platform default VM first, and
     * populateJREComboBox rebuilds the combo from it.
     */
    protected IVMInstallType[] vmTypes;
    protected List vmInfos;
    /**
     * Null until initVMInfo runs. populateJREComboBox then replaces it with a trimmed name, or
     * with an empty string when there is no default VM.
     */
    protected String defaultVMName;
    
    /**
     * Set only by updateJDKNameFromSelection, and null when the combo has no selection. performOk
     * stores it, or resets the key to its default when it is null.
     */
    protected String jdkName; //Name of JDK selected by the user.

    /* Non-translatable string. */
    protected static final String EMPTY_STRING = ""; //$NON-NLS-1$
	/**
	 * Multi-line VM arguments field, limited to 1000 characters. performOk stores its text as it
	 * stands.
	 */
	private Text text;

    /**
     * Creates new preferences page.
     */
    public FensalorLauncherJVMPreferencePage() 
    {
        super();
        // The constructor and performOk both use the plugin's preference store, so the values read
        // in createContents are the ones written back.
        setPreferenceStore(FensalorLauncherPlugin.getInstance().getPreferenceStore());
    }

    /**
     * Creates the preference page controls.
     *
     * @param parent
     *            Top level control to add preference page controls to.
     * @return Top level control with preference page controls added.
     */
    @Override
	protected Control createContents(final Composite parent) {
        FensalorLauncherPlugin plugin = FensalorLauncherPlugin.getInstance();
        // Create new composite as visual container.
        final Composite topComp = new Composite(parent, SWT.NONE);
        GridLayout topLayout = new GridLayout();
        // Two columns: full-width rows (the labels, the text and the note group) span both, while
        // the combo and the Add button share one row.
        topLayout.numColumns = 2;
        topLayout.marginHeight = 0;
        topLayout.marginWidth = 0;
        topComp.setLayout(topLayout);
        GridData gd = new GridData(GridData.FILL_HORIZONTAL);
        topComp.setLayoutData(gd);

        // Create JDK visual elements.
        Label fJRELabel = new Label(topComp, SWT.NONE);
        fJRELabel.setText(plugin.getResourceString(FensalorConstant.JDK_INSTALLATION_NAME_PROMPT_KEY));
        gd = new GridData();
        gd.horizontalSpan = 2;
        fJRELabel.setLayoutData(gd);

        // Create the combo box.
        fJRECombo = new Combo(topComp, SWT.DROP_DOWN);
        gd = new GridData(GridData.FILL_HORIZONTAL);        
        fJRECombo.setLayoutData(gd);
        
        // Populate combo box and select the stored JDK.
        String jdkName = getPreferenceStore().getString(FensalorConstant.JDK_INSTALLATION_NAME_KEY);
        // An empty or missing stored name makes selectJREComboBoxEntry fall back to the platform
        // default VM. Initialization validates that selection itself, since the modify listener
        // below is not attached yet.
        initializeJREComboBox(jdkName);
        // Registered only after the combo exists, so calledOffUIThread can rely on fJRECombo.
        // dispose removes the listener again.
        JavaRuntime.addVMInstallChangedListener(this);
        fJRECombo.addModifyListener(new ModifyListener() {

			public void modifyText(ModifyEvent evt) {
				handleJREComboBoxModified();
			}
        	
        });

        // Create the button.
        fJREAddButton = new Button(topComp, SWT.PUSH);
        fJREAddButton.setText(plugin.getResourceString(FensalorConstant.ADD_JDK_PROMPT_KEY));
        fJREAddButton.addSelectionListener(new SelectionAdapter() {
            @Override
			public void widgetSelected(final SelectionEvent evt) {
                handleJREAddButtonSelected(parent);
            }
        });
        gd = new GridData();
        gd.horizontalAlignment = GridData.BEGINNING;
        gd.widthHint = 50;
        fJREAddButton.setLayoutData(gd);

        // Create visual element for VM args.
        Label vmLabel = new Label(topComp, SWT.NONE);
        vmLabel.setText(plugin.getResourceString(FensalorConstant.OPTIONAL_VM_ARGS_PROMPT_KEY));
        gd = new GridData();
        gd.horizontalSpan = 2;
        vmLabel.setLayoutData(gd);

        // Create control to host string value.
        text = new Text(topComp, SWT.MULTI | SWT.BORDER | SWT.V_SCROLL);
    	// Retrieve VM Args and initialize text.
        initializeVMArgsString(plugin.getPreferenceStore().getString(
                FensalorConstant.OPTIONAL_VM_ARGS_KEY));
        // Initialize widget data and default values
        GridData gdX = new GridData();
        gdX.horizontalAlignment = GridData.FILL;
        gdX.horizontalSpan = 2;
        gdX.grabExcessHorizontalSpace = true;
        gdX.heightHint = 100;
        text.setLayoutData(gdX);
        text.setTextLimit(1000);
        
       // add a group to inform the user how to configure the JVM.
        Group noteGroup = new Group(topComp, SWT.NONE);
        noteGroup.setText(plugin.getResourceString(FensalorConstant.JVMCONFIG_LABEL_MSG_KEY));
        
        GridLayout noteGroupLayout = new GridLayout();
        noteGroupLayout.numColumns = 1;
        noteGroupLayout.marginHeight = 10;
        noteGroupLayout.marginWidth = 5;
        noteGroup.setLayout(noteGroupLayout);
        gd = new GridData();
        gd.horizontalAlignment = GridData.FILL;
        gd.verticalAlignment = GridData.CENTER;
        gd.horizontalSpan = 2;
        noteGroup.setLayoutData(gd);

        Label noteLabel = new Label(noteGroup, SWT.NONE);
        noteLabel.setText(plugin.getResourceString(FensalorConstant.JVMCONFIG_TEXT_MSG_KEY));
        gd = new GridData();
        gd.horizontalSpan = 1;
        noteLabel.setLayoutData(gd);
        
        return topComp;
    }

    /**
     * @see org.eclipse.jface.preference.IPreferencePage#performOk()
     */
    @Override
	public boolean performOk() {
        // jdkName is null only when no combo entry is selected, and the stored key then falls back
        // to its default. setValid(false) from updateJDKNameFromSelection keeps the dialog from
        // accepting a VM that is not a full JDK.
        if(jdkName!=null)
            getPlugin().getPreferenceStore().setValue(FensalorConstant.JDK_INSTALLATION_NAME_KEY, jdkName);
    	else
            getPlugin().getPreferenceStore().setToDefault(FensalorConstant.JDK_INSTALLATION_NAME_KEY);

        if (getVMArgsString() != null)
            getPlugin().getPreferenceStore().setValue(FensalorConstant.OPTIONAL_VM_ARGS_KEY, getVMArgsString());
        else
            getPlugin().getPreferenceStore().setToDefault(FensalorConstant.OPTIONAL_VM_ARGS_KEY);
        
        // Persists the store to disk. The method always returns true, letting the dialog close.
        getPlugin().savePluginPreferences();
        return true;
    }


    @Override
    public void dispose() {
        // Unregisters before the widgets go away. Calls already posted with asyncExec still check
        // isDisposed before they run.
        JavaRuntime.removeVMInstallChangedListener(this);
        super.dispose();
    }

    /**
     * Method getPlugin.
     * @return FensalorLauncherPlugin
     */
    public FensalorLauncherPlugin getPlugin() {
        return FensalorLauncherPlugin.getInstance();
    }

    /**
     * @see org.eclipse.ui.IWorkbenchPreferencePage#init(IWorkbench)
     */
    @Override
	public void init(final IWorkbench theWorkbench) 
    {
    }
    

    public String getVMArgsString() {
    	// Reads the widget directly, so this only works while the page's controls exist, as they
    	// do during performOk.
    	return this.text.getText();
    }


    protected void initializeVMArgsString(String theText) {
    	// A null value becomes the literal text No Value, which performOk stores unless the user
    	// edits it. Otherwise leading and trailing blanks are dropped, e.g. ' -Xmx512m ' becomes
    	// '-Xmx512m'.
    	String textVal = (theText != null) ? theText.trim() : "No Value"; //$NON-NLS-1$
    	this.text.setText(textVal);
    }
    public boolean isDuplicateName(IVMInstallType installType, String theName) {
        // Checks the combo items, which include the trimmed default name, and ignores installType.
        // The one-argument overload checks vmInfos instead.
        if (getVMNameIndex(theName) >= 0) return true;
        else return false;
	}

    protected void initializeJREComboBox(String theJDKName) {
        // INIT_MODE makes vmAdded ignore callbacks while the lists are rebuilt. finally restores
        // RUN_MODE even if initialization throws.
        mode = INIT_MODE;
        try {
            // Initialize VM info and populate combo box.
            initVMInfo();
            // initVMInfo must run first: populateJREComboBox reads vmInfos and defaultVMName, and
            // selecting an entry needs the filled combo.
            populateJREComboBox();
            // Select the entry with the given name.
            selectJREComboBoxEntry(theJDKName);
        } finally {
            mode = RUN_MODE;
        }
    }

    protected void handleJREComboBoxModified() {
        updateJDKNameFromSelection();
    }

    protected void updateJDKNameFromSelection() {
        int index = fJRECombo.getSelectionIndex();
        // Index -1 means nothing is selected. That gives a null jdkName and clears any error
        // rather than raising one.
        jdkName = (index >= 0) ? fJRECombo.getItem(index) : null;
        // Only a selected VM that JavaVMUtility does not count as a full JDK shows the message and
        // marks the page invalid.
        if(jdkName != null && !JavaVMUtility.vmIsFullJDK(jdkName)) {
            setErrorMessage(FensalorLauncherPlugin.getInstance().getResourceString(FensalorConstant.FULLJDKNEEDED_PROMPT_KEY));
            setValid(false);
        } else {
            setErrorMessage(null);
            setValid(true);
        }
    }

    protected void handleJREAddButtonSelected(final Composite theWidget) {
        // VM_ADDING_MODE tells vmAdded to select the VM that the wizard returns.
        mode = VM_ADDING_MODE;
        try {

            // Only installs of the standard VM type, looked up by its type id, are handed to the
            // wizard.
            IVMInstallType vmIType = JavaRuntime.getVMInstallType("org.eclipse.jdt.internal.debug.ui.launcher.StandardVMType");
            final IVMInstall[] installs = vmIType.getVMInstalls();
            //Open a wizard that allows the user to add a JVM.
            AddStandardVMInstallWizard wizard = new AddStandardVMInstallWizard(installs);
            wizard.setWindowTitle(FensalorLauncherPlugin.getInstance().getResourceString(FensalorConstant.DIALOG_ADDJVM_TITLE_PROMPT_KEY));
            WizardDialog dialog = new  WizardDialog(getShell(), wizard);

            // Cancelling returns without changes, and finally still restores RUN_MODE.
            if (dialog.open() != Window.OK) {
                return ;
            }

            // Runs here on the UI thread with the wizard's result. vmAdded skips the VM if one
            // with that name is already listed.
            vmAdded(wizard.getResult());
        } finally {
            mode = RUN_MODE;
        }
    }


    protected void populateJREComboBox() {
        List vmNames = new ArrayList();

        // Null becomes an empty string and blanks are trimmed, so an empty default adds no entry.
        defaultVMName = constructDefaultJREName(defaultVMName);

        //Add default version to the list.
        if (defaultVMName.length() > 0) {
            vmNames.add(defaultVMName);
        }

        for (Iterator iterator = getVMInfos().iterator(); iterator.hasNext();) {
            VMInfo vmInfo = (VMInfo) iterator.next();
            String vmName = vmInfo.getName();
            // Skips the default VM's own VMInfo so that its name appears once. Other equal names
            // are kept.
            if (defaultVMName != null && defaultVMName.equals(vmName))
                continue;
            vmNames.add(vmName);
        }
        // Sorting means the default VM is not necessarily first in the combo. Example: default
        // jdk17 with installs jre8 and jdk11 gives vmInfos [jdk17, jre8, jdk11] and combo items
        // [jdk11, jdk17, jre8].
        Collections.sort(vmNames);
        // setItems replaces every item, so callers that need a selection call
        // selectJREComboBoxEntry afterwards.
        fJRECombo.setItems((String[]) vmNames.toArray(new String[vmNames.size()]));
    }

    protected void selectJREComboBoxEntry(String theJDKName) {
        String searchName = theJDKName;
        // When no name available, default to the default VM.
        if ((searchName == null) || (searchName.trim().length() == 0)) {
            searchName = this.defaultVMName;
        }
        // A name that is not in the combo gives -1, which is passed to select.
        // updateJDKNameFromSelection then reads whatever selection the combo reports.
        int index = getVMNameIndex(searchName);
        fJRECombo.select(index);
        updateJDKNameFromSelection();
    }

    protected int getVMNameIndex(String searchVMName) {
        String[] vmNames = fJRECombo.getItems();
        for (int i = 0; i < vmNames.length; i++) 
        {
            // Exact, case-sensitive match; when names repeat, the first one wins.
            if (vmNames[i].equals(searchVMName)) {
                return i;
            }
        }
        return -1;
    }

    protected VMInfo getVMInfoNamed(final String theName) {
        VMInfo result = null;
        for (Iterator iter = getVMInfos().iterator(); iter.hasNext();) {
            VMInfo info = (VMInfo) iter.next();
            // Compares against the untrimmed install names and returns the first match, or null
            // when none matches.
            if (info.getName().equals(theName)) {
                result = info;
                break;
            }
        }
        return result;
    }


    protected void clearJREComboBoxEntry() {
        // Only deselects; jdkName keeps its value until updateJDKNameFromSelection runs again.
        fJRECombo.deselectAll();
    }

    private void initVMInfo() {
        //Get all VM install types and all VM installs of all types.
        vmTypes = JavaRuntime.getVMInstallTypes();
        IVMInstall defaultVM = JavaRuntime.getDefaultVMInstall();
        // The default VM is listed first, then every install of every type whose name differs from
        // the default's. With no default VM, all installs are listed. An install that shares the
        // default's name is left out even if it is a different VM.
        defaultVMName = (defaultVM != null) ? defaultVM.getName() : null;

        vmInfos = new ArrayList();
        //put the platform default VM first
        if(defaultVM!=null && defaultVM.getName()!=null) {
            vmInfos.add(new VMInfo(defaultVM));
        }
        for (int i = 0; i < vmTypes.length; i++) {
            IVMInstallType type = vmTypes[i];
            IVMInstall[] vmInstalls = type.getVMInstalls();
            for (int j = 0; j < vmInstalls.length; j++) {
                IVMInstall vmInstall = vmInstalls[j];
                if(defaultVMName==null || !defaultVMName.equals(
                        vmInstall.getName())) {
                    vmInfos.add(new VMInfo(vmInstall));
                }
            }
        }
    }

    public void defaultVMInstallChanged(IVMInstall previous, IVMInstall current) {
        // Only logs; the combo and defaultVMName are not refreshed until initializeJREComboBox
        // runs again.
        System.out.println("Default VM Changed");//$NON-NLS-1$
    }





    protected List getVMInfos() {
        return vmInfos;
    }

    /**
     * Ignored, so a renamed or edited VM keeps its old name in the combo.
     */
    public void vmChanged(PropertyChangeEvent event) {

    }

    public void vmAdded(IVMInstall theVMInstall) {
    	 // The mode test runs again when a call reposted to the UI thread executes, since that
    	 // call re-enters this method.
    	 if (mode == INIT_MODE || calledOffUIThread(() -> vmAdded(theVMInstall))) return;
        IVMInstall vmInstall = theVMInstall;
        // A standin is turned into a real VM before its name is used.
        if (theVMInstall instanceof VMStandin) {
            vmInstall = ((VMStandin) theVMInstall).convertToRealVM();
        }

        if (vmInstall.getName() == null) {
            return;
        }
        VMInfo vmInfo = getVMInfoNamed(vmInstall.getName());
        //If VM already added (possible case?), just return.
        if (vmInfo != null) {
            return;
        }

        // New VMs are appended to vmInfos; populateJREComboBox re-sorts them for display.
        vmInfo = new VMInfo(vmInstall);
        vmInfos.add(vmInfo);

        populateJREComboBox();
        // In RUN_MODE, a VM added elsewhere is listed but the user's current choice is not
        // reselected.
        if ( mode == VM_ADDING_MODE ) {
            selectJREComboBoxEntry(vmInstall.getName());
        }
    }

    public void vmRemoved(IVMInstall theVMInstall) 
    {
        // Brought onto the UI thread like vmAdded. Only the first VMInfo with that name is
        // removed.
        if (calledOffUIThread(() -> vmRemoved(theVMInstall))) return;
        VMInfo vmInfo = getVMInfoNamed(theVMInstall.getName());
        if (vmInfo == null) {
            return;
        }
        vmInfos.remove(vmInfo);
        populateJREComboBox();
        // Reselects by the removed name. It is found only if it equals defaultVMName, which
        // populateJREComboBox adds on its own; otherwise -1 is passed on.
        selectJREComboBoxEntry(vmInfo.getName());
    }

    /**
     * JDT calls the VM install callbacks on any thread: off the UI thread, the call is run again on
     * it while the page is open.
     */
    private boolean calledOffUIThread(Runnable call) {
        // Display.getCurrent is non-null only on a UI thread, where the call simply continues in
        // place.
        if (Display.getCurrent() != null) return false;
        // fJRECombo exists here because the listener is registered after the combo is created. The
        // isDisposed check drops calls that arrive after the page has closed.
        fJRECombo.getDisplay().asyncExec(() -> { if (!fJRECombo.isDisposed()) call.run(); });
        return true;
    }

    protected String constructDefaultJREName(String theName) {
        // Example: ' jdk17 ' gives 'jdk17', and null gives an empty string.
        return (theName != null) ? theName.trim() : EMPTY_STRING; //$NON-NLS-1$
    }
	
	public boolean isDuplicateName(String name) {
		// Checks vmInfos, with untrimmed names, unlike the two-argument overload, which checks the
		// combo items.
		if (getVMInfoNamed(name) != null) return true;
		else return false;
	}
}
