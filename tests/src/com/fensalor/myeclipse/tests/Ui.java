package com.fensalor.myeclipse.tests;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;

/** UI helpers: dialogs opened by the code under test are read, then closed. */
final class Ui {

	/**
	 * Once a window of that type opens, stores what the look finds in it, then closes it.
	 */
	static <T extends Window> AtomicReference<Object> whenOpen(Class<T> type, Function<T, Object> look) {
		AtomicReference<Object> seen = new AtomicReference<>();
		Display display = Display.getCurrent();
		display.timerExec(100, new Runnable() {
			int tries;

			public void run() {
				for (Shell shell : display.getShells()) {
					if (type.isInstance(shell.getData()) && shell.isVisible()) {
						T window = type.cast(shell.getData());
						try {
							seen.set(look.apply(window));
						} catch (RuntimeException | AssertionError e) {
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
			if (!display.readAndDispatch())
				display.timerExec(50, () -> { });
			display.sleep();
		}
		return condition.getAsBoolean();
	}

	/** @return the first widget of that type below the control, depth first */
	static <T extends Widget> T find(Control control, Class<T> type) {
		if (type.isInstance(control))
			return type.cast(control);
		if (control instanceof org.eclipse.swt.widgets.Composite composite)
			for (Control child : composite.getChildren()) {
				T found = find(child, type);
				if (found != null)
					return found;
			}
		return null;
	}

	static void select(Widget widget) {
		widget.notifyListeners(org.eclipse.swt.SWT.Selection, new Event());
	}
}
