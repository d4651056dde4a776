/*
 * Workbench preference page that shows an explanatory note followed by a link, and clicking the
 * link opens a separate preferences dialog on another page chosen by id. All displayed text comes
 * from the plugin's resource bundle, so FensalorLauncherPlugin must already be constructed when
 * the page builds its contents.
 */
package com.fensalor.myeclipse.fensalor.preferences;

import com.fensalor.myeclipse.fensalor.FensalorLauncherPlugin;

import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.dialogs.PreferencesUtil;

public class FensalorFamilyPreferencePage extends PreferencePage implements
		IWorkbenchPreferencePage {

	public FensalorFamilyPreferencePage() {
		super();
		
		// The page keeps no values of its own, so it has nothing to restore or apply.
		noDefaultAndApplyButton();
	}

	protected Control createContents(Composite parent) {
		FensalorLauncherPlugin plugin = FensalorLauncherPlugin.getInstance();

		// create the page's main component for organization of entry widgets
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		composite.setLayout(layout);
		// Each key must exist in the bundle, or ResourceBundle.getString throws
		// MissingResourceException and the page fails to build.
		String label = plugin.getResourceString("family.page.label");
		String text = plugin.getResourceString("family.page.text");
		Composite noteComposite = createNoteComposite(parent.getFont(),
				composite, label, text);
		GridData noteData = new GridData();
		noteData.horizontalSpan = 1;
		noteComposite.setLayoutData(noteData);

		createSpacer(composite);
		Link link = new Link(composite, SWT.NONE);
		link.setText(plugin.getResourceString("family.link.fensalor9"));
		link.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Each click builds a new dialog parented to this page's shell, with no page
				// filter and no data passed.
				String id = "com.fensalor.myeclipse.fensalor9.preferences.PreferencePage";
				PreferenceDialog dialog = PreferencesUtil
						.createPreferenceDialogOn(getShell(), id, null, null);
				dialog.open();
			}
		});

		return composite;
	}

	private void createSpacer(Composite composite) {
		Label spacer = new Label(composite, SWT.NONE);
		GridData data = new GridData();
		data.horizontalSpan = 2;
		spacer.setLayoutData(data);
	}

	public void init(IWorkbench workbench) {
	}

}
