/*
 * Plugin activator that stores the instance the platform constructs in a static field and serves
 * it through getInstance, together with one class-wide resource bundle for looking up display
 * strings by key.
 */
package com.fensalor.myeclipse.fensalor;

import java.util.ResourceBundle;

import org.eclipse.ui.plugin.AbstractUIPlugin;

public class FensalorLauncherPlugin extends AbstractUIPlugin {

	public static final String PLUGIN_ID = "com.genuitec.eclipse.easie.fensalor";

	private static FensalorLauncherPlugin plugin;
	
	/**
	 * The string resource bundle
	 */
	private static ResourceBundle resource = ResourceBundle.getBundle(FensalorConstant.PROPERTY_FILENAME_ROOT);

	public FensalorLauncherPlugin() {
		super();
		plugin = this;
	}

	/**
	 * Returns null until the constructor has run, so callers need the plugin to be started first.
	 */
	public static FensalorLauncherPlugin getInstance() {
		return plugin;
	}
	
	/**
	 * Retrieve a resource string from the resource bundle
	 */
	public String getResourceString(String key) {
		return resource.getString(key);
	}

}
