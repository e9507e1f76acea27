import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

// Finds the program's windows and presses their buttons from a test thread.
class Gui {
	static <T extends java.awt.Window> T await(Class<T> type, String title) throws Exception {
		for (int i = 0; i < 200; i++) {
			for (java.awt.Window w : java.awt.Window.getWindows()) {
				String t = w instanceof Frame f ? f.getTitle() : w instanceof Dialog d ? d.getTitle() : null;
				if (type.isInstance(w) && w.isVisible() && title.equals(t))
					return type.cast(w);
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no window " + title);
	}

	// waits until a constructor that blocks in waitForIO has reached wait()
	static void awaitWaiting(Thread t) throws InterruptedException {
		while (t.getState() != Thread.State.WAITING)
			Thread.sleep(20);
	}

	static void click(Container window, String text) {
		JButton b = button(window, text);
		SwingUtilities.invokeLater(b::doClick);
	}

	static void closeDialog(String title) throws Exception {
		JDialog d = await(JDialog.class, title);
		SwingUtilities.invokeAndWait(d::dispose);
		// lets the button handler that showed the dialog run to its end
		SwingUtilities.invokeAndWait(() -> {
		});
	}

	static void onEdt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	private static JButton button(Container c, String text) {
		for (Component k : c.getComponents()) {
			if (k instanceof JButton b && text.equals(b.getText()))
				return b;
			if (k instanceof Container sub && button(sub, text) != null)
				return button(sub, text);
		}
		return null;
	}
}
