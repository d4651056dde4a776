/*
 * Stand-in for the IDE host's view of one application server.
 */
package com.genuitec.eclipse.easie.core;

import com.genuitec.eclipse.core.GenuitecCoreException;

import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;

public interface IAppServer {

	String getId();

	/** @return null when the server is configured, else what is missing */
	String getValidationMessage();

	ILaunchConfigurationWorkingCopy createLaunchConfiguration() throws GenuitecCoreException;

	IAppServerManager getServerManager();
}
