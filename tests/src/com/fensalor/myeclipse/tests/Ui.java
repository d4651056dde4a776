package com.fensalor.myeclipse.tests;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;

/** UI helpers: dialogs opened by the code under test are read, then closed. */
final class Ui {

	interface Look<T> {
		Object at(T window) throws Exception;
	}

	/**
	 * Once a window of that type opens, stores what the look finds in it, then closes it.
	 */
	static <T extends Window> AtomicReference<Object> whenOpen(Class<T> type, Look<T> look) {
		AtomicReference<Object> seen = new AtomicReference<>();
		Display display = Display.getCurrent();
		display.timerExec(100, new Runnable() {
			int tries;

			public void run() {
				for (Shell shell : display.getShells()) {
					if (type.isInstance(shell.getData()) && shell.isVisible()) {
						T window = type.cast(shell.getData());
						try {
							seen.set(look.at(window));
						} catch (Exception | AssertionError e) {
							seen.set(e);
						}
						window.close();
						return;
					}
				}
				if (++tries < 600)
					display.timerExec(100, this);
			}
		});
		return seen;
	}

	/** Runs the event loop until the condition holds or the seconds pass. */
	static boolean waitFor(BooleanSupplier condition, int seconds) {
		Display display = Display.getCurrent();
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			if (!display.readAndDispatch()) {
				display.timerExec(50, () -> { });
				display.sleep();
			}
		}
		return condition.getAsBoolean();
	}

	/** @return the widgets of that type below the control, depth first */
	static <T extends Widget> List<T> find(Control control, Class<T> type) {
		List<T> found = new ArrayList<>();
		if (type.isInstance(control))
			found.add(type.cast(control));
		if (control instanceof Composite composite)
			for (Control child : composite.getChildren())
				found.addAll(find(child, type));
		return found;
	}

	/** @return the texts of the labels below the control, one line each */
	static String labels(Control control) {
		return String.join("\n", find(control, Label.class).stream().map(Label::getText).toList());
	}

	/** @return the page, its control made in a new shell */
	static <T extends PreferencePage> T create(T page) {
		page.createControl(new Shell(Display.getCurrent()));
		return page;
	}

	/** Presses the buttons below the control whose text holds the label. */
	static void press(Control control, String label) {
		find(control, Button.class).stream().filter(b -> b.getText().contains(label)).forEach(Ui::select);
	}

	static void select(Widget widget) {
		widget.notifyListeners(org.eclipse.swt.SWT.Selection, new Event());
	}
}
