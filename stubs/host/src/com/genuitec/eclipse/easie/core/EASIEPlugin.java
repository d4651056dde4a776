/*
 * Stand-in for the IDE host's base class of server plug-ins: a plain AbstractUIPlugin that the
 * platform creates as its bundle's activator.
 */
package com.genuitec.eclipse.easie.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.core.runtime.IPluginDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public abstract class EASIEPlugin extends AbstractUIPlugin {

	/** The started plug-ins by bundle id, so that an extension can reach the running activator. */
	static final Map<String, EASIEPlugin> STARTED = new ConcurrentHashMap<>();

	/** Today's platform builds a plug-in from its bundle, so the descriptor is not kept. */
	public EASIEPlugin(IPluginDescriptor descriptor) {
		super();
	}

	/** @return a descriptor of this plug-in's own bundle */
	public IPluginDescriptor getDescriptor() {
		return () -> getBundle().getSymbolicName();
	}

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		STARTED.put(getBundle().getSymbolicName(), this);
	}
}
