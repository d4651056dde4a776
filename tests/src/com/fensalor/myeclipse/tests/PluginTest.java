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

import org.eclipse.jdt.launching.JavaRuntime;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.Test;

/** Jobs 1 and 2: the family page's link, and the fensalor9 plug-in's start in the IDE. */
class PluginTest {

	@Test
	void familyLinkOpensFensalor9ServerPage() {
		Shell shell = new Shell(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
		try {
			FensalorFamilyPreferencePage page = new FensalorFamilyPreferencePage();
			page.createControl(shell);
			Link link = Ui.find(page.getControl(), Link.class).get(0);
			assertTrue(link.getText().contains("<a>"));
			var opened = Ui.whenOpen(PreferenceDialog.class, PreferenceDialog::getSelectedPage);
			Ui.select(link);
			assertInstanceOf(FensalorLauncherPreferencePage.class, opened.get());
		} finally {
			shell.dispose();
		}
	}

	@Test
	void ideStartRegistersServerAndSetsDefaultJdk() {
		// The workbench's early start-up, not this test, registers the server.
		assertTrue(Ui.waitFor(() -> EASIECore.getDefault().getServer(FensalorLauncherPlugin.PLUGIN_ID) != null, 60));
		assertSame(FensalorServer.getDefault(), EASIECore.getDefault().getServer(FensalorServer.getDefault().getId()));
		FensalorLauncherPlugin plugin = FensalorLauncherPlugin.getInstance();
		assertNotNull(plugin.getBundle(), "getInstance() is the bundle's activator");
		assertEquals(JavaRuntime.getDefaultVMInstall().getName(),
				plugin.getPreferenceStore().getString(FensalorConstant.JDK_INSTALLATION_NAME_KEY));
	}
}
