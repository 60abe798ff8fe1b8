package telmenix.rmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import telmenix.app.Project;
import telmenix.app.TestObject;
import testapp.SwingTestApp;
import telmenix.dialog.CommandStatisticsTableElement;
import telmenix.model.script.HTSScript;

import java.io.File;
import java.io.FileWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Playing a script: {@link HTSPlayer} starts the Swing application in a child
 * JVM and runs the component commands there.
 */
public class HTSPlayerTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Every command passes except the last one, a failing TEST */
	private static final String SCRIPT =
		"START\n"
		+ "ACTION, MAIN, BUTTON, \"Press\", SELECT\n"
		+ "TEST, MAIN, LABEL, \"count\", TEXT, \"1\"\n"
		+ "ACTION, MAIN, EDITBOX, \"name\", EDIT, \"hello\"\n"
		+ "READ, MAIN, EDITBOX, \"name\", TEXT, \"name\"\n"
		+ "ACTION, MAIN, CHECKBOX, \"Check\", CHECK\n"
		+ "TEST, MAIN, CHECKBOX, \"Check\", CHECKSTATE, TRUE\n"
		+ "ACTION, MAIN, COMBOBOX, \"combo\", SELECT, SUBITEM, \"z\"\n"
		+ "TEST, MAIN, COMBOBOX, \"combo\", TEXT, \"z\"\n"
		+ "ACTION, MAIN, LIST, \"list\", SELECT, SUBITEM, \"b\"\n"
		+ "ACTION, MAIN, LIST, \"list\", ADDSELECT, SUBITEM, \"c\"\n"
		+ "READ, MAIN, LIST, \"list\", ITEMCOUNT, \"items\"\n"
		+ "ACTION, MAIN, TABLE, \"table\", SELECT, SUBITEM, 1\n"
		+ "TEST, MAIN, TABLE, \"table\", TEXT, \"b2\", SUBITEM, 1, 1\n"
		+ "ACTION, MAIN, TREE, \"tree\", SELECT, SUBITEM, \"JTree\", \"food\"\n"
		+ "TEST, MAIN, TREE, \"tree\", VISIBLESTATE, TRUE\n"
		+ "ACTION, MAIN, TABFOLDER, \"tabs\", SELECT, SUBITEM, \"Second\"\n"
		+ "TEST, MAIN, TABFOLDER, \"tabs\", TEXT, \"Second\"\n"
		+ "READ, MAIN, MENU, \"File\", ENABLESTATE, \"enabled\", SUBITEM, \"Reset\"\n"
		+ "ACTION, MAIN, MENU, \"File\", SELECT, SUBITEM, \"Reset\"\n"
		+ "TEST, MAIN, LABEL, \"count\", TEXT, \"0\"\n"
		+ "WINDOWEXISTS, \"" + SwingTestApp.TITLE + "\", YES\n"
		+ "TEST, MAIN, LABEL, \"count\", TEXT, \"5\"\n";

	@Test(timeout = 120000)
	public void playsEveryComponentKindWithPerCommandStatistics() throws Exception {
		TestObject t = SwingTestApp.createTestObject(tmp.getRoot());
		File dir = new File(tmp.getRoot(), "proj");
		Project project = new Project("proj", dir.getPath(), t.getMainClass(), t.getMainClassDir(), t.getMainWindow(),
				t.getClassPathList(), Project.AWT);
		File hts = new File(dir, "SEQ" + File.separator + "play.hts");
		FileWriter w = new FileWriter(hts);
		w.write(SCRIPT);
		w.close();

		HTSPlayer player = new HTSPlayer(project.getTestObject(), new HTSScript(hts.getPath(), project));
		player.start(null, 0, false, null, null);

		CommandStatisticsTableElement[] stats = player.getCommandStatistics(0);
		for (int i = 0; i < stats.length - 1; i++) {
			assertFalse(stats[i].getCommandText() + stats[i].getError(), stats[i].hasError());
		}
		assertTrue(stats[stats.length - 1].hasError());
		assertTrue(stats[stats.length - 1].getError().contains("0"));
		assertEquals("hello", player.getVar("name"));
		assertEquals(Boolean.TRUE, player.getVar("enabled"));
		assertEquals(3f, ((Float)player.getVar("items")).floatValue(), 0);
		assertFalse(player.isRunning());
	}
}
