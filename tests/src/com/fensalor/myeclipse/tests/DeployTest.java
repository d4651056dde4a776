/*
 * Starts the configured server through the plug-in's manager before each test, deploys two small
 * archives named shop and blog and requires each deployer launch to exit with 0, then stops the
 * server after each test and waits until it no longer answers. The tests read the server's LIST
 * answer and the domain's applications folder after a deploy, a stop of one application and an
 * undeploy. As an extension, Fixture puts the preferences back after each test.
 */
package com.fensalor.myeclipse.tests;

import static com.fensalor.myeclipse.tests.Fixture.ID;
import static com.fensalor.myeclipse.tests.Fixture.ask;
import static com.fensalor.myeclipse.tests.Fixture.exitValue;
import static com.fensalor.myeclipse.tests.Fixture.lastLaunchTerminated;
import static com.fensalor.myeclipse.tests.Fixture.manager;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/** Jobs 9, 10 and 11: deploy, undeploy and stop an application on the running server. */
@ExtendWith(Fixture.class)
class DeployTest {

	private File applications;
	private IPath shop;

	@BeforeEach
	void startAndDeployTwo() throws Exception {
		applications = new File(Fixture.configured(), "domains/domain1/applications");
		manager().start(ID, false, "Fensalor test");
		// ask gives null while nothing listens on the domain's port, so this waits up to 60
		// seconds for the started server to answer.
		assertTrue(Ui.waitFor(() -> ask("LIST") != null, 60));
		for (String name : new String[] { "shop", "blog" }) {
			File archive = Files.createTempDirectory("archives").resolve(name + ".war").toFile();
			Files.writeString(archive.toPath(), name);
			// JUnit makes a new instance for each test, so shop starts null and keeps the first
			// archive, shop.war, for the tests below.
			shop = shop == null ? new Path(archive.getPath()) : shop;
			manager().runDeployer(new Path(archive.getPath()));
			// Each deployment runs as its own launch; waiting for the newest one to end before the
			// next archive keeps the two deployments from overlapping.
			assertEquals(0, exitValue(lastLaunchTerminated()));
		}
	}

	@AfterEach
	void stopServer() throws Exception {
		manager().stop(ID);
		assertTrue(Ui.waitFor(() -> ask("LIST") == null, 30));
	}

	@Test
	void deployedArchivesRunAndLieInApplications() {
		// The answer is OK followed by one entry for each application, as name, deployed and run
		// state, each ending in a semicolon, with blog listed ahead of shop.
		assertEquals("OK blog deployed running;shop deployed running;", ask("LIST"));
		assertTrue(new File(applications, "shop.war").isFile() && new File(applications, "blog.war").isFile());
	}

	@Test
	void stoppedApplicationStaysDeployed() throws Exception {
		manager().runStopApplication(shop);
		assertEquals(0, exitValue(lastLaunchTerminated()));
		// Stopping an application changes only its run state; it stays deployed and listed.
		assertEquals("OK blog deployed running;shop deployed stopped;", ask("LIST"));
	}

	@Test
	void undeployedApplicationIsRemoved() throws Exception {
		manager().runUndeployer(shop);
		assertEquals(0, exitValue(lastLaunchTerminated()));
		assertEquals("OK blog deployed running;", ask("LIST"));
		assertFalse(new File(applications, "shop.war").exists());
	}
}
