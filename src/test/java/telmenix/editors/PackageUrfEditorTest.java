package telmenix.editors;

import static org.junit.Assert.*;
import static telmenix.app.IdeFixture.*;

import java.io.File;
import java.nio.file.Files;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Test;

import telmenix.Messages;
import telmenix.app.Project;
import telmenix.app.TelmeNixApp;
import telmenix.component.ComponentId;
import telmenix.model.pack.HTSPackage;
import telmenix.model.urf.URFFile;

/**
 * The package editor's add, move and remove; the URF editor's add,
 * edit (renaming the id in the scripts), remove and filter.
 */
public class PackageUrfEditorTest {
	private Editor editor;

	@After
	public void tearDown() {
		// closing the project closes the editors without asking
		answering(new Runnable() {
			public void run() {
				TelmeNixApp.getInstance().setInput(null);
			}
		});
		TelmeNixApp.getInstance().getMainWindow().close();
	}

	private void run(String action, Answer... answers) throws Exception {
		runAction(editor, action, answers);
	}

	private static String names(HTSPackage k) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < k.getNumberOfScripts(); i++)
			b.append(k.getElement(i).getScript().getName()).append(' ');
		return b.toString().trim();
	}

	@Test
	public void packageEditorAddMoveRemove() throws Exception {
		openWindow();
		Project p = newProject("a", "WAIT, 1\n", "b", "WAIT, 1\n", "c", "WAIT, 1\n");
		Files.writeString(new File(p.getTestObject().getProjectDir(), "SEQ/k.pak").toPath(), "\"a\"\n\"b\"\n");
		p = new Project(p.getPath());
		TelmeNixApp.getInstance().setInput(p);
		HTSPackage k = (HTSPackage) p.getPackages().get(0);
		TelmeNixApp.getInstance().getMainWindow().openEditor(k);
		editor = activeEditor();
		TableViewer tv = (TableViewer) field(editor, "packTable");

		run("addScriptAction", new Answer() {
			public void handle(Shell s) throws Exception {
				CheckboxTableViewer scripts = (CheckboxTableViewer) field(s.getData(), "scriptTV");
				scripts.setChecked(p().getScripts().get(2), true);
				press(button(s, Messages.getString("PositionWidget.1")));
				press(s.getDefaultButton());
			}
		});
		assertEquals("c a b", names(k));
		assertEquals("c", tv.getTable().getItem(0).getText(1));

		tv.setSelection(new StructuredSelection(k.getElement(0)));
		run("bottomAction");
		run("upAction");
		assertEquals("a c b", names(k));
		run("topAction");
		assertEquals("c a b", names(k));
		run("downAction");
		assertEquals("a c b", names(k));
		run("removeScriptAction");
		assertEquals("a b", names(k));
		assertTrue(k.isModified());
	}

	private static Project p() {
		return TelmeNixApp.getInstance().getInput();
	}

	private static Answer id(final String name) {
		return new Answer() {
			public void handle(Shell s) throws Exception {
				((Text) field(s.getData(), "windoTitleTxt")).setText("MAIN");
				((Combo) field(s.getData(), "typeCombo")).setText("BUTTON");
				((Text) field(s.getData(), "nameTxt")).setText(name);
				press(s.getDefaultButton());
			}
		};
	}

	@Test
	public void urfEditorAddEditRemoveFilter() throws Exception {
		openWindow();
		Project p = newProject("s", "ACTION, MAIN, BUTTON, \"ok\", SELECT\nDISABLE, ACTION, MAIN, BUTTON, \"ok\", SELECT\n");
		Files.writeString(new File(p.getTestObject().getProjectDir(), "URF/p.urf").toPath(),
				"\"ok\", BUTTON, \"MAIN\"\n\"old\", BUTTON, \"MAIN\"\n");
		p = new Project(p.getPath());
		TelmeNixApp.getInstance().setInput(p);
		URFFile urf = p.getURFFile();
		TelmeNixApp.getInstance().getMainWindow().openEditor(urf);
		editor = activeEditor();
		TableViewer tv = (TableViewer) field(editor, "idTable");

		run("addAction", id("new"));
		assertTrue(urf.containsId(new ComponentId("new", "BUTTON", "MAIN")));
		assertEquals(3, tv.getTable().getItemCount());

		// Ctrl+A ticks the filter and unticks it again, as the menu does
		Event ctrlA = new Event();
		ctrlA.stateMask = SWT.CTRL;
		ctrlA.character = 1;
		ctrlA.keyCode = 'a';
		for (int i = 0; i < 2; i++) {
			tv.getTable().notifyListeners(SWT.KeyDown, ctrlA);
			tv.getTable().notifyListeners(SWT.KeyUp, ctrlA);
			assertEquals(i == 0, ((IAction) field(editor, "filterAction")).isChecked());
			assertEquals(i == 0 ? 2 : 3, tv.getTable().getItemCount());
		}

		tv.setSelection(new StructuredSelection(new ComponentId("ok", "BUTTON", "MAIN")));
		run("editAction", OK, id("okay"));
		String script = Files.readString(new File(p.getTestObject().getProjectDir(), "SEQ/s.hts").toPath());
		assertEquals("ACTION, MAIN, BUTTON, \"okay\", SELECT\nDISABLE, ACTION, MAIN, BUTTON, \"okay\", SELECT\n", script);

		tv.setSelection(new StructuredSelection(new ComponentId("old", "BUTTON", "MAIN")));
		run("removeAction");
		assertFalse(urf.containsId(new ComponentId("old", "BUTTON", "MAIN")));
		assertEquals(2, urf.getIds().size());
	}
}
