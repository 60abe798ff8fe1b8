package telmenix.editors.script;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static telmenix.app.IdeFixture.runUntil;

import telmenix.app.Project;
import telmenix.app.TelmeNixApp;
import telmenix.app.TestObject;
import telmenix.component.ComponentId;
import testapp.SwingTestApp;
import telmenix.model.recorder.HTSCommandReceiver;
import telmenix.model.script.HTSScript;

import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Recording: a click and typed text in the application under test become
 * ACTION lines of the script, and their ids go into the URF file; a test
 * taken in the test dialog becomes a TEST line.
 */
public class RecorderActionTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Display display;

	private Robot robot;

	private void click(int x, int y, int button) {
		robot.mouseMove(x, y);
		robot.mousePress(button);
		robot.mouseRelease(button);
	}

	@Test(timeout = 60000)
	public void clickTypedTextAndTheTestDialogBecomeCommands() throws Exception {
		display = Display.getDefault();
		robot = new Robot();
		TestObject t = SwingTestApp.createTestObject(tmp.getRoot());
		Project project = new Project("proj", new File(tmp.getRoot(), "proj").getPath(), t.getMainClass(),
				t.getMainClassDir(), t.getMainWindow(), t.getClassPathList(), Project.AWT);
		TelmeNixApp.getInstance().setInput(project);
		HTSScript script = project.createNewScript("rec");
		TableViewer tv = new TableViewer(new Shell(display));
		tv.setContentProvider(new ScriptTableContentProvider());
		tv.setInput(script);
		HTSCommandReceiver receiver = new HTSCommandReceiver(project.getTestObject());
		RecorderAction action = new RecorderAction(tv, receiver, new ScriptUndoManager());

		action.run();
		// the frame lies at the top left corner, below it the menu bar: click "Press", then type into "name"
		long end = System.currentTimeMillis() + 30000;
		while (script.getNumOfCommands() == 0 && System.currentTimeMillis() < end) {
			click(85, 50, InputEvent.BUTTON1_DOWN_MASK);
			runUntil(() -> script.getNumOfCommands() >= 1, 1000);
		}
		click(135, 97, InputEvent.BUTTON1_DOWN_MASK);
		int[] keys = {KeyEvent.VK_H, KeyEvent.VK_I, KeyEvent.VK_ENTER};
		for (int i = 0; i < keys.length; i++) {
			robot.keyPress(keys[i]);
			robot.keyRelease(keys[i]);
		}
		runUntil(() -> script.getNumOfCommands() >= 2, 10000);
		// Ctrl+right-click on "Press" opens the test dialog at the top left corner: take its first test
		robot.keyPress(KeyEvent.VK_CONTROL);
		click(85, 50, InputEvent.BUTTON3_DOWN_MASK);
		robot.keyRelease(KeyEvent.VK_CONTROL);
		runUntil(() -> script.getNumOfCommands() >= 3, 2000);
		click(60, 94, InputEvent.BUTTON1_DOWN_MASK);
		click(400, 508, InputEvent.BUTTON1_DOWN_MASK);
		runUntil(() -> script.getNumOfCommands() >= 3, 10000);
		action.run();
		assertFalse(receiver.isRunning());

		assertEquals(3, script.getNumOfCommands());
		assertEquals("ACTION, MAIN, BUTTON, \"Press\", SELECT", script.getCommand(0).toString());
		assertEquals("ACTION, MAIN, EDITBOX, \"name\", EDIT, \"hi\"", script.getCommand(1).toString());
		assertEquals("TEST, MAIN, BUTTON, \"Press\", VISIBLESTATE, TRUE", script.getCommand(2).toString());
		assertTrue(project.getURFFile().containsId(new ComponentId("Press", "BUTTON", "MAIN")));
		assertTrue(project.getURFFile().containsId(new ComponentId("name", "EDITBOX", "MAIN")));
	}
}
