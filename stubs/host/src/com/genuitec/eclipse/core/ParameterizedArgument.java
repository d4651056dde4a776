/*
 * Stand-in for the IDE host's command-line argument that is read from a preference store when a
 * launch is built.
 */
package com.genuitec.eclipse.core;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.jface.preference.IPreferenceStore;

public class ParameterizedArgument {

	/** Kind of an argument that is its text alone. */
	public static final int LITERAL = 0;

	/** Kind of an argument that is the value of its preference. */
	public static final int PREFERENCE = 1;

	private final String text;
	private final String preferenceKey;
	private final int kind;
	private final boolean isPath;

	public ParameterizedArgument(String text, String preferenceKey, int kind) {
		this(text, preferenceKey, kind, false);
	}

	/**
	 * @param text for a path, a relative path below each element of the value; else a prefix of
	 *            the value; for a literal, the argument itself
	 * @param isPath whether the value is a list of paths, one entry each, rather than words
	 */
	public ParameterizedArgument(String text, String preferenceKey, int kind, boolean isPath) {
		this.text = text;
		this.preferenceKey = preferenceKey;
		this.kind = kind;
		this.isPath = isPath;
	}

	/** @return the entries this argument gives; none for an empty value */
	public List<String> resolve(IPreferenceStore store) {
		List<String> entries = new ArrayList<>();
		String value = kind == LITERAL ? text : store.getString(preferenceKey);
		if (value == null || value.trim().isEmpty())
			return entries;
		if (!isPath) {
			// Quoted parts stay one word and lose their quotes, as in a launch configuration.
			entries.addAll(List.of(DebugPlugin.parseArguments(kind == LITERAL || text == null ? value : text + value)));
			return entries;
		}
		for (String element : value.split(File.pathSeparator)) {
			if (!element.trim().isEmpty())
				entries.add(text == null ? element.trim() : new File(element.trim(), text).getPath());
		}
		return entries;
	}

	public static String[] convertToStringArray(ParameterizedArgument[] arguments, IPreferenceStore store) {
		List<String> entries = new ArrayList<>();
		for (ParameterizedArgument argument : arguments)
			entries.addAll(argument.resolve(store));
		return entries.toArray(new String[0]);
	}
}
