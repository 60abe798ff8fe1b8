package telmenix.model.hts.command;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.awt.Label;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import telmenix.Messages;
import telmenix.app.Project;
import telmenix.app.TestObject;
import telmenix.component.ComponentId;
import telmenix.component.ComponentResolver;
import telmenix.component.CustomComponentResolver;
import telmenix.component.MComponent;
import telmenix.component.swing.SwingComponent;
import telmenix.exception.ExecutionException;
import telmenix.exception.InvalidParamException;
import telmenix.exception.ParseException;
import telmenix.model.hts.parser.HTSParser;
import telmenix.model.script.HTSScript;
import telmenix.rmi.HTSPlayer;
import telmenix.util.CSVLine;
import telmenix.util.CSVParser;

/**
 * Parsing and running single commands, above all the mended slips.
 */
public class CommandSlipsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static CSVLine line(String text) throws ParseException {
		return new CSVParser(text, true).getNextLine();
	}

	private static HTSCommand parse(String text, ComponentResolver resolver) throws ParseException {
		return HTSParser.getCommandFromLine(line(text), resolver);
	}

	/** The resolver of an AWT project. */
	private static ComponentResolver resolver() {
		return new TestObject("p", "d", "m", "w", "d", new Vector(), true, false, new Vector()).getResolver();
	}

	private Project project;
	private HTSPlayer player;

	private HTSPlayer player() throws Exception {
		File dir = new File(tmp.getRoot(), "demo");
		Vector cp = new Vector();
		cp.add(tmp.getRoot().getAbsolutePath());
		project = new Project("demo", dir.getAbsolutePath(), "app.Main", tmp.getRoot().getAbsolutePath(), "Main Window", cp, Project.AWT);
		HTSScript script = project.createNewScript("s");
		return new HTSPlayer(project.getTestObject(), script);
	}

	private void run(String text) throws Exception {
		parse(text, null).execute(player);
	}

	@Test
	public void fileCommandsUseTheProjectDirectories() throws Exception {
		player = player();
		File ref = new File(project.getTestObject().getProjectDir(), "REF");
		new File(ref, "a.txt").createNewFile();
		new File(ref, "sub").mkdir();
		run("EXISTS, REF, \"a.txt\"");
		run("EXISTS, REF, \"sub\", DIRECTORY");
		run("COPY, REF, \"a.txt\", LOG, \"b.txt\"");
		assertTrue(new File(project.getTestObject().getProjectDir(), "LOG/b.txt").exists());
		run("DELETE, LOG, \"b.txt\"");
		assertFalse(new File(project.getTestObject().getProjectDir(), "LOG/b.txt").exists());
		// a folder that is not empty is not deleted
		new File(project.getTestObject().getProjectDir(), "LOG/full").mkdir();
		new File(project.getTestObject().getProjectDir(), "LOG/full/c.txt").createNewFile();
		try {
			run("DELETE, LOG, \"full\"");
			fail();
		} catch (ExecutionException e) {
		}
		try {
			run("EXISTS, REF, \"missing\", DIRECTORY");
			fail();
		} catch (ExecutionException e) {
		}
	}

	@Test
	public void copyOntoAHiddenTargetNamesTheTarget() throws Exception {
		player = player();
		File log = new File(project.getTestObject().getProjectDir(), "LOG");
		new File(project.getTestObject().getProjectDir(), "REF/a.txt").createNewFile();
		File hidden = new File(log, ".h");
		hidden.createNewFile();
		try {
			run("COPY, REF, \"a.txt\", LOG, \".h\"");
			fail();
		} catch (ExecutionException e) {
			assertTrue(e.getMessage(), e.getMessage().contains(hidden.getPath()));
			assertFalse(e.getMessage(), e.getMessage().contains("a.txt"));
		}
	}

	@Test(timeout = 30000)
	public void aLaunchedProgramThatWritesMuchIsWaitedFor() throws Exception {
		player = player();
		File prog = new File(project.getTestObject().getProjectDir(), "BIN/much.sh");
		Files.writeString(prog.toPath(), "#!/bin/sh\nhead -c 300000 /dev/zero\nhead -c 300000 /dev/zero >&2\n");
		prog.setExecutable(true);
		run("LAUNCH, BIN, \"much.sh\", \"\", FOREVER, 0");
	}

	@Test
	public void numComparisonsOfTextsFail() throws Exception {
		player = player();
		player.setVar("a", "1");
		player.setVar("b", "2");
		String[] lines = { "COMPARE, \"a\", NUM, VAR, \"b\", LSS", "WHILE, \"a\", NUM, VAR, \"b\", LSS" };
		for (int i = 0; i < lines.length; i++) {
			try {
				run(lines[i]);
				fail(lines[i]);
			} catch (ExecutionException e) {
			}
		}
	}

	@Test
	public void parameterErrorsAreReportedAtTheirField() throws Exception {
		ComponentResolver resolver = resolver();
		String text = "ACTION, MAIN, BUTTON, \"ok\", CLICK, LEFT, 1, CTRL, CTRL";
		try {
			parse(text, resolver);
			fail();
		} catch (InvalidParamException e) {
			assertEquals(new InvalidParamException(line(text), 7, "CTRL", Messages.getString("HTSAction.15")).getMessage(), e.getMessage());
		}
		// an unquoted window title other than MAIN
		text = "ACTION, WIN, BUTTON, \"ok\", SELECT";
		try {
			parse(text, resolver);
			fail();
		} catch (InvalidParamException e) {
			assertEquals(new InvalidParamException(line(text), 0, "WIN", "MAIN" + Messages.getString("HTSComponentCommand.1")).getMessage(), e.getMessage());
		}
	}

	@Test
	public void testLinesOfTheCommandFormParse() throws Exception {
		ComponentResolver resolver = resolver();
		// NUM without an operator, followed by a sub item path
		assertEquals(HTSTest.class, parse("TEST, MAIN, TABLE, \"t\", NUM, 10, SUBITEM, 1, 2", resolver).getClass());
		assertEquals(HTSTest.class, parse("TEST, MAIN, TABLE, \"t\", NUM, 10, GRT, SUBITEM, 1, 2", resolver).getClass());
		try {
			parse("TEST, MAIN, TABLE, \"t\", NUM, 10, MORE, SUBITEM, 1, 2", resolver);
			fail();
		} catch (InvalidParamException e) {
		}
	}

	@Test
	public void readPropertyStoresTheValueOfTheUnquotedName() throws Exception {
		final ComponentResolver base = resolver();
		ComponentResolver resolver = new CustomComponentResolver(base) {
			public String[] getTypeNames() {
				String[] names = base.getTypeNames();
				String[] ret = new String[names.length + 1];
				System.arraycopy(names, 0, ret, 0, names.length);
				ret[names.length] = "MYTYPE";
				return ret;
			}
		};
		HTSCommand read = new HTSRead(line("READ, MAIN, MYTYPE, \"c\", PROPERTY, \"v\", \"color\""), resolver) {
			// the custom component the application's window monitor finds
			public MComponent getMComponent(ComponentId id) {
				return new SwingComponent(new Label(), id) {
					public String getProperty(String property) {
						return "value of " + property;
					}
				};
			}
		};
		player = player();
		read.execute(player);
		assertEquals("value of color", player.getVar("v"));
	}
}
