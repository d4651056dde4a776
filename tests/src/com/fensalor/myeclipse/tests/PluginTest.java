/*
 * Checks the plug-in inside a running workbench: the family page's link opens the preference
 * dialog on the fensalor9 server page, the workbench's start registers the server with EASIECore
 * and sets the JDK preference to JDT's default VM, and with no usable VM that preference stays
 * empty. Only the last test changes preferences, so only it uses Fixture to restore them.
 */
package com.fensalor.myeclipse.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fensalor.myeclipse.fensalor.preferences.FensalorFamilyPreferencePage;
import com.fensalor.myeclipse.fensalor9.FensalorConstant;
import com.fensalor.myeclipse.fensalor9.FensalorLauncherPlugin;
import com.fensalor.myeclipse.fensalor9.FensalorServer;
import com.fensalor.myeclipse.fensalor9.preferences.FensalorLauncherPreferencePage;
import com.genuitec.eclipse.easie.core.EASIECore;

import java.nio.file.Files;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jdt.launching.IVMInstall;
import org.eclipse.jdt.launching.JavaRuntime;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/** Jobs 1 and 2: the family page's link, and the fensalor9 plug-in's start in the IDE. */
class PluginTest {

	@Test
	void familyLinkOpensFensalor9ServerPage() {
		// A child of the workbench window's shell, disposed in the finally block so it does not
		// outlive a failing assertion.
		Shell shell = new Shell(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
		try {
			FensalorFamilyPreferencePage page = new FensalorFamilyPreferencePage();
			page.createControl(shell);
			Link link = Ui.find(page.getControl(), Link.class).get(0);
			// The anchor marks the part of the link's text that can be selected.
			assertTrue(link.getText().contains("<a>"));
			var opened = Ui.whenOpen(PreferenceDialog.class, PreferenceDialog::getSelectedPage);
			Ui.select(link);
			// The look returns the selected page, so the dialog must open on the fensalor9 server
			// page.
			assertInstanceOf(FensalorLauncherPreferencePage.class, opened.get());
		} finally {
			shell.dispose();
		}
	}

	@Test
	void ideStartRegistersServerAndSetsDefaultJdk() {
		// The workbench's early start-up, not this test, registers the server.
		assertTrue(Ui.waitFor(() -> EASIECore.getDefault().getServer(FensalorLauncherPlugin.PLUGIN_ID) != null, 60));
		// EASIECore must hold the very same server object that FensalorServer hands out.
		assertSame(FensalorServer.getDefault(), EASIECore.getDefault().getServer(FensalorServer.getDefault().getId()));
		FensalorLauncherPlugin plugin = FensalorLauncherPlugin.getInstance();
		assertNotNull(plugin.getBundle(), "getInstance() is the bundle's activator");
		assertEquals(JavaRuntime.getDefaultVMInstall().getName(),
				plugin.getPreferenceStore().getString(FensalorConstant.JDK_INSTALLATION_NAME_KEY));
	}

	@Test
	@ExtendWith(Fixture.class)
	void defaultsLeaveJdkUnsetWhenNoVmIsInstalled() throws Exception {
		// JDT's saved VM list, java.home and the default VM's id are kept so they can be put back
		// and checked.
		IEclipsePreferences jdt = InstanceScope.INSTANCE.getNode(JavaRuntime.ID_PLUGIN);
		String vms = jdt.get(JavaRuntime.PREF_VM_XML, "");
		String javaHome = System.getProperty("java.home");
		String defaultId = JavaRuntime.getDefaultVMInstall().getId();
		// No entries and no jre folder, so the VM's folder is empty and can be deleted below.
		IVMInstall gone = Fixture.vm("gone", false);
		JavaRuntime.setDefaultVMInstall(gone, null);
		try {
			// The default VM's folder is gone, no VM is saved and none runs here to be detected.
			Files.delete(gone.getInstallLocation().toPath());
			jdt.remove(JavaRuntime.PREF_VM_XML);
			System.setProperty("java.home", gone.getInstallLocation().getPath());
			Fixture.PREFS.setToDefault(FensalorConstant.JDK_INSTALLATION_NAME_KEY);
			// Resets the JDK preference and runs the defaults again; with no VM saved, installed
			// or detectable the default must be the empty string.
			FensalorLauncherPlugin.getInstance().internalInitializeDefaultPluginPreferences();
			assertEquals("", Fixture.PREFS.getString(FensalorConstant.JDK_INSTALLATION_NAME_KEY));
		} finally {
			// Restores java.home and JDT's VM list even when an assertion fails, so the later
			// check and other tests see JDT's VMs again.
			System.setProperty("java.home", javaHome);
			jdt.put(JavaRuntime.PREF_VM_XML, vms);
		}
		assertEquals(defaultId, JavaRuntime.getDefaultVMInstall().getId(), "JDT has its VMs back");
	}
}
