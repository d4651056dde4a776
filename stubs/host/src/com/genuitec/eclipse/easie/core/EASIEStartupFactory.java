/*
 * Stand-in for the IDE host's start-up hook: named as the class of an org.eclipse.ui.startup
 * extension, it hands the workbench the contributing bundle's running activator, so that
 * earlyStartup() runs on that one instance instead of on a new one.
 */
package com.genuitec.eclipse.easie.core;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExecutableExtension;
import org.eclipse.core.runtime.IExecutableExtensionFactory;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleException;

public class EASIEStartupFactory implements IExecutableExtensionFactory, IExecutableExtension {

	private String bundleId;

	@Override
	public void setInitializationData(IConfigurationElement config, String propertyName, Object data) {
		bundleId = config.getContributor().getName();
	}

	@Override
	public Object create() throws CoreException {
		try {
			Platform.getBundle(bundleId).start(Bundle.START_TRANSIENT);
		} catch (BundleException e) {
			throw new CoreException(Status.error(bundleId + " did not start", e));
		}
		EASIEPlugin plugin = EASIEPlugin.STARTED.get(bundleId);
		if (plugin == null)
			throw new CoreException(Status.error(bundleId + " has no EASIEPlugin activator"));
		return plugin;
	}
}
