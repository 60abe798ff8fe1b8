package telmenix.component.swt;

import static org.junit.Assert.*;

import telmenix.app.Project;
import telmenix.dialog.CommandStatisticsTableElement;
import telmenix.model.script.HTSScript;
import telmenix.rmi.HTSPlayer;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.Test;

/**
 * Plays a script against the SWT test application, started in a child JVM by the player.
 */
public class SWTPlayTest {

	static Project createProject() throws Exception {
		File dir = Files.createTempDirectory("swtprj").toFile();
		Vector cp = new Vector();
		cp.add(new File(SWTTestApp.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getAbsolutePath());
		return new Project("swt", new File(dir, "p").getAbsolutePath(), SWTTestApp.class.getName(), dir.getAbsolutePath(), SWTTestApp.TITLE, cp, Project.SWT);
	}

	@Test(timeout = 120000)
	public void playsEveryComponentKind() throws Exception {
		Project project = createProject();
		String[] lines = {
			"START",
			"WINDOWEXISTS, \"" + SWTTestApp.TITLE + "\", YES",
			"ACTION, MAIN, BUTTON, \"OK\", SELECT",
			"TEST, MAIN, LABEL, \"count\", TEXT, \"1\"",
			"TEST, MAIN, LABEL, \"count\", TEXT, \"7\"",
			"ACTION, MAIN, CHECKBOX, \"Check\", CHECK",
			"TEST, MAIN, CHECKBOX, \"Check\", CHECKSTATE, TRUE",
			"ACTION, MAIN, EDITBOX, \"text\", EDIT, \"Hi\"",
			"TEST, MAIN, EDITBOX, \"text\", TEXT, \"Hi\"",
			"TEST, MAIN, EDITBOX, \"text\", FOCUSSTATE, TRUE",
			"ACTION, MAIN, LIST, \"list\", SELECT, SUBITEM, 1",
			"TEST, MAIN, LIST, \"list\", TEXT, \"b\", SUBITEM, 1",
			"ACTION, MAIN, COMBOBOX, \"combo\", SELECT, SUBITEM, 2",
			"TEST, MAIN, COMBOBOX, \"combo\", TEXT, \"blue\"",
			"ACTION, MAIN, TABLE, \"table\", SELECT, SUBITEM, 2",
			"READ, MAIN, TABLE, \"table\", TEXT, \"cell\", SUBITEM, 2, 1",
			"ACTION, MAIN, TREE, \"tree\", SELECT, SUBITEM, \"root\", \"leaf\"",
			"ACTION, MAIN, TABFOLDER, \"tabs\", SELECT, SUBITEM, 1",
			"TEST, MAIN, TABFOLDER, \"tabs\", TEXT, \"Tab1\"",
			"ACTION, MAIN, MENU, \"menu\", CHECK, SUBITEM, \"File\", \"Flag\"",
			"READ, MAIN, MENU, \"menu\", CHECKSTATE, \"flag\", SUBITEM, \"File\", \"Flag\"",
			"ACTION, MAIN, WINDOW, MAIN, CLOSE",
			"WINDOWEXISTS, \"" + SWTTestApp.TITLE + "\", NO",
		};
		File f = new File(project.getTestObject().getProjectDir(), "SEQ" + File.separator + "play.hts");
		FileWriter w = new FileWriter(f);
		for (int i = 0; i < lines.length; i++)
			w.write(lines[i] + "\n");
		w.close();
		HTSScript script = new HTSScript(f.getAbsolutePath(), project);
		assertEquals(lines.length, script.getNumOfCommands());

		HTSPlayer player = new HTSPlayer(project.getTestObject(), script);
		player.start(null, 0, false, null, null);

		CommandStatisticsTableElement[] stats = player.getCommandStatistics(0);
		StringBuilder errors = new StringBuilder();
		for (int i = 0; i < stats.length; i++) {
			if (stats[i].hasError())
				errors.append(i).append(": ").append(stats[i].getError()).append('\n');
		}
		assertEquals("4: ", errors.toString().substring(0, 3));
		assertEquals(errors.toString(), 1, errors.toString().split("\n[0-9]+: ").length);
		assertEquals("20", player.getVar("cell").toString());
		assertEquals(Boolean.TRUE, player.getVar("flag"));
	}
}
