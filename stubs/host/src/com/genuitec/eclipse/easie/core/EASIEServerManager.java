/*
 * Stand-in for the IDE host's base class of server managers: it declares the launch details that a
 * manager answers for each mode.
 */
package com.genuitec.eclipse.easie.core;

import com.genuitec.eclipse.core.ParameterizedArgument;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.model.ISourceLocator;

public abstract class EASIEServerManager implements IAppServerManager {

	public EASIEServerManager(IAppServer appServer) {
	}

	protected abstract String getClassName(Mode mode);

	protected abstract ParameterizedArgument[] getClasspathArgs(Mode mode);

	protected abstract ParameterizedArgument getDirectory(Mode mode);

	protected abstract ParameterizedArgument[] getProgramArgs(Mode mode);

	protected abstract ParameterizedArgument[] getVMArgs(Mode mode);

	protected abstract ISourceLocator getSourceLocator() throws CoreException;
}
