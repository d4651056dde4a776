/*
 * Stand-in for the IDE host's directory field: a DirectoryFieldEditor that checks on every key
 * stroke that its value is an existing folder, so the page shows its error and blocks OK at once.
 */
package com.genuitec.eclipse.easie.core;

import org.eclipse.jface.preference.DirectoryFieldEditor;
import org.eclipse.swt.widgets.Composite;

public class ValidatingDirectoryFieldEditor extends DirectoryFieldEditor {

	public ValidatingDirectoryFieldEditor(String name, String labelText, Composite parent) {
		super(name, labelText, parent);
		getTextControl(parent).addModifyListener(e -> valueChanged());
	}
}
