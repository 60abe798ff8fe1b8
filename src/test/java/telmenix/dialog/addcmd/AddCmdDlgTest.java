package telmenix.dialog.addcmd;

import static org.junit.Assert.*;

import telmenix.app.Project;
import telmenix.component.ComponentId;
import telmenix.dialog.DialogFixture;
import telmenix.model.hts.command.HTSCommand;
import telmenix.model.hts.command.InvalidCommand;
import telmenix.model.script.HTSScript;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The command form (job 11): every command key round-trips through the form,
 * and the raw-line dialog shows the parse error of a bad line.
 */
public class AddCmdDlgTest {

	private static HTSScript script;
	private static Shell parent;

	/** One line per command key of the form, plus the sub-item forms. */
	private static final String[] LINES = {
		"ACTION, \"win\", EDITBOX, \"name\", EDIT, \"hello\"",
		"ACTION, \"win\", EDITBOX, \"name\", CLICK, RIGHT, 2, CTRL",
		"ACTION, \"win\", TABLE, \"tab\", EDIT, \"x\", SUBITEM, 1, 2",
		"CLEANUP",
		"COMMENT, \"a note\"",
		"COMPARE, \"v\", NUM, VAL, 5, TOL, 0.5",
		"COPY, REF, \"a.txt\", LOG, \"b.txt\", FORCE",
		"DELETE, LOG, \"b.txt\", IFEXISTS",
		"ENDLOOP",
		"ENDWHILE",
		"EXISTS, REF, \"a.txt\"",
		"LAUNCH, BIN, \"prog\", \"-x\", TIME, 10, 0, \"out.log\"",
		"LOOP, 3",
		"MESSAGE, \"hello\"",
		"QUESTION, \"ok?\", NO",
		"READ, \"win\", EDITBOX, \"name\", TEXT, \"var\"",
		"START",
		"TEST, \"win\", EDITBOX, \"name\", TEXT, \"abc\"",
		// a NUM test without operator followed by a sub-item path
		"TEST, \"win\", TABLE, \"tab\", NUM, 10, SUBITEM, 1, 2",
		"WAIT, 100",
		"WINDOWEXISTS, \"title\", YES",
		"WHILE, \"v\", BOOL, VAL, TRUE",
	};

	@BeforeClass
	public static void setUp() throws Exception {
		Project p = DialogFixture.openProject();
		p.getURFFile().addId(new ComponentId("name", "EDITBOX", "win"));
		p.getURFFile().addId(new ComponentId("tab", "TABLE", "win"));
		script = p.createNewScript("s");
		parent = new Shell(Display.getDefault());
	}

	/** Presses a button of a dialog; any window it opens is closed and reported. */
	private static String press(final org.eclipse.jface.dialogs.Dialog dlg, Runnable pressing) {
		final String[] opened = {null};
		final Display d = Display.getDefault();
		Runnable closer = new Runnable() {
			public void run() {
				Shell[] shells = d.getShells();
				for (int i = 0; i < shells.length; i++)
					if (shells[i] != parent && shells[i] != dlg.getShell() && !shells[i].isDisposed()) {
						opened[0] = shells[i].getText();
						shells[i].close();
					}
			}
		};
		d.timerExec(2000, closer);
		pressing.run();
		d.timerExec(-1, closer);
		return opened[0];
	}

	@Test
	public void everyCommandKeyRoundTripsThroughTheForm() throws Exception {
		for (int i = 0; i < LINES.length; i++) {
			HTSCommand orig = DialogFixture.parse(LINES[i]);
			assertFalse(LINES[i], orig instanceof InvalidCommand);
			final AddCmdDlg dlg = new AddCmdDlg(parent, script, orig);
			dlg.setBlockOnOpen(false);
			dlg.open();
			String error = press(dlg, new Runnable() {
				public void run() {
					dlg.buttonPressed(AddCmdDlg.ID_ADD);
				}
			});
			assertNull(LINES[i] + ": " + error, error);
			HTSCommand built = dlg.getCommand();
			assertFalse(LINES[i] + ": " + built, built instanceof InvalidCommand);
			assertEquals(orig.toString(), built.toString());
		}
	}

	@Test
	public void rawLineDialogShowsTheParseError() throws Exception {
		final AddCmdAdvancedDlg dlg = new AddCmdAdvancedDlg(parent, script, 0, 0);
		dlg.setBlockOnOpen(false);
		dlg.open();
		Text input = null, error = null;
		for (Widget w : allTexts(dlg.getShell())) {
			Text t = (Text) w;
			if ((t.getStyle() & org.eclipse.swt.SWT.READ_ONLY) == 0)
				input = t;
			else if ((t.getStyle() & org.eclipse.swt.SWT.MULTI) != 0)
				error = t;
		}
		input.setText("WAIT, \"x\"");
		assertTrue(error.getVisible());
		assertTrue(error.getText().length() > 0);
		assertNull(dlg.getCommand());
		String shown = press(dlg, new Runnable() {
			public void run() {
				dlg.buttonPressed(AddCmdAdvancedDlg.ID_ADD);
			}
		});
		assertNotNull("a bad line is refused", shown);
		input.setText("WAIT, 5");
		assertFalse(error.getVisible());
		dlg.buttonPressed(AddCmdAdvancedDlg.ID_ADD);
		assertEquals(DialogFixture.parse("WAIT, 5").toString(), dlg.getCommand().toString());
	}

	private static java.util.List<Widget> allTexts(org.eclipse.swt.widgets.Composite c) {
		java.util.List<Widget> found = new java.util.ArrayList<Widget>();
		org.eclipse.swt.widgets.Control[] children = c.getChildren();
		for (int i = 0; i < children.length; i++) {
			if (children[i] instanceof Text)
				found.add(children[i]);
			else if (children[i] instanceof org.eclipse.swt.widgets.Composite)
				found.addAll(allTexts((org.eclipse.swt.widgets.Composite) children[i]));
		}
		return found;
	}
}
