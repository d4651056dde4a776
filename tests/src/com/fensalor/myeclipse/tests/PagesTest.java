/*
 * Drives the plug-in's preference pages through their widgets, each page's control made in a new
 * shell: the server page, the JDK page and the launch-mode page, and calls isConfigured()
 * directly. Dialogs that the pages open are read and closed by Ui.whenOpen, which is set up before
 * the action that opens them so its timer is already polling while the dialog runs. Widgets are
 * found by type and position in depth-first order, so the tests depend on the order of fields in
 * each page. Fixture restores the preferences after each test.
 */
package com.fensalor.myeclipse.tests;

import static com.fensalor.myeclipse.tests.Fixture.PREFS;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fensalor.myeclipse.fensalor9.FensalorConstant;
import com.fensalor.myeclipse.fensalor9.FensalorLauncherPlugin;
import com.fensalor.myeclipse.fensalor9.preferences.FensalorLauncherJVMPreferencePage;
import com.fensalor.myeclipse.fensalor9.preferences.FensalorLauncherModesPreferencePage;
import com.fensalor.myeclipse.fensalor9.preferences.FensalorLauncherPreferencePage;

import java.io.File;
import java.util.List;

import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.internal.ui.launchConfigurations.LaunchConfigurationsDialog;
import org.eclipse.jdt.launching.IJavaLaunchConfigurationConstants;
import org.eclipse.jdt.launching.IVMInstall;
import org.eclipse.jdt.launching.JavaRuntime;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/** Jobs 3 to 6: the server, JDK and launch-mode pages, and isConfigured(). */
@SuppressWarnings("restriction")
@ExtendWith(Fixture.class)
class PagesTest {

	private static final FensalorLauncherPlugin PLUGIN = FensalorLauncherPlugin.getInstance();

	@Test
	void serverPageListsDomainsStoresFieldsAndMakesApplicationsFolder() throws Exception {
		// A home with two domains and domain2 preselected; the page's first combo must list that
		// home's domains in order.
		PREFS.setValue(FensalorConstant.FENSALOR_HOME_KEY, Fixture.home("domain1", "domain2").getPath());
		PREFS.setValue(FensalorConstant.DOMAIN_NAME_KEY, "domain2");
		FensalorLauncherPreferencePage page = Ui.create(new FensalorLauncherPreferencePage());
		assertArrayEquals(new String[] { "domain1", "domain2" }, Ui.find(page.getControl(), Combo.class).get(0).getItems());
		// A second home with only domain2; its applications folder is removed so that the check
		// after performOk shows the page makes it again.
		File home = Fixture.home("domain2");
		File applications = new File(home, "domains/domain2/applications");
		applications.delete();
		// In depth-first order the first text field is the home folder and the second the admin
		// password.
		List<Text> texts = Ui.find(page.getControl(), Text.class);
		texts.get(0).setText(home.getPath());
		texts.get(1).setText("pw");
		assertTrue(page.performOk());
		assertTrue(applications.isDirectory());
		assertEquals(home.getPath(), PREFS.getString(FensalorConstant.FENSALOR_HOME_KEY));
		assertEquals("pw", PREFS.getString(FensalorConstant.ADMIN_PASSWORD_KEY));

		// setText sends a modify event, so the directory field checks the missing folder at once
		// and the page turns invalid without pressing OK.
		texts.get(0).setText(new File(home, "nothing").getPath());
		assertFalse(page.isValid());
		assertTrue(page.getErrorMessage() != null);
	}

	@Test
	void jdkPageAddsJdkThroughWizardListensForVmsAndRefusesNonJdk() throws Exception {
		FensalorLauncherJVMPreferencePage page = Ui.create(new FensalorLauncherJVMPreferencePage());
		Combo combo = Ui.find(page.getControl(), Combo.class).get(0);
		// Before any choice the combo shows JDT's default VM, the name the preference defaults to.
		assertEquals(JavaRuntime.getDefaultVMInstall().getName(), combo.getText());
		String folder = Fixture.jdk().getInstallLocation().getPath();
		// In the add-VM wizard the first field is the install folder and the second the VM's name;
		// the look returns the wizard's return code once Finish is pressed.
		var added = Ui.whenOpen(WizardDialog.class, dialog -> {
			List<Text> fields = Ui.find(dialog.getShell(), Text.class);
			fields.get(0).setText(folder);
			fields.get(1).setText("added-jdk");
			Ui.press(dialog.getShell(), "Finish");
			return dialog.getReturnCode();
		});
		// The first button on the JDK page opens the add-VM wizard; the wizard's name must then be
		// selected in the combo.
		Ui.select(Ui.find(page.getControl(), Button.class).get(0));
		assertEquals(WizardDialog.OK, added.get());
		assertEquals("added-jdk", combo.getText());

		// This VM has a jre folder but only lib, and is registered after the page was made, so it
		// can appear in the combo only through the page's VM-install listener.
		IVMInstall jre = Fixture.vm("jre-only", true, "lib");
		assertTrue(List.of(combo.getItems()).contains("jre-only"), "VM-install callbacks reach the page");
		combo.select(combo.indexOf("jre-only"));
		// The Modify event is sent by hand so the page's listener checks the newly selected VM.
		combo.notifyListeners(SWT.Modify, new Event());
		assertFalse(page.isValid());
		assertEquals(PLUGIN.getResourceString(FensalorConstant.FULLJDKNEEDED_PROMPT_KEY), page.getErrorMessage());

		combo.select(combo.indexOf("added-jdk"));
		combo.notifyListeners(SWT.Modify, new Event());
		// The first text field on the JDK page holds the optional VM arguments.
		Ui.find(page.getControl(), Text.class).get(0).setText("-Xmx64m");
		assertTrue(page.isValid() && page.performOk());
		assertEquals("added-jdk", PREFS.getString(FensalorConstant.JDK_INSTALLATION_NAME_KEY));
		assertEquals("-Xmx64m", PREFS.getString(FensalorConstant.OPTIONAL_VM_ARGS_KEY));
		page.dispose();
		// Removes the jre-only VM from JDT so later tests do not see it.
		JavaRuntime.getVMInstallType(jre.getVMInstallType().getId()).disposeVMInstall(jre.getId());
	}

	@Test
	void launchButtonOpensLaunchDialogInChosenMode() throws Exception {
		Fixture.configured();
		// With the start-in-debug preference set, the launch dialog must open in debug mode.
		PREFS.setValue(FensalorConstant.START_IS_DEBUG_KEY, true);
		var seen = Ui.whenOpen(LaunchConfigurationsDialog.class, dialog -> {
			ILaunchConfiguration config = (ILaunchConfiguration) dialog.getTabViewer().getInput();
			return dialog.getMode() + " " + dialog.getTabViewer().canLaunch() + " "
					+ config.getAttribute(IJavaLaunchConfigurationConstants.ATTR_MAIN_TYPE_NAME, "");
		});
		pressLaunchButton();
		// The launch dialog is read only when the timer finds it, so the event loop runs until the
		// look has stored its answer.
		Ui.waitFor(() -> seen.get() != null, 30);
		// Mode, whether the dialog can launch, and the main type of the configuration it shows,
		// joined by spaces.
		assertEquals("debug true com.fensalor.server.Main", seen.get());
	}

	@Test
	void launchButtonShowsErrorWhenServerDisabledOrNotConfigured() throws Exception {
		PREFS.setValue(FensalorConstant.SERVER_ENABLEMENT_KEY, false);
		// A disabled server gives the enablement error, whose dialog title comes first in the text
		// returned.
		assertTrue(errorOfLaunchButton().startsWith(PLUGIN.getResourceString("msg.enablementerrortitle")));
		PREFS.setValue(FensalorConstant.SERVER_ENABLEMENT_KEY, true);
		// An empty home with the server enabled gives the configuration error, whose labels name
		// the missing home field.
		PREFS.setValue(FensalorConstant.FENSALOR_HOME_KEY, "");
		String error = errorOfLaunchButton();
		assertTrue(error.startsWith(PLUGIN.getResourceString("msg.configurationerrortitle")), error);
		assertTrue(error.contains(PLUGIN.getResourceString(FensalorConstant.FENSALOR_HOME_PROMPT_KEY)), error);
	}

	@Test
	void isConfiguredChecksHomeThenJreFolderThenStoresJdkPaths() throws Exception {
		Fixture.configured();
		// This VM has bin and lib but no jre folder, so isConfigured() refuses it with the JDK
		// prompt even though the home is valid.
		IVMInstall noJre = Fixture.vm("no-jre", false, "bin", "lib");
		PREFS.setValue(FensalorConstant.JDK_INSTALLATION_NAME_KEY, noJre.getName());
		assertEquals(PLUGIN.getResourceString(FensalorConstant.JDK_INSTALLATION_NAME_PROMPT_KEY), PLUGIN.isConfigured());
		IVMInstall jdk = Fixture.jdk();
		PREFS.setValue(FensalorConstant.JDK_INSTALLATION_NAME_KEY, jdk.getName());
		// Two extra library folders, expected after the JDK's bin folder in the stored library
		// path.
		PREFS.setValue(FensalorConstant.OPTIONAL_LIBRARYPATH_KEY, "/opt/a" + File.pathSeparator + "/opt/b");
		assertNull(PLUGIN.isConfigured());
		String location = jdk.getInstallLocation().getAbsolutePath();
		assertEquals(location, PREFS.getString(FensalorConstant.JDK_HOME_KEY));
		// For example a JDK in /tmp/jdk7 gives "/tmp/jdk7/bin:/opt/a:/opt/b" with the surrounding
		// quotes kept in the value.
		assertEquals("\"" + location + "/bin:/opt/a:/opt/b\"", PREFS.getString(FensalorConstant.LIBRARY_PATH_KEY));
		// A home folder that does not exist is refused with the home prompt while the JDK stays
		// valid.
		PREFS.setValue(FensalorConstant.FENSALOR_HOME_KEY, jdk.getInstallLocation().getPath() + "/none");
		assertEquals(PLUGIN.getResourceString(FensalorConstant.FENSALOR_HOME_PROMPT_KEY), PLUGIN.isConfigured());
	}

	private static void pressLaunchButton() {
		FensalorLauncherModesPreferencePage page = Ui.create(new FensalorLauncherModesPreferencePage());
		// press selects every button below the page whose text holds this label.
		Ui.press(page.getControl(), PLUGIN.getResourceString("prompt.createconfig"));
	}

	/** @return the title and texts of the error dialog that the launch button opens */
	private static String errorOfLaunchButton() {
		// The answer is the dialog's title, a line break, then each label's text on its own line.
		var seen = Ui.whenOpen(MessageDialog.class, dialog -> dialog.getShell().getText() + "\n" + Ui.labels(dialog.getShell()));
		pressLaunchButton();
		// Read without waiting, so this relies on the error dialog being opened and closed before
		// the press returns.
		return (String) seen.get();
	}
}
