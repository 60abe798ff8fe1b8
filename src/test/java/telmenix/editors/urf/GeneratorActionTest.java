package telmenix.editors.urf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static telmenix.app.IdeFixture.runUntil;

import telmenix.app.Project;
import telmenix.app.TelmeNixApp;
import telmenix.app.TestObject;
import telmenix.component.ComponentId;
import testapp.SwingTestApp;
import telmenix.model.urf.URFFile;
import telmenix.model.urf.URFReceiver;

import java.io.File;
import java.util.TreeSet;
import java.util.Vector;

import org.eclipse.swt.widgets.Display;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The URF editor's generator: the child JVM sends the ids of every component
 * of the application's frame.
 */
public class GeneratorActionTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test(timeout = 60000)
	public void addsTheIdsOfEveryComponentOfTheFrame() throws Exception {
		// the display is made on this thread first: the ids come in through its event loop
		Display.getDefault();
		TestObject t = SwingTestApp.createTestObject(tmp.getRoot());
		Project project = new Project("proj", new File(tmp.getRoot(), "proj").getPath(), t.getMainClass(),
				t.getMainClassDir(), t.getMainWindow(), t.getClassPathList(), Project.AWT);
		TelmeNixApp.getInstance().setInput(project);
		URFFile urf = project.getURFFile();
		URFReceiver receiver = new URFReceiver(project.getTestObject());
		GeneratorAction action = new GeneratorAction(receiver, new URFUndoManager());
		action.setURFFile(urf);

		action.run();
		runUntil(() -> !urf.getIds().isEmpty(), 30000);
		action.run();
		assertFalse(receiver.isRunning());

		TreeSet ids = new TreeSet();
		Vector found = urf.getIds();
		for (int i = 0; i < found.size(); i++) {
			ComponentId id = (ComponentId)found.get(i);
			ids.add(id.getWindowName() + " " + id.getClassName() + " " + id.getName());
		}
		assertEquals("[MAIN BUTTON Press, MAIN CHECKBOX Check, MAIN COMBOBOX combo, MAIN EDITBOX name, "
				+ "MAIN LABEL count, MAIN LABEL first page, MAIN LABEL second page, MAIN LIST list, MAIN MENU File, "
				+ "MAIN TABFOLDER tabs, MAIN TABLE table, MAIN TREE tree, MAIN WINDOW MAIN]", ids.toString());
	}
}
