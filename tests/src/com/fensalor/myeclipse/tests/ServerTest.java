/*
 * Configures a new domain1 home before each test, and after each test puts the right admin
 * password back, stops the server if it still answers and waits up to 30 seconds until it no
 * longer does. The tests start in debug mode and stop, try a stop with a wrong password, launch
 * the server through the plug-in's launch configuration, and deploy with no server running. Start,
 * stop and deploy each run as launches, so results are read from the newest launch's exit value.
 */
package com.fensalor.myeclipse.tests;

import static com.fensalor.myeclipse.tests.Fixture.ID;
import static com.fensalor.myeclipse.tests.Fixture.PREFS;
import static com.fensalor.myeclipse.tests.Fixture.ask;
import static com.fensalor.myeclipse.tests.Fixture.exitValue;
import static com.fensalor.myeclipse.tests.Fixture.lastLaunchTerminated;
import static com.fensalor.myeclipse.tests.Fixture.manager;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fensalor.myeclipse.fensalor9.FensalorConstant;
import com.fensalor.myeclipse.fensalor9.FensalorServer;

import org.eclipse.core.runtime.Path;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.jdt.launching.IJavaLaunchConfigurationConstants;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/** Jobs 7, 8 and 12: start, stop and the launch configuration, against the server replacement. */
@ExtendWith(Fixture.class)
class ServerTest {

	@BeforeEach
	void configure() throws Exception {
		Fixture.configured();
	}

	@AfterEach
	void stopServer() throws Exception {
		// The wrong-password test leaves "wrong" in the preferences; without this the stop below
		// would be refused as well.
		PREFS.setValue(FensalorConstant.ADMIN_PASSWORD_KEY, Fixture.PASSWORD);
		if (ask("LIST") != null)
			manager().stop(ID);
		assertTrue(Ui.waitFor(() -> ask("LIST") == null, 30));
	}

	@Test
	void startInDebugModeThenStop() throws Exception {
		manager().start(ID, true, "Fensalor test");
		// The server's own launch is the newest one right after start returns, before the stop
		// adds another.
		ILaunch server = Fixture.lastLaunch();
		assertTrue(Ui.waitFor(() -> ask("LIST") != null, 60));
		assertEquals(ILaunchManager.DEBUG_MODE, server.getLaunchMode());
		// A debug start gives the launch exactly one debug target.
		assertEquals(1, server.getDebugTargets().length);
		manager().stop(ID);
		// The stop runs as its own launch, which must exit with 0, and the server's launch must
		// then terminate too.
		assertEquals(0, exitValue(lastLaunchTerminated()));
		assertTrue(Ui.waitFor(server::isTerminated, 30));
	}

	@Test
	void stopWithWrongPasswordIsRefusedAndServerGoesOn() throws Exception {
		manager().start(ID, false, "Fensalor test");
		assertTrue(Ui.waitFor(() -> ask("LIST") != null, 60));
		PREFS.setValue(FensalorConstant.ADMIN_PASSWORD_KEY, "wrong");
		manager().stop(ID);
		// A refused stop exits with 1, and the server still answers LIST with OK.
		assertEquals(1, exitValue(lastLaunchTerminated()));
		assertTrue(ask("LIST").startsWith("OK"));
	}

	@Test
	void launchConfigurationStartsTheServer() throws Exception {
		var config = FensalorServer.getDefault().createLaunchConfiguration();
		// The configuration must name the server's main class before it is launched in run mode.
		assertEquals("com.fensalor.server.Main", config.getAttribute(IJavaLaunchConfigurationConstants.ATTR_MAIN_TYPE_NAME, ""));
		config.launch(ILaunchManager.RUN_MODE, null);
		assertTrue(Ui.waitFor(() -> ask("LIST") != null, 60));
	}

	@Test
	void deployWithNoRunningServerFails() throws Exception {
		// No server runs here, so the deployer launch must fail and exit with 1.
		FensalorServer.getDefault().getServerManager().runDeployer(new Path("/nowhere/app.war"));
		assertEquals(1, exitValue(lastLaunchTerminated()));
	}
}
