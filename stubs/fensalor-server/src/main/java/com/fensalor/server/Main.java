/*
 * Part of the small working replacement for the Fensalor application server, which cannot be had:
 * the server. It starts one domain (-home HOME -domain NAME), listens on the loopback port of the
 * domain's settings file, and serves the archives found in the domain's applications folder.
 *
 * Requests are one line each, fields separated by tabs, the admin user and password last:
 * STOP, DEPLOY name path, UNDEPLOY name, STOPAPP name, LIST; the answer is a line starting with
 * OK or ERROR. An HTTP GET, or LIST, answers with the applications and whether each runs.
 */
package com.fensalor.server;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.TreeMap;

public class Main {

	private final Domain domain;

	/** The deployed applications by name, and whether each runs. */
	private final Map<String, Boolean> running = new TreeMap<>();

	private Main(Domain domain) {
		this.domain = domain;
	}

	public static void main(String[] args) throws IOException {
		Domain domain = new Domain(args);
		Main server = new Main(domain);
		File applications = domain.applications();
		applications.mkdirs();
		for (File archive : applications.listFiles(File::isFile))
			server.running.put(baseName(archive), true);
		try (ServerSocket socket = new ServerSocket(domain.port, 50, InetAddress.getLoopbackAddress())) {
			System.out.println("Fensalor server: domain " + domain.name + " started on 127.0.0.1:" + domain.port);
			System.out.print(server.list());
			while (server.serve(socket.accept()))
				;
		}
		System.out.println("Fensalor server: domain " + domain.name + " stopped");
	}

	/** @return false once the server is to stop */
	private boolean serve(Socket client) throws IOException {
		try (client;
				BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
				PrintWriter out = new PrintWriter(client.getOutputStream(), true, StandardCharsets.UTF_8)) {
			String line = in.readLine();
			if (line == null)
				return true;
			if (line.startsWith("GET ")) {
				out.print("HTTP/1.0 200 OK\r\nContent-Type: text/plain\r\n\r\n" + list());
				return true;
			}
			String[] request = line.split("\t", -1);
			String answer = answer(request);
			System.out.println(request[0] + ": " + answer);
			out.println(answer);
			return !(request[0].equals("STOP") && answer.startsWith("OK"));
		}
	}

	private String answer(String[] request) throws IOException {
		int n = request.length;
		if (request[0].equals("LIST"))
			return "OK " + list().replace('\n', ';');
		if (n < 3 || !request[n - 2].equals("admin") || !request[n - 1].equals(domain.password))
			return "ERROR wrong admin user or password";
		switch (request[0]) {
		case "STOP":
			return "OK stopping domain " + domain.name;
		case "DEPLOY":
			undeploy(request[1]);
			File archive = new File(request[2]);
			String extension = archive.getName().substring(baseName(archive).length());
			Files.copy(archive.toPath(), new File(domain.applications(), request[1] + extension).toPath(),
					StandardCopyOption.REPLACE_EXISTING);
			running.put(request[1], true);
			return "OK deployed and running " + request[1];
		case "UNDEPLOY":
			return undeploy(request[1]) ? "OK undeployed " + request[1] : "ERROR not deployed: " + request[1];
		case "STOPAPP":
			return running.replace(request[1], false) != null ? "OK stopped " + request[1] : "ERROR not deployed: " + request[1];
		default:
			return "ERROR unknown request " + request[0];
		}
	}

	/** Stops the application and removes its archive; @return whether it was deployed */
	private boolean undeploy(String name) {
		for (File archive : domain.applications().listFiles(f -> baseName(f).equals(name)))
			archive.delete();
		return running.remove(name) != null;
	}

	private String list() {
		StringBuilder text = new StringBuilder();
		running.forEach((name, runs) -> text.append(name).append(runs ? " deployed running\n" : " deployed stopped\n"));
		return text.toString();
	}

	private static String baseName(File archive) {
		String name = archive.getName();
		return name.lastIndexOf('.') > 0 ? name.substring(0, name.lastIndexOf('.')) : name;
	}
}
