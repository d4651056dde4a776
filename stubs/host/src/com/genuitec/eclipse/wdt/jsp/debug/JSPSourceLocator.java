/*
 * Stand-in for the IDE host's JSP source locator: it finds no source, so the debugger shows
 * stack frames without source.
 */
package com.genuitec.eclipse.wdt.jsp.debug;

import org.eclipse.debug.core.model.ISourceLocator;
import org.eclipse.debug.core.model.IStackFrame;

public class JSPSourceLocator implements ISourceLocator {

	@Override
	public Object getSourceElement(IStackFrame stackFrame) {
		return null;
	}
}
