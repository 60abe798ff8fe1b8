package telmenix.component.swt;

import static org.junit.Assert.*;
import static telmenix.app.IdeFixture.*;

import telmenix.Messages;
import telmenix.app.Project;
import telmenix.app.TelmeNixApp;
import telmenix.app.TestObject;
import telmenix.component.ComponentId;
import telmenix.dialog.CommandStatisticsTableElement;
import telmenix.dialog.ProjectDlg;
import telmenix.listener.CommandReceiverListener;
import telmenix.listener.URFReceiverListener;
import telmenix.model.hts.command.HTSCommand;
import telmenix.model.recorder.HTSCommandReceiver;
import telmenix.model.script.HTSScript;
import telmenix.model.urf.URFFile;
import telmenix.model.urf.URFReceiver;
import telmenix.rmi.HTSPlayer;
import telmenix.rmi.Receiver;
import testapp.SWTTestApp;

import java.io.File;
import java.io.FileWriter;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The jobs against an SWT application under test, each run in a child JVM the way the program
 * starts it: start and stop, play, record and generate the component ids. The tests run on the
 * thread of the IDE's display, so they take no JUnit timeout (that would run them on threads of
 * their own); every wait is bounded instead.
 */
public class SWTApplicationTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Every command passes except the second TEST, which expects a wrong count */
	private static final String SCRIPT =
		"START\n"
		+ "WINDOWEXISTS, \"" + SWTTestApp.TITLE + "\", YES\n"
		+ "ACTION, MAIN, BUTTON, \"OK\", SELECT\n"
		+ "TEST, MAIN, LABEL, \"count\", TEXT, \"1\"\n"
		+ "TEST, MAIN, LABEL, \"count\", TEXT, \"7\"\n"
		+ "ACTION, MAIN, CHECKBOX, \"Check\", CHECK\n"
		+ "TEST, MAIN, CHECKBOX, \"Check\", CHECKSTATE, TRUE\n"
		+ "ACTION, MAIN, EDITBOX, \"text\", EDIT, \"Hi\"\n"
		+ "TEST, MAIN, EDITBOX, \"text\", TEXT, \"Hi\"\n"
		+ "TEST, MAIN, EDITBOX, \"text\", FOCUSSTATE, TRUE\n"
		+ "ACTION, MAIN, LIST, \"list\", SELECT, SUBITEM, 2\n"
		+ "TEST, MAIN, LABEL, \"selection\", TEXT, \"[2]\"\n"
		+ "ACTION, MAIN, LIST, \"list\", ADDSELECT, SUBITEM, 1\n"
		+ "TEST, MAIN, LIST, \"list\", TEXT, \"c\", SUBITEM, 2\n"
		+ "ACTION, MAIN, COMBOBOX, \"combo\", SELECT, SUBITEM, 2\n"
		+ "TEST, MAIN, COMBOBOX, \"combo\", TEXT, \"blue\"\n"
		+ "ACTION, MAIN, TABLE, \"table\", SELECT, SUBITEM, 2\n"
		+ "READ, MAIN, TABLE, \"table\", TEXT, \"cell\", SUBITEM, 2, 1\n"
		+ "ACTION, MAIN, TREE, \"tree\", SELECT, SUBITEM, \"root\", \"leaf\"\n"
		+ "ACTION, MAIN, TABFOLDER, \"tabs\", SELECT, SUBITEM, 1\n"
		+ "TEST, MAIN, TABFOLDER, \"tabs\", TEXT, \"Tab1\"\n"
		+ "READ, MAIN, MENU, \"menu\", ENABLESTATE, \"flag\", SUBITEM, \"File\", \"Flag\"\n"
		+ "WINDOWEXISTS, \"Other\", NO\n"
		// the action returns although its click opens a modal dialog
		+ "ACTION, MAIN, BUTTON, \"Ask\", SELECT\n"
		+ "WAIT, 500\n"
		+ "WINDOWEXISTS, \"Question\", YES\n"
		+ "ACTION, \"Question\", WINDOW, \"Question\", CLOSE\n";

	private Project createProject() throws Exception {
		TestObject t = SWTTestApp.createTestObject(tmp.getRoot());
		return new Project("proj", new File(tmp.getRoot(), "proj").getPath(), t.getMainClass(), t.getMainClassDir(),
				t.getMainWindow(), t.getClassPathList(), Project.SWT);
	}

	@Test
	public void projectDialogStartLaunchesTheApplicationAndStopEndsIt() throws Exception {
		Project project = createProject();
		ProjectDlg dlg = new ProjectDlg(new Shell(Display.getDefault()), project);
		dlg.setBlockOnOpen(false);
		dlg.open();
		try {
			final Button start = button(dlg.getShell(), Messages.getString("ProjectDlg.2"));
			press(start);
			runUntil(() -> windowShown() && start.getText().equals(Messages.getString("ProjectDlg.0")), 20000);
			assertTrue(windowShown());
			// the child's EXT jar lies in the project's own folder
			assertEquals(project.getTestObject().getProjectDir(),
					((Receiver)field(dlg, "receiver")).getTestObject().getProjectDir());
			// the start returns once the child has seen the shell
			runUntil(() -> false, 1000);

			press(start);
			runUntil(() -> !windowShown(), 10000);
			assertFalse(windowShown());
			assertEquals(Messages.getString("ProjectDlg.1"), start.getText());
		} finally {
			dlg.close();
		}
	}

	/** @return true if the X server shows a window with the application's title */
	private static boolean windowShown() throws Exception {
		return new ProcessBuilder("xdotool", "search", "--onlyvisible", "--name", SWTTestApp.TITLE).start().waitFor() == 0;
	}

	@Test
	public void playsEveryComponentKindWithPerCommandStatistics() throws Exception {
		Project project = createProject();
		File hts = new File(project.getTestObject().getProjectDir(), "SEQ" + File.separator + "play.hts");
		FileWriter w = new FileWriter(hts);
		w.write(SCRIPT);
		w.close();

		final HTSPlayer player = new HTSPlayer(project.getTestObject(), new HTSScript(hts.getPath(), project));
		// the IDE's display belongs to this thread; the player runs on another one, so a hang on the
		// modal dialog shows as a failure
		Display.getDefault();
		Thread play = new Thread(() -> player.start(null, 0, false, null, null));
		play.start();
		play.join(60000);
		assertFalse(play.isAlive());

		CommandStatisticsTableElement[] stats = player.getCommandStatistics(0);
		assertEquals(SCRIPT.split("\n").length, stats.length);
		for (int i = 0; i < stats.length; i++) {
			assertEquals(stats[i].getCommandText() + stats[i].getError(), i == 4, stats[i].hasError());
		}
		assertTrue(stats[4].getError().contains("1"));
		assertEquals("20", player.getVar("cell"));
		assertEquals(Boolean.TRUE, player.getVar("flag"));
		assertFalse(player.isRunning());
	}

	@Test
	public void recordingTurnsAClickAndTypedTextIntoActions() throws Exception {
		final Vector lines = new Vector();
		HTSCommandReceiver receiver = new HTSCommandReceiver(SWTTestApp.createTestObject(tmp.getRoot()));
		receiver.addListener(new CommandReceiverListener() {
			public void runningStateChanged(boolean running) {
			}

			public void commandReceived(HTSCommand cmd) {
				lines.add(cmd.toString());
			}
		});
		receiver.start();
		try {
			// the shell lies at the top left corner; its client area begins below the menu bar
			xdotool("mousemove", "--sync", "85", "68", "click", "1");
			xdotool("mousemove", "--sync", "135", "123", "click", "1");
			xdotool("type", "--delay", "50", "abc");
			xdotool("key", "Tab");
			runUntil(() -> lines.size() >= 2, 20000);
			// Ctrl+right-click opens the test dialog in the application; its own widgets are not recorded
			xdotool("mousemove", "--sync", "85", "68", "keydown", "ctrl", "click", "3", "keyup", "ctrl");
			runUntil(() -> !SWTTestApp.TITLE.equals(activeWindow()), 10000);
			xdotool("key", "Down", "space", "Return");
			runUntil(() -> lines.size() >= 3, 20000);
			runUntil(() -> false, 500);
		} finally {
			receiver.stop();
		}
		assertEquals("ACTION, MAIN, BUTTON, \"OK\", SELECT", lines.get(0));
		assertEquals("ACTION, MAIN, EDITBOX, \"text\", EDIT, \"abc\"", lines.get(1));
		assertEquals("TEST, MAIN, BUTTON, \"OK\", VISIBLESTATE, TRUE", lines.get(2));
		assertEquals(lines.toString(), 3, lines.size());
	}

	/** @return the title of the window that has the keyboard focus */
	private static String activeWindow() throws Exception {
		Process p = new ProcessBuilder("xdotool", "getwindowfocus", "getwindowname").start();
		return new String(p.getInputStream().readAllBytes()).trim();
	}

	private static void xdotool(String... args) throws Exception {
		String[] cmd = new String[args.length + 1];
		cmd[0] = "xdotool";
		System.arraycopy(args, 0, cmd, 1, args.length);
		Process p = new ProcessBuilder(cmd).inheritIO().start();
		assertTrue(p.waitFor(20, TimeUnit.SECONDS));
		assertEquals(0, p.exitValue());
	}

	@Test
	public void generatorAddsTheIdsOfEveryComponentOfTheShell() throws Exception {
		Project project = createProject();
		TelmeNixApp.getInstance().setInput(project);
		final URFFile urf = project.getURFFile();
		URFReceiver receiver = new URFReceiver(project.getTestObject());
		receiver.addListener(new URFReceiverListener() {
			public void runningStateChanged(boolean running) {
			}

			public void idsPublished(Vector ids) {
				urf.addIds(ids);
			}
		});
		receiver.start();
		try {
			runUntil(() -> !urf.getIds().isEmpty(), 20000);
		} finally {
			receiver.stop();
		}
		String[][] ids = {{"MAIN", "WINDOW"}, {"OK", "BUTTON"}, {"Check", "CHECKBOX"}, {"count", "LABEL"},
				{"text", "EDITBOX"}, {"list", "LIST"}, {"combo", "COMBOBOX"}, {"table", "TABLE"}, {"tree", "TREE"},
				{"tabs", "TABFOLDER"}, {"menu", "MENU"}, {"Ask", "BUTTON"}, {"selection", "LABEL"}};
		for (int i = 0; i < ids.length; i++) {
			assertTrue(ids[i][0], urf.containsId(new ComponentId(ids[i][0], ids[i][1], "MAIN")));
		}
		assertEquals(urf.getIds().toString(), ids.length, urf.getIds().size());
	}
}
