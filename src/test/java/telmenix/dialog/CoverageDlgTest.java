package telmenix.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import telmenix.Messages;
import telmenix.app.IdeFixture;
import telmenix.app.Project;
import telmenix.app.TelmeNixApp;
import telmenix.app.TestObject;
import telmenix.app.UserPreferences;
import testapp.SwingTestApp;
import telmenix.model.script.HTSScript;
import telmenix.rmi.HTSPlayer;

import acover.XMLUtilities;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.nio.file.Files;

import javax.xml.xpath.XPathFactory;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/**
 * Coverage: the dialog's steps make the database of the chosen package, a script played
 * with coverage on raises the runs of the methods it drove and leaves the others at 0, and the
 * report with these figures opens in the HTML reader.
 */
public class CoverageDlgTest {

	private static String runs(String db, String cls, String method) throws Exception {
		return XPathFactory.newInstance().newXPath().evaluate("/*/class[@name='" + SwingTestApp.class.getName() + cls
				+ "']/method[name/@value='" + method + "']/@runs", XMLUtilities.readXMLDoc(db));
	}

	@Test(timeout = 180000)
	public void playWithCoverageCountsTheDrivenMethods() throws Exception {
		File dir = Files.createTempDirectory("covtest").toFile();
		TestObject t = SwingTestApp.createTestObject(dir);
		// a name with "xml" in it, which only the database's suffix may lose
		Project project = new Project("xmlcov", new File(dir, "p").getPath(), t.getMainClass(), t.getMainClassDir(),
				t.getMainWindow(), t.getClassPathList(), Project.AWT);
		TelmeNixApp.getInstance().setInput(project);
		final String db = project.getTestObject().getCoverageDatabasePath();

		final CoverageDlg dlg = new CoverageDlg(new Shell(Display.getDefault()));
		dlg.setBlockOnOpen(false);
		dlg.open();
		// what the add button does once the user has entered the package
		Field f = CoverageDlg.class.getDeclaredField("classPathProvider");
		f.setAccessible(true);
		((ClassPathContentProvider) f.get(dlg)).add(SwingTestApp.class.getPackage().getName());
		IdeFixture.press(IdeFixture.button(dlg.getShell(), Messages.getString("CoverageDlg.36")));

		// generate; an error box would fail the test as an unexpected window
		IdeFixture.answering(new Runnable() {
			public void run() {
				dlg.buttonPressed(CoverageDlg.ID_GEN);
			}
		});
		dlg.buttonPressed(CoverageDlg.ID_OK);
		assertTrue(project.getTestObject().isCoverage());
		assertEquals("0", runs(db, "$1$1", "actionPerformed"));

		File hts = new File(project.getTestObject().getProjectDir(), "SEQ" + File.separator + "cov.hts");
		FileWriter w = new FileWriter(hts);
		w.write("START\nACTION, MAIN, BUTTON, \"Press\", SELECT\nTEST, MAIN, LABEL, \"count\", TEXT, \"1\"\n");
		w.close();
		new HTSPlayer(project.getTestObject(), new HTSScript(hts.getPath(), project)).start(null, 0, false, null, null);

		// the child writes the counts when it ends
		long modified = new File(db).lastModified();
		for (int i = 0; i < 100 && new File(db).lastModified() == modified; i++)
			Thread.sleep(100);
		Thread.sleep(500);
		assertEquals("1", runs(db, "", "main"));
		// the pressed button's listener ran, the menu's did not, nor the test's helper
		assertEquals("1", runs(db, "$1$1", "actionPerformed"));
		assertEquals("0", runs(db, "$1$2", "actionPerformed"));
		assertEquals("0", runs(db, "", "createTestObject"));

		File marker = new File(dir, "opened.txt");
		File reader = new File(dir, "reader.sh");
		Files.write(reader.toPath(), ("#!/bin/sh\necho \"$1\" > " + marker + "\n").getBytes());
		reader.setExecutable(true);
		UserPreferences.getInstance().setPreferedValue("HTML_READER_PATH", reader.getAbsolutePath());
		CoverageDlg report = new CoverageDlg(new Shell(Display.getDefault()));
		report.setBlockOnOpen(false);
		report.open();
		report.buttonPressed(CoverageDlg.ID_REP);
		for (int i = 0; i < 50 && marker.length() == 0; i++)
			Thread.sleep(100);
		report.close();
		String html = db.substring(0, db.length() - 3) + "html";
		assertEquals(html, new String(Files.readAllBytes(marker.toPath())).trim());
		String text = new String(Files.readAllBytes(new File(html).toPath()), "UTF-8");
		assertTrue(text, text.contains("void actionPerformed(java.awt.event.ActionEvent)</td><td>1<"));
	}
}
