/*
 * Stand-in for the Eclipse 3.x plug-in descriptor, which today's Eclipse no longer has: only the
 * member that the project calls.
 */
package org.eclipse.core.runtime;

public interface IPluginDescriptor {

	/** @return the plug-in's id, that is its bundle's symbolic name */
	String getUniqueIdentifier();
}
