/*
 * Stand-in for the IDE host's workbench helpers.
 */
package com.genuitec.eclipse.core.util;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

public class UIUtil {

	/** @return the shell that has the focus, else the active workbench window's */
	public static Shell getActiveShell() {
		Shell shell = PlatformUI.getWorkbench().getDisplay().getActiveShell();
		return shell != null ? shell : PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
	}
}
