package telmenix.model;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import telmenix.app.Project;
import telmenix.component.ComponentId;
import telmenix.exception.IntegrityException;
import telmenix.model.hts.command.*;
import telmenix.model.pack.HTSPackage;
import telmenix.model.script.HTSScript;
import telmenix.model.urf.URFFile;

/**
 * The files of a project (scripts, packages, URF) as the project loads and saves them.
 */
public class ModelFilesTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Creates an AWT project "demo" and returns its directory. */
	private File newProject() throws Exception {
		File dir = new File(tmp.getRoot(), "demo");
		Vector cp = new Vector();
		cp.add(tmp.getRoot().getAbsolutePath());
		new Project("demo", dir.getAbsolutePath(), "app.Main", tmp.getRoot().getAbsolutePath(), "Main Window", cp, Project.AWT);
		return dir;
	}

	private static void write(File f, String text) throws Exception {
		Files.write(f.toPath(), text.getBytes());
	}

	private static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()));
	}

	private static Project open(File dir) throws Exception {
		return new Project(new File(dir, "demo.apf").getAbsolutePath());
	}

	private static HTSScript script(Project p, String name) {
		for (int i = 0; i < p.getScripts().size(); i++)
			if (((HTSScript) p.getScripts().get(i)).getName().equals(name))
				return (HTSScript) p.getScripts().get(i);
		return null;
	}

	private static boolean fails(HTSCommand cmd, Project p, HTSScript s) {
		try {
			cmd.checkIntegrity(p, s);
			return false;
		} catch (IntegrityException e) {
			return true;
		}
	}

	static final String ALL_KINDS =
		"START, \"-v \\\"a b\\\"\"\n" +
		"ACTION, MAIN, BUTTON, \"ok\", CLICK, LEFT, 2, CTRL, SHIFT\n" +
		"ACTION, \"Dialog\", EDITBOX, \"name\", EDIT, \"x, y\"\n" +
		"ACTION, MAIN, TABLE, \"t\", EDIT, \"v\", SUBITEM, 1, 2\n" +
		"ACTION, MAIN, TREE, \"tr\", SELECT, SUBITEM, \"a\", \"b\"\n" +
		"ACTION, MAIN, WINDOW, MAIN, MAXIMIZE\n" +
		"ACTION, MAIN, BUTTON, \"ok\", PRESSKEY, \"a\", ALT\n" +
		"READ, MAIN, EDITBOX, \"name\", TEXT, \"v\"\n" +
		"READ, MAIN, LIST, \"l\", TEXT, \"v\", SUBITEM, 0\n" +
		"TEST, MAIN, CHECKBOX, \"c\", CHECKSTATE, TRUE\n" +
		"TEST, MAIN, LABEL, \"n\", NUM, 2.5, TOL, 0.5\n" +
		"TEST, MAIN, COMBOBOX, \"cb\", ITEMCOUNT, 3, GEQ\n" +
		"TEST, MAIN, EDITBOX, \"name\", TEXT, \"tab\\there\"\n" +
		"COMPARE, \"v\", NUM, VAL, 3, LSS\n" +
		"COMPARE, \"s\", STR, VAR, \"t\"\n" +
		"COPY, REF, \"a.txt\", LOG, \"b.txt\", FORCE, IFSRCEXISTS\n" +
		"DELETE, LOG, \"b.txt\", FORCE, IFEXISTS\n" +
		"EXISTS, REF, \"sub\", DIRECTORY\n" +
		"LAUNCH, BIN, \"run.sh\", \"-x\", TIME, 1000, 0, \"run.log\"\n" +
		"WAIT, 10\n" +
		"MESSAGE, \"Hello\\nWorld\"\n" +
		"QUESTION, \"Go on?\", YES\n" +
		"WINDOWEXISTS, \"Dialog\", NO\n" +
		"LOOP, 2\n" +
		"ENDLOOP\n" +
		"WHILE, \"v\", BOOL, VAL, TRUE\n" +
		"ENDWHILE\n" +
		"DISABLE, ACTION, MAIN, BUTTON, \"ok\", SELECT\n" +
		"CLEANUP\n" +
		"COMMENT, \"say \\\"hi\\\" \\\\ done\"\n" +
		"COMMENT, \"unterminated\n" +
		"COMMENT, \"a\" junk\n" +
		"BOGUS, 1\n" +
		"DISABLE, WAIT, x\n";

	static final Class[] ALL_CLASSES = {
		HTSStart.class, HTSAction.class, HTSAction.class, HTSAction.class, HTSAction.class, HTSAction.class,
		HTSAction.class, HTSRead.class, HTSRead.class, HTSTest.class, HTSTest.class, HTSTest.class, HTSTest.class,
		HTSCompare.class, HTSCompare.class, HTSCopy.class, HTSDelete.class, HTSExists.class, HTSLaunch.class,
		HTSWait.class, HTSMessage.class, HTSQuestion.class, HTSWindowExists.class, HTSLoop.class, HTSEndLoop.class,
		HTSWhile.class, HTSEndWhile.class, HTSDisable.class, HTSCleanup.class, HTSComment.class,
		InvalidCommand.class, InvalidCommand.class, InvalidCommand.class, InvalidCommand.class
	};

	@Test
	public void scriptWithEveryCommandKindLoadsAndSavesBackUnchanged() throws Exception {
		File dir = newProject();
		File hts = new File(dir, "SEQ/all.hts");
		write(hts, ALL_KINDS);
		HTSScript s = script(open(dir), "all");

		String[] lines = ALL_KINDS.split("\n");
		assertEquals(lines.length, s.getNumOfCommands());
		for (int i = 0; i < lines.length; i++) {
			assertEquals(lines[i], ALL_CLASSES[i], s.getCommand(i).getClass());
			assertEquals(lines[i], s.getCommand(i).toString());
			assertEquals(i, s.getCommand(i).getIndex());
		}
		assertEquals(HTSAction.class, ((HTSDisable) s.getCommand(27)).getOrigCommand().getClass());
		// broken lines make the script invalid
		assertEquals(1, s.getValidState());

		s.moveCommand(s.getCommand(0), 0);
		s.save();
		assertEquals(ALL_KINDS, read(hts));
	}

	@Test
	public void blankLinesAreSkippedAndQuotedTextIsDecoded() throws Exception {
		File dir = newProject();
		write(new File(dir, "SEQ/b.hts"), "\n  COMMENT ,  \"a,b\"  \r\n\n\tWAIT, 5\n");
		HTSScript s = script(open(dir), "b");
		assertEquals(2, s.getNumOfCommands());
		assertEquals("COMMENT, \"a,b\"", s.getCommand(0).toString());
		assertEquals("\"a,b\"", s.getCommand(0).getParameters()[0]);
		assertEquals(HTSWait.class, s.getCommand(1).getClass());
	}

	@Test
	public void disableAndEnableKeepTheCommand() throws Exception {
		File dir = newProject();
		File hts = new File(dir, "SEQ/d.hts");
		write(hts, "START\nWAIT, 5\n");
		HTSScript s = script(open(dir), "d");
		HTSCommand wait = s.getCommand(1);
		s.removeCommand(wait);
		HTSDisable disabled = new HTSDisable(wait);
		s.addCommand(disabled, 1);
		assertEquals("DISABLE, WAIT, 5", disabled.toString());
		HTSDisable copy = (HTSDisable) disabled.clone();
		assertEquals(disabled.toString(), copy.toString());
		assertNotSame(wait, copy.getOrigCommand());
		s.save();
		assertEquals("START\nDISABLE, WAIT, 5\n", read(hts));
		assertSame(wait, disabled.getOrigCommand());
	}

	@Test
	public void structureErrorsAreFlagged() throws Exception {
		File dir = newProject();
		write(new File(dir, "SEQ/bad.hts"),
			"START\n" +                          // 0
			"ENDLOOP\n" +                        // 1 stray end
			"LOOP, 2\n" +                        // 2
			"CLEANUP\n" +                        // 3 cleanup inside a block
			"ENDWHILE\n" +                       // 4 end of the wrong kind
			"ENDLOOP\n" +                        // 5
			"CLEANUP\n" +                        // 6 second cleanup
			"WHILE, \"v\", BOOL, VAL, TRUE\n" +  // 7 no end
			"WAIT, abc\n");                      // 8 keeps its parse error
		write(new File(dir, "SEQ/good.hts"), "START\nLOOP, 2\nWHILE, \"v\", BOOL, VAL, TRUE\nENDWHILE\nENDLOOP\nCLEANUP\nWAIT, 1\n");
		write(new File(dir, "SEQ/nostart.hts"), "WAIT, 1\n");
		Project p = open(dir);

		HTSScript bad = script(p, "bad");
		boolean[] expected = {false, true, false, true, true, false, true, true, true};
		for (int i = 0; i < expected.length; i++)
			assertEquals("command " + i, expected[i], fails(bad.getCommand(i), p, bad));
		assertSame(bad.getCommand(5), ((HTSLoop) bad.getCommand(2)).getEnd());
		assertEquals(1, bad.getValidState());

		HTSScript good = script(p, "good");
		assertSame(good.getCommand(1), ((HTSEndLoop) good.getCommand(4)).getStart());
		assertSame(good.getCommand(3), ((HTSWhile) good.getCommand(2)).getEnd());
		assertTrue(good.hasCleanup());
		assertEquals(0, good.getValidState());
		assertEquals(2, script(p, "nostart").getValidState());

		// moving the end out of place is flagged when the script restructures
		good.moveCommand(good.getCommand(4), 0);
		assertTrue(fails(good.getCommand(0), p, good));
		assertTrue(fails(good.getCommand(2), p, good));
	}

	@Test
	public void packageRoundTripsAndTakesTheWorstState() throws Exception {
		File dir = newProject();
		write(new File(dir, "SEQ/a.hts"), "START\n");
		write(new File(dir, "SEQ/b.hts"), "WAIT, 1\n");
		File pak = new File(dir, "SEQ/p.pak");
		write(pak, "\"a\"\n\"b\"\n\"a\"\n\"gone\"\n");
		Project p = open(dir);
		HTSPackage pack = (HTSPackage) p.getPackages().get(0);

		assertEquals(3, pack.getNumberOfScripts());
		assertSame(script(p, "a"), pack.getElement(2).getScript());
		assertEquals(2, pack.getElement(2).getIndex());
		assertEquals(2, pack.getValidState());

		pack.moveElement(pack.getElement(1), 0);
		pack.save();
		assertEquals("\"b\"\n\"a\"\n\"a\"\n", read(pak));

		HTSScript a = script(p, "a");
		a.addCommand(new HTSEndLoop(new telmenix.util.CSVParser("ENDLOOP", true).getNextLine()));
		a.save();
		assertEquals(1, pack.getValidState());
	}

	@Test
	public void urfRoundTripsAndChecksComponentCommands() throws Exception {
		File dir = newProject();
		File urf = new File(dir, "URF/demo.urf");
		write(urf, "\"ok\", BUTTON, \"MAIN\"\n\"a, \\\"b\\\"\", LABEL, \"Dialog\"\n");
		write(new File(dir, "SEQ/s.hts"), "START\nACTION, MAIN, BUTTON, \"ok\", CLICK, LEFT, 1\n");
		write(new File(dir, "SEQ/t.hts"), "START\nACTION, MAIN, BUTTON, \"cancel\", CLICK, LEFT, 1\n");
		Project p = open(dir);
		URFFile file = p.getURFFile();
		assertTrue(file.containsId(new ComponentId("a, \"b\"", "LABEL", "Dialog")));
		assertEquals(0, script(p, "s").getValidState());
		assertEquals(1, script(p, "t").getValidState());

		file.addId(new ComponentId("cancel", "BUTTON", "MAIN"));
		file.save();
		// the scripts check again once the URF file is saved
		assertEquals(0, script(p, "t").getValidState());

		URFFile reread = open(dir).getURFFile();
		assertEquals(3, reread.getIds().size());
		assertTrue(reread.containsId(new ComponentId("cancel", "BUTTON", "MAIN")));
		assertTrue(reread.containsId(new ComponentId("a, \"b\"", "LABEL", "Dialog")));
	}
}
