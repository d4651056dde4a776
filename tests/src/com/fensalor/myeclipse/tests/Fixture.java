package com.fensalor.myeclipse.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.fensalor.myeclipse.fensalor9.FensalorConstant;
import com.fensalor.myeclipse.fensalor9.FensalorLauncherPlugin;
import com.fensalor.myeclipse.fensalor9.FensalorServer;
import com.genuitec.eclipse.easie.core.IAppServerManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.jdt.launching.IVMInstall;
import org.eclipse.jdt.launching.JavaRuntime;
import org.eclipse.jdt.launching.VMStandin;
import org.eclipse.jface.preference.IPreferenceStore;
import org.junit.jupiter.api.extension.AfterEachCallback;
import org.junit.jupiter.api.extension.BeforeEachCallback;
import org.junit.jupiter.api.extension.ExtensionContext;

/**
 * A Fensalor home and JDK made for a test, the plug-in's preferences over them, and talk with the
 * server. As an extension, it puts the preferences back after each test.
 */
class Fixture implements BeforeEachCallback, AfterEachCallback {

	static final IPreferenceStore PREFS = FensalorLauncherPlugin.getInstance().getPreferenceStore();
	static final String ID = FensalorLauncherPlugin.PLUGIN_ID;
	static final String PASSWORD = "secret";
	private static final IEclipsePreferences NODE = InstanceScope.INSTANCE.getNode(ID);
	private final Map<String, String> saved = new HashMap<>();

	@Override
	public void beforeEach(ExtensionContext context) throws Exception {
		PREFS.getString(FensalorConstant.JDK_INSTALLATION_NAME_KEY); // the first read sets the defaults
		for (String key : NODE.keys())
			saved.put(key, NODE.get(key, null));
	}

	@Override
	public void afterEach(ExtensionContext context) throws Exception {
		NODE.clear();
		saved.forEach(NODE::put);
	}

	static IAppServerManager manager() {
		return FensalorServer.getDefault().getServerManager();
	}

	/** @return a new home whose domains all listen on one new free port */
	static File home(String... domains) throws Exception {
		File home = Files.createTempDirectory("fensalor").toFile();
		int port;
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		String script = System.getProperty("fensalor.project") + "/stubs/fensalor-server/sample-home.sh";
		for (String domain : domains)
			assertEquals(0, new ProcessBuilder("bash", script, home.getPath(), domain, "" + port, PASSWORD)
					.inheritIO().start().waitFor());
		return home;
	}

	/**
	 * @return a VM registered with JDT, in a new folder whose entries link to the running JDK's
	 */
	static IVMInstall vm(String name, boolean jre, String... entries) throws Exception {
		Path folder = Files.createTempDirectory(name);
		Path java = Path.of(System.getProperty("java.home"));
		for (String entry : entries)
			Files.createSymbolicLink(folder.resolve(entry), java.resolve(entry));
		if (jre)
			Files.createDirectory(folder.resolve("jre"));
		VMStandin vm = new VMStandin(JavaRuntime.getVMInstallType("org.eclipse.jdt.internal.debug.ui.launcher.StandardVMType"), name + System.nanoTime());
		vm.setName(name);
		vm.setInstallLocation(folder.toFile());
		return vm.convertToRealVM();
	}

	/** A full JDK with a jre/ folder, as isConfigured() wants it. */
	static IVMInstall jdk() throws Exception {
		return vm("jdk" + System.nanoTime(), true, "bin", "lib", "conf");
	}

	/** Configures the plug-in for domain1 of a new home; @return the home */
	static File configured() throws Exception {
		File home = home("domain1");
		PREFS.setValue(FensalorConstant.SERVER_ENABLEMENT_KEY, true);
		PREFS.setValue(FensalorConstant.FENSALOR_HOME_KEY, home.getPath());
		PREFS.setValue(FensalorConstant.DOMAIN_NAME_KEY, "domain1");
		PREFS.setValue(FensalorConstant.ADMIN_PASSWORD_KEY, PASSWORD);
		PREFS.setValue(FensalorConstant.JDK_INSTALLATION_NAME_KEY, jdk().getName());
		assertNull(FensalorLauncherPlugin.getInstance().isConfigured());
		return home;
	}

	/** @return the answer of the configured domain's server to the request, or null when none runs */
	static String ask(String request) {
		Properties settings = new Properties();
		try (FileReader reader = new FileReader(new File(PREFS.getString(FensalorConstant.FENSALOR_HOME_KEY),
				"domains/domain1/config/domain.properties"))) {
			settings.load(reader);
		} catch (Exception e) {
			return null;
		}
		try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), Integer.parseInt(settings.getProperty("port")));
				PrintWriter out = new PrintWriter(socket.getOutputStream(), true);
				BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()))) {
			out.println(request);
			return in.readLine();
		} catch (Exception e) {
			return null;
		}
	}

	/** @return the launch last added */
	static ILaunch lastLaunch() {
		ILaunch[] launches = DebugPlugin.getDefault().getLaunchManager().getLaunches();
		return launches[launches.length - 1];
	}

	/** @return the launch last added, once it has terminated */
	static ILaunch lastLaunchTerminated() {
		ILaunch launch = lastLaunch();
		Ui.waitFor(launch::isTerminated, 60);
		return launch;
	}

	static int exitValue(ILaunch launch) throws Exception {
		return launch.getProcesses()[0].getExitValue();
	}
}
