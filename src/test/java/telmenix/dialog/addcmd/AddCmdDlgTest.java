package telmenix.dialog.addcmd;

import static org.junit.Assert.*;

import telmenix.app.IdeFixture;
import telmenix.app.Project;
import telmenix.component.ComponentId;
import telmenix.dialog.DialogFixture;
import telmenix.model.hts.command.HTSCommand;
import telmenix.model.hts.command.InvalidCommand;
import telmenix.model.script.HTSScript;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The command form: every command key round-trips through the form,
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

	@Test
	public void everyCommandKeyRoundTripsThroughTheForm() throws Exception {
		for (int i = 0; i < LINES.length; i++) {
			HTSCommand orig = DialogFixture.parse(LINES[i]);
			assertFalse(LINES[i], orig instanceof InvalidCommand);
			final AddCmdDlg dlg = new AddCmdDlg(parent, script, orig);
			dlg.setBlockOnOpen(false);
			dlg.open();
			// an error box would fail the test as an unexpected window
			IdeFixture.answering(new Runnable() {
				public void run() {
					dlg.buttonPressed(AddCmdDlg.ID_ADD);
				}
			});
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
		for (Text t : IdeFixture.controls(dlg.getShell(), Text.class)) {
			if ((t.getStyle() & org.eclipse.swt.SWT.READ_ONLY) == 0)
				input = t;
			else if ((t.getStyle() & org.eclipse.swt.SWT.MULTI) != 0)
				error = t;
		}
		input.setText("WAIT, \"x\"");
		assertTrue(error.getVisible());
		assertTrue(error.getText().length() > 0);
		assertNull(dlg.getCommand());
		// a bad line is refused with a message
		IdeFixture.answering(new Runnable() {
			public void run() {
				dlg.buttonPressed(AddCmdAdvancedDlg.ID_ADD);
			}
		}, IdeFixture.CLOSE);
		input.setText("WAIT, 5");
		assertFalse(error.getVisible());
		dlg.buttonPressed(AddCmdAdvancedDlg.ID_ADD);
		assertEquals(DialogFixture.parse("WAIT, 5").toString(), dlg.getCommand().toString());
	}
}
