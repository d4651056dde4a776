/*
 * Stand-in for the IDE host's registry of application servers.
 */
package com.genuitec.eclipse.easie.core;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class EASIECore {

	private static final EASIECore DEFAULT = new EASIECore();

	private final Map<String, IAppServer> servers = new ConcurrentHashMap<>();

	public static EASIECore getDefault() {
		return DEFAULT;
	}

	public void addServer(IAppServer server) {
		servers.put(server.getId(), server);
	}

	/** @return the registered server with that id, or null */
	public IAppServer getServer(String id) {
		return servers.get(id);
	}

	public List<IAppServer> getServers() {
		return new ArrayList<>(servers.values());
	}
}
