/*
 * Stand-in for the IDE host's general helpers.
 */
package com.genuitec.eclipse.core.util;

import java.text.MessageFormat;

import org.eclipse.core.runtime.Platform;

public class Util {

	public static boolean isMacPlatform() {
		return Platform.OS_MACOSX.equals(Platform.getOS());
	}

	/** Fills {0}, {1}... of the pattern with the arguments. */
	public static String format(String pattern, Object... arguments) {
		return MessageFormat.format(pattern, arguments);
	}
}
