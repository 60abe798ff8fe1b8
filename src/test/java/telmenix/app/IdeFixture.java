package telmenix.app;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;

import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import telmenix.editors.Editor;
import telmenix.gui.TreeEntry;
import telmenix.gui.TreeNodeContainer;

/**
 * Shared set-up of the IDE tests: the main window, a project, and answers to the dialogs
 * the code under test opens; with the helpers all GUI tests use to find and press controls
 * and to run the event loop.
 */
public class IdeFixture {

	/** Answers one dialog window opened by the code under test. */
	public interface Answer {
		void handle(Shell shell) throws Exception;
	}

	/** Opens the main window (not blocking). */
	public static TelmeNixApp.MainWindow openWindow() {
		TelmeNixApp.MainWindow wnd = TelmeNixApp.getInstance().createMainWindow();
		wnd.setBlockOnOpen(false);
		wnd.open();
		runUntil(() -> false, 100);
		return wnd;
	}

	/** Creates a Swing project "p" in a new temp folder, with the given scripts (name, lines). */
	public static Project newProject(String... scripts) throws Exception {
		File dir = Files.createTempDirectory("idetest").toFile();
		Vector cp = new Vector();
		cp.add(dir.getAbsolutePath());
		Project p = new Project("p", new File(dir, "p").getAbsolutePath(), "Main", dir.getAbsolutePath(), "Main", cp,
				Project.AWT);
		for (int i = 0; i < scripts.length; i += 2)
			Files.writeString(new File(dir, "p/SEQ/" + scripts[i] + ".hts").toPath(), scripts[i + 1]);
		p = new Project(p.getPath());
		TelmeNixApp.getInstance().setInput(p);
		return p;
	}

	/**
	 * Runs r; each window that opens meanwhile gets the next answer, from the event loop (also
	 * inside nested loops) once the window's opening has returned.
	 */
	public static void answering(Runnable r, final Answer... answers) {
		final Display d = Display.getDefault();
		final HashSet seen = new HashSet(Arrays.asList(d.getShells()));
		final int[] next = {0};
		final Throwable[] error = {null};
		final Runnable[] watcher = new Runnable[1];
		watcher[0] = new Runnable() {
			public void run() {
				// rescheduled first: an answer may open the next window and wait in it
				d.timerExec(50, watcher[0]);
				Shell[] shells = d.getShells();
				for (int i = 0; i < shells.length; i++) {
					if (shells[i].isDisposed() || !shells[i].isVisible() || seen.contains(shells[i])
							|| shells[i].getData() instanceof ProgressMonitorDialog)
						continue;
					seen.add(shells[i]);
					final Shell shell = shells[i];
					d.asyncExec(() -> {
						try {
							if (next[0] >= answers.length)
								throw new AssertionError("unexpected window " + shell.getText());
							answers[next[0]++].handle(shell);
						} catch (Throwable e) {
							error[0] = e;
							if (!shell.isDisposed())
								shell.close();
						}
					});
				}
			}
		};
		d.timerExec(50, watcher[0]);
		try {
			r.run();
			runUntil(() -> false, 100);
		} finally {
			d.timerExec(-1, watcher[0]);
		}
		if (error[0] != null)
			throw new AssertionError(error[0]);
		if (next[0] != answers.length)
			throw new AssertionError("answered " + next[0] + " of " + answers.length + " windows");
	}

	/** Runs the owner's enabled action held in the named field, answering the windows it opens. */
	public static void runAction(Object owner, String action, Answer... answers) throws Exception {
		final IAction a = (IAction) field(owner, action);
		if (!a.isEnabled())
			throw new AssertionError(action + " is disabled");
		answering(new Runnable() {
			public void run() {
				a.run();
			}
		}, answers);
	}

	/** Presses the default button (OK, Yes ...) of a dialog. */
	public static final Answer OK = new Answer() {
		public void handle(Shell s) {
			press(s.getDefaultButton());
		}
	};

	/** Closes the window as with Esc or the close box. */
	public static final Answer CLOSE = new Answer() {
		public void handle(Shell s) {
			s.close();
		}
	};

	/** Types a text into the first text field and presses OK. */
	public static Answer typeOk(final String text) {
		return new Answer() {
			public void handle(Shell s) {
				controls(s, Text.class).get(0).setText(text);
				press(s.getDefaultButton());
			}
		};
	}

	/** Presses a button the way a click does: a check box toggles, a radio button gets selected. */
	public static void press(Button b) {
		b.setSelection((b.getStyle() & SWT.CHECK) == 0 || !b.getSelection());
		b.notifyListeners(SWT.Selection, new Event());
	}

	/** The button with the text, or null. */
	public static Button button(Composite c, String text) {
		for (Button b : controls(c, Button.class))
			if (b.getText().equals(text))
				return b;
		return null;
	}

	/** The controls of the type below c, in creation order. */
	public static <T> List<T> controls(Composite c, Class<T> type) {
		List<T> l = new ArrayList<T>();
		Control[] ch = c.getChildren();
		for (int i = 0; i < ch.length; i++) {
			if (type.isInstance(ch[i]))
				l.add(type.cast(ch[i]));
			if (ch[i] instanceof Composite)
				l.addAll(controls((Composite) ch[i], type));
		}
		return l;
	}

	/** Runs the event loop until done says so or the time is up. */
	public static void runUntil(Callable<Boolean> done, long millis) {
		Display d = Display.getDefault();
		long end = System.currentTimeMillis() + millis;
		try {
			while (!done.call() && System.currentTimeMillis() < end)
				if (!d.readAndDispatch())
					Thread.sleep(10);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	public static Object field(Object o, String name) throws Exception {
		for (Class c = o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
			}
		}
		throw new NoSuchFieldException(name);
	}

	/** The action of a context menu that is an instance of the class. */
	public static IAction action(MenuManager m, Class c) {
		IContributionItem[] items = m.getItems();
		for (int i = 0; i < items.length; i++)
			if (items[i] instanceof ActionContributionItem && c.isInstance(((ActionContributionItem) items[i]).getAction()))
				return ((ActionContributionItem) items[i]).getAction();
		throw new AssertionError("no " + c.getSimpleName());
	}

	/** The tree entry at the path of names, from the tree's root entries. */
	public static TreeEntry entry(String... names) throws Exception {
		Object node = tree().getInput();
		for (int i = 0; i < names.length; i++) {
			Vector children = ((TreeNodeContainer) node).getChildren();
			node = null;
			for (int j = 0; j < children.size(); j++)
				if (((TreeEntry) children.get(j)).getName().equals(names[i]))
					node = children.get(j);
			if (node == null)
				return null;
		}
		return (TreeEntry) node;
	}

	public static org.eclipse.jface.viewers.TreeViewer tree() throws Exception {
		return (org.eclipse.jface.viewers.TreeViewer) field(TelmeNixApp.getInstance().getMainWindow(), "projectTree");
	}

	/** The editor in the selected tab. */
	public static Editor activeEditor() throws Exception {
		CTabFolder f = (CTabFolder) field(TelmeNixApp.getInstance().getMainWindow(), "editorArea");
		return (Editor) f.getSelection().getData();
	}

	public static int tabCount() throws Exception {
		return ((CTabFolder) field(TelmeNixApp.getInstance().getMainWindow(), "editorArea")).getItemCount();
	}
}
