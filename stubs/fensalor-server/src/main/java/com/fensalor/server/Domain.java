/*
 * Part of the small working replacement for the Fensalor application server, which cannot be had:
 * one domain of a Fensalor home, read from the command line and the domain's settings file, and
 * the request that the tools send to its running server.
 */
package com.fensalor.server;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

class Domain {

	/** The domain's settings file, below the domain's folder. */
	static final String SETTINGS = "config" + File.separator + "domain.properties";

	final String name;
	final File folder;
	final int port;
	final String password;
	/** Options given as -name value or -name=value. */
	final Map<String, String> options = new HashMap<>();
	/** The arguments that are no option. */
	final List<String> operands = new ArrayList<>();

	Domain(String[] args) throws IOException {
		for (int i = 0; i < args.length; i++) {
			int equals = args[i].indexOf('=');
			if (!args[i].startsWith("-"))
				operands.add(args[i]);
			else if (equals > 0)
				options.put(args[i].substring(1, equals), args[i].substring(equals + 1));
			else if (i + 1 < args.length)
				options.put(args[i].substring(1), args[++i]);
		}
		name = options.getOrDefault("domain", "domain1");
		folder = new File(options.getOrDefault("home", "."), "domains" + File.separator + name);
		Properties settings = new Properties();
		try (FileReader reader = new FileReader(new File(folder, SETTINGS), StandardCharsets.UTF_8)) {
			settings.load(reader);
		}
		port = Integer.parseInt(settings.getProperty("port").trim());
		password = settings.getProperty("admin.password", "");
	}

	File applications() {
		return new File(folder, "applications");
	}

	/**
	 * Sends one request, as the admin user and password of the command line, to the domain's
	 * running server; prints its answer.
	 *
	 * @return the exit code for the tool: 0 when the server did what was asked
	 */
	int send(String... request) throws IOException {
		String line = String.join("\t", request) + "\t" + options.getOrDefault("user", "") + "\t"
				+ options.getOrDefault("password", "");
		try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), port);
				PrintWriter out = new PrintWriter(socket.getOutputStream(), true, StandardCharsets.UTF_8);
				BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
			out.println(line);
			String answer = in.readLine();
			System.out.println(answer);
			return answer != null && answer.startsWith("OK") ? 0 : 1;
		} catch (ConnectException e) {
			System.out.println("ERROR the Fensalor server of domain " + name + " is not running (port " + port + ")");
			return 1;
		}
	}
}
