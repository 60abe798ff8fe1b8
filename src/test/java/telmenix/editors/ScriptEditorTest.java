package telmenix.editors;

import static org.junit.Assert.*;
import static telmenix.app.IdeFixture.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Test;

import telmenix.Messages;
import telmenix.app.Project;
import telmenix.app.TelmeNixApp;
import telmenix.model.hts.command.HTSDisable;
import telmenix.model.script.HTSScript;

/**
 * The script editor's add, edit, remove, move, copy/cut/paste, disable/enable,
 * undo/redo, save and discard, run as the editor's actions.
 */
public class ScriptEditorTest {
	private Editor editor;
	private TableViewer tv;

	@After
	public void tearDown() {
		TelmeNixApp.getInstance().setInput(null);
		TelmeNixApp.getInstance().getMainWindow().close();
	}

	private void run(String action, Answer... answers) throws Exception {
		runAction(editor, action, answers);
	}

	private void runMain(String action) throws Exception {
		((IAction) field(TelmeNixApp.getInstance().getMainWindow(), action)).run();
	}

	private void select(int... rows) {
		Vector sel = new Vector();
		for (int r : rows)
			sel.add(script().getCommand(r));
		tv.setSelection(new StructuredSelection(sel));
	}

	private HTSScript script() {
		return (HTSScript) editor.getInput();
	}

	private String lines() {
		StringBuilder b = new StringBuilder();
		for (Object c : script().getCommands())
			b.append(c).append('|');
		return b.toString();
	}

	/** Types a raw line (if any), picks the position (if any) and presses the default button. */
	private static Answer line(final String text, final String position) {
		return new Answer() {
			public void handle(Shell s) throws Exception {
				if (text != null)
					((org.eclipse.swt.widgets.Text) field(s.getData(), "inputTxt")).setText(text);
				if (position != null)
					press(button(s, Messages.getString(position)));
				press(s.getDefaultButton());
			}
		};
	}

	@Test
	public void editCommands() throws Exception {
		openWindow();
		Project p = newProject("s", "COMMENT, \"a\"\nCOMMENT, \"b\"\nCOMMENT, \"c\"\n");
		TelmeNixApp.getInstance().getMainWindow().openEditor(p.getScripts().get(0));
		editor = activeEditor();
		tv = (TableViewer) field(editor, "scriptTV");

		run("addCommandAdvancedAction", line("WAIT, 5", "PositionWidget.2"));
		select(3);
		run("editCommandAdvancedAction", line("WAIT, 7", null));
		select(0);
		run("removeCommandAction");
		assertEquals("COMMENT, \"b\"|COMMENT, \"c\"|WAIT, 7|", lines());

		select(2);
		run("topAction");
		run("downAction");
		assertEquals("COMMENT, \"b\"|WAIT, 7|COMMENT, \"c\"|", lines());
		run("bottomAction");
		assertEquals("COMMENT, \"b\"|COMMENT, \"c\"|WAIT, 7|", lines());
		run("upAction");
		assertEquals("COMMENT, \"b\"|WAIT, 7|COMMENT, \"c\"|", lines());
		assertEquals(1, script().getCommand(1).getIndex());

		select(0);
		run("copyAction");
		run("pasteAction", line(null, "PositionWidget.2"));
		assertNotSame(script().getCommand(0), script().getCommand(3));
		select(1);
		run("cutAction");
		run("pasteAction", line(null, "PositionWidget.1"));
		assertEquals("WAIT, 7|COMMENT, \"b\"|COMMENT, \"c\"|COMMENT, \"b\"|", lines());

		select(0);
		run("disableAction");
		assertTrue(script().getCommand(0) instanceof HTSDisable);
		select(0);
		run("enableAction");
		assertFalse(script().getCommand(0) instanceof HTSDisable);
		runMain("undoAction");
		assertTrue(script().getCommand(0) instanceof HTSDisable);
		runMain("redoAction");
		assertEquals("WAIT, 7", script().getCommand(0).toString());

		runMain("saveAction");
		assertFalse(script().isModified());
		File f = new File(p.getTestObject().getProjectDir(), "SEQ/s.hts");
		assertEquals(lines(), Files.readString(f.toPath()).replace('\n', '|'));

		select(0);
		run("removeCommandAction");
		runMain("discardAction");
		assertEquals(4, script().getNumOfCommands());
		assertFalse(script().isModified());

		// Esc on the save question keeps the modified editor open
		select(0);
		run("removeCommandAction");
		final EditorManager manager = (EditorManager) field(TelmeNixApp.getInstance().getMainWindow(), "editorManager");
		final boolean[] removed = { true };
		answering(new Runnable() {
			public void run() {
				removed[0] = manager.removeEditor(script());
			}
		}, CLOSE);
		assertFalse(removed[0]);
		assertTrue(script().isModified());
	}
}
