/*
 * Stand-in for the IDE host's interface of the object that starts and stops a server and deploys
 * to it.
 */
package com.genuitec.eclipse.easie.core;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.debug.core.Launch;

public interface IAppServerManager {

	enum Mode { START, SHUTDOWN }

	void start(String serverId, boolean debug, String launchName) throws CoreException;

	void stop(String serverId) throws CoreException;

	void showInDebugger(Launch launch) throws CoreException;

	void runDeployer(IPath archive) throws CoreException;

	void runUndeployer(IPath archive) throws CoreException;

	void runStopApplication(IPath archive) throws CoreException;
}
