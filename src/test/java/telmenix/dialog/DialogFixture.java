package telmenix.dialog;

import telmenix.app.Project;
import telmenix.app.TelmeNixApp;
import telmenix.model.hts.command.HTSCommand;
import telmenix.model.hts.parser.HTSParser;
import telmenix.util.CSVParser;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

/**
 * Shared set-up of the dialog tests: a fresh project opened in TelmeNixApp. The windows,
 * controls and event loop are handled by the helpers of IdeFixture.
 */
public class DialogFixture {

	/** Creates a Swing project in a new temp folder and makes it the application's input. */
	public static Project openProject() throws Exception {
		File dir = Files.createTempDirectory("dlgtest").toFile();
		Vector cp = new Vector();
		cp.add(dir.getAbsolutePath());
		Project p = new Project("p", new File(dir, "p").getAbsolutePath(), "Main",
				dir.getAbsolutePath(), "Main", cp, Project.AWT);
		TelmeNixApp.getInstance().setInput(p);
		return p;
	}

	public static HTSCommand parse(String line) throws Exception {
		return HTSParser.getCommandFromLine(new CSVParser(line, true).getNextLine(),
				TelmeNixApp.getInstance().getInput().getTestObject().getResolver());
	}
}
