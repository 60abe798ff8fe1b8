package telmenix.app;

import static org.junit.Assert.*;
import static telmenix.app.IdeFixture.*;

import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Test;

import telmenix.Messages;
import telmenix.action.project.ChangeProjectAction;
import telmenix.action.project.CloseProjectAction;
import telmenix.action.project.NewProjectAction;
import telmenix.action.project.OpenProjectAction;
import telmenix.editors.EditorManager;
import telmenix.model.script.HTSScript;

/**
 * New project through its dialog, close and reopen with the editors,
 * properties change.
 */
public class ProjectActionsTest {

	@After
	public void tearDown() {
		TelmeNixApp.getInstance().setInput(null);
		TelmeNixApp.getInstance().getMainWindow().close();
	}

	@Test
	public void newProjectCreatesFoldersAndShowsTree() throws Exception {
		openWindow();
		final File dir = Files.createTempDirectory("newproj").toFile();
		answering(new Runnable() {
			public void run() {
				new NewProjectAction().run();
			}
		}, new Answer() {
			public void handle(Shell s) throws Exception {
				Object dlg = s.getData();
				press((Button) field(dlg, "awtRadio"));
				((Text) field(dlg, "projectNameTxt")).setText("demo");
				((Text) field(dlg, "projectDirTxt")).setText(dir.getPath());
				((Text) field(dlg, "mainClassTxt")).setText("demo.Main");
				((Text) field(dlg, "mainClassDirTxt")).setText(dir.getPath());
				((Text) field(dlg, "mainWindowTxt")).setText("Demo");
				((HashSet) field(dlg, "classPath")).add(dir.getPath());
				press(s.getDefaultButton());
			}
		});
		Project p = TelmeNixApp.getInstance().getInput();
		assertEquals("demo", p.getName());
		for (String sub : new String[] {"COV", "EXT", "BIN", "ENV", "LOG", "SEQ", "REF", "URF"})
			assertTrue(sub, new File(dir, "demo/" + sub).isDirectory());
		assertTrue(new File(dir, "demo/demo.apf").length() > 0);
		assertNotNull(entry(Messages.getString("ScriptTreeDir.0")));
		assertNotNull(entry(Messages.getString("PackageTreeDir.0")));
		assertNotNull(entry(p.getURFFile().getName()));
		assertTrue(TelmeNixApp.getInstance().getMainWindow().getShell().getText().endsWith("demo"));
	}

	@Test
	public void closeAndOpenRestoresEditors() throws Exception {
		openWindow();
		Project p = newProject("a", "WAIT, 1\n", "b", "WAIT, 2\n");
		TelmeNixApp.MainWindow wnd = TelmeNixApp.getInstance().getMainWindow();
		Object a = entry(Messages.getString("ScriptTreeDir.0"), "a").getWrappedObject();
		wnd.openEditor(a);
		wnd.openEditor(p.getURFFile());
		wnd.openEditor(a);
		assertTrue(CloseProjectAction.closeProject());
		assertNull(TelmeNixApp.getInstance().getInput());
		assertEquals(0, tabCount());

		final String path = p.getPath();
		OpenProjectAction open = new OpenProjectAction("") {
			public void run() {
				openProject(path);
			}
		};
		open.run();
		assertEquals(2, tabCount());
		assertEquals("a", ((HTSScript) wnd.getActiveObject()).getName());
		assertNotNull(entry(Messages.getString("ScriptTreeDir.0"), "b"));

		// tabs closed before the project is closed do not come back
		((EditorManager) field(wnd, "editorManager")).closeAllEditors();
		assertTrue(CloseProjectAction.closeProject());
		open.run();
		assertEquals(0, tabCount());
	}

	@Test
	public void aSaveThatFailsKeepsTheProjectOpen() throws Exception {
		openWindow();
		Project p = newProject("a", "WAIT, 1\n");
		HTSScript a = (HTSScript) p.getScripts().get(0);
		a.removeCommands(a.getCommands());
		// without its folder the script cannot be written
		File seq = new File(a.getPath()).getParentFile();
		new File(a.getPath()).delete();
		seq.delete();
		final boolean[] closed = { true };
		answering(new Runnable() {
			public void run() {
				closed[0] = CloseProjectAction.closeProject();
			}
		}, OK, new Answer() {
			public void handle(Shell s) {
				assertEquals(Messages.getString("CloseProjectAction.1"), s.getText());
				press(s.getDefaultButton());
			}
		});
		assertFalse(closed[0]);
		assertSame(p, TelmeNixApp.getInstance().getInput());
		assertTrue(a.isModified());
	}

	@Test
	public void aProjectGivenByARelativePathListsItsScripts() throws Exception {
		openWindow();
		Project p = newProject("a", "WAIT, 1\n");
		String relative = new File("").getAbsoluteFile().toPath().relativize(new File(p.getPath()).toPath()).toString();
		assertEquals(1, new Project(relative).getScripts().size());
	}

	@Test
	public void propertiesChangeIsSaved() throws Exception {
		openWindow();
		Project p = newProject();
		answering(new Runnable() {
			public void run() {
				new ChangeProjectAction().run();
			}
		}, new Answer() {
			public void handle(Shell s) throws Exception {
				((Text) field(s.getData(), "mainWindowTxt")).setText("Other");
				press(s.getDefaultButton());
			}
		});
		assertEquals("Other", new Project(p.getPath()).getTestObject().getMainWindow());
	}
}
