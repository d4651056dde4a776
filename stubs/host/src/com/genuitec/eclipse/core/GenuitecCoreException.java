/*
 * Stand-in for the IDE host's checked exception, which hands on the failure that caused it.
 */
package com.genuitec.eclipse.core;

public class GenuitecCoreException extends Exception {

	private static final long serialVersionUID = 1L;

	public GenuitecCoreException(Throwable cause) {
		super(cause);
	}
}
