package telmenix.dialog;

import telmenix.app.Project;
import telmenix.app.TelmeNixApp;
import telmenix.model.hts.command.HTSCommand;
import telmenix.model.hts.parser.HTSParser;
import telmenix.util.CSVParser;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;

/**
 * Shared set-up of the dialog tests: a fresh project opened in TelmeNixApp, and a
 * watcher that answers the windows a dialog opens on its own.
 */
public class DialogFixture {

	/** Creates a Swing project in a new temp folder and makes it the application's input. */
	public static Project openProject() throws Exception {
		File dir = Files.createTempDirectory("dlgtest").toFile();
		Vector cp = new Vector();
		cp.add(dir.getAbsolutePath());
		Project p = new Project("p", new File(dir, "p").getAbsolutePath(), "Main",
				dir.getAbsolutePath(), "Main", cp, Project.AWT);
		TelmeNixApp.getInstance().setInput(p);
		return p;
	}

	public static HTSCommand parse(String line) throws Exception {
		return HTSParser.getCommandFromLine(new CSVParser(line, true).getNextLine(),
				TelmeNixApp.getInstance().getInput().getTestObject().getResolver());
	}

	/** Answers a window the code under test opened; returns true once handled. */
	public interface Answer {
		boolean handle(Shell shell);
	}

	/**
	 * Runs the event loop until done says so or the time is up; every 100 ms each
	 * shell but the given ones is offered to the answer (also inside nested loops).
	 */
	public static void runUntil(final java.util.concurrent.Callable done, final Answer answer,
			final Shell keep, long millis) throws Exception {
		final Display d = Display.getDefault();
		final Runnable[] watcher = new Runnable[1];
		watcher[0] = new Runnable() {
			public void run() {
				Shell[] shells = d.getShells();
				for (int i = 0; i < shells.length; i++)
					if (shells[i] != keep && !shells[i].isDisposed() && shells[i].isVisible())
						answer.handle(shells[i]);
				d.timerExec(100, watcher[0]);
			}
		};
		d.timerExec(100, watcher[0]);
		long end = System.currentTimeMillis() + millis;
		try {
			while (!((Boolean) done.call()).booleanValue() && System.currentTimeMillis() < end)
				if (!d.readAndDispatch())
					Thread.sleep(10);
		} finally {
			d.timerExec(-1, watcher[0]);
		}
	}

	/** Finds the first control of the given type (and text, if not null) below c. */
	public static Control find(Composite c, Class type, String text) {
		Control[] children = c.getChildren();
		for (int i = 0; i < children.length; i++) {
			if (type.isInstance(children[i]) && (text == null
					|| (children[i] instanceof Button && text.equals(((Button) children[i]).getText()))))
				return children[i];
			if (children[i] instanceof Composite) {
				Control found = find((Composite) children[i], type, text);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/** Ticks a check box or presses a button the way a click does. */
	public static void click(Button b) {
		if ((b.getStyle() & SWT.CHECK) != 0)
			b.setSelection(!b.getSelection());
		b.notifyListeners(SWT.Selection, new Event());
	}
}
