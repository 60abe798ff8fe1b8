package telmenix.dialog;

import static org.junit.Assert.*;

import telmenix.Messages;
import telmenix.app.IdeFixture;
import telmenix.app.Project;
import telmenix.app.UserPreferences;
import telmenix.model.pack.HTSPackage;
import telmenix.model.pack.PackageElement;
import telmenix.model.script.HTSScript;

import java.io.File;
import java.nio.file.Files;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The run dialogs: tables filled from a finished run, the PDF
 * report written and opened with the configured reader, MESSAGE holding the
 * play until closed, a QUESTION answered wrongly failing its step, and the
 * package filter leaving interactive scripts out of table and play.
 */
public class RunDialogsTest {

	private static Project p;

	@BeforeClass
	public static void setUp() throws Exception {
		p = DialogFixture.openProject();
	}

	private static HTSScript script(String name, String[] lines) throws Exception {
		HTSScript s = p.createNewScript(name);
		for (int i = 0; i < lines.length; i++)
			s.addCommand(DialogFixture.parse(lines[i]));
		return s;
	}

	private static String pdfText(String path) throws Exception {
		PDDocument doc = Loader.loadPDF(new File(path));
		try {
			return new PDFTextStripper().getText(doc);
		} finally {
			doc.close();
		}
	}

	@Test
	public void scriptRunFillsTheTableAndOpensTheReport() throws Exception {
		HTSScript s = script("run", new String[] { "WAIT, 10", "MESSAGE, \"hello\"",
				"QUESTION, \"yes?\", YES", "WAIT, 10" });
		File dir = Files.createTempDirectory("reader").toFile();
		final File marker = new File(dir, "opened.txt");
		File reader = new File(dir, "reader.sh");
		Files.write(reader.toPath(), ("#!/bin/sh\necho \"$1\" > " + marker + "\n").getBytes());
		reader.setExecutable(true);
		UserPreferences.getInstance().setPreferedValue("PDF_READER_PATH", reader.getAbsolutePath());

		final RunScriptDlg dlg = new RunScriptDlg(null, s);
		dlg.setBlockOnOpen(false);
		dlg.open();
		Shell shell = dlg.getShell();
		final Table table = IdeFixture.controls(shell, Table.class).get(0);
		IdeFixture.press(IdeFixture.button(shell, Messages.getString("RunScriptDlg.28")));
		final Button report = IdeFixture.button(shell, Messages.getString("RunScriptDlg.9"));
		final String[] heldRows = new String[2];
		IdeFixture.answering(new Runnable() {
			public void run() {
				dlg.buttonPressed(0);
				IdeFixture.runUntil(() -> report.isEnabled(), 30000);
			}
		}, new IdeFixture.Answer() {
			public void handle(Shell sh) {
				// the MESSAGE stays open for half a second; the play must wait
				IdeFixture.runUntil(() -> false, 500);
				heldRows[0] = table.getItem(0).getText(3);
				heldRows[1] = table.getItem(2).getText(3);
				IdeFixture.press(IdeFixture.controls(sh, Button.class).get(0));
			}
		}, new IdeFixture.Answer() {
			public void handle(Shell sh) {
				// answer NO (button index 1) to a question that expects YES
				for (Button b : IdeFixture.controls(sh, Button.class))
					if (Integer.valueOf(1).equals(b.getData())) {
						IdeFixture.press(b);
						return;
					}
			}
		}, IdeFixture.CLOSE);

		assertTrue(report.isEnabled());
		assertEquals("1", heldRows[0]);
		assertEquals("question not started while the message is open", "0", heldRows[1]);
		String passed = Messages.getString("StatisticsTableElement.4");
		assertEquals(passed, table.getItem(0).getText(2));
		assertEquals(passed, table.getItem(1).getText(2));
		assertEquals(Messages.getString("StatisticsTableElement.5"), table.getItem(2).getText(2));
		assertEquals("1", table.getItem(3).getText(3));

		String path = report.getToolTipText();
		assertEquals(new File(p.getTestObject().getProjectDir(), "LOG"),
				new File(path).getParentFile());
		String text = pdfText(path);
		assertTrue(text, text.contains("QUESTION") && text.contains("hello"));

		dlg.buttonPressed(3);
		for (int i = 0; i < 50 && !(marker.exists() && marker.length() > 0); i++)
			Thread.sleep(100);
		assertEquals(path, new String(Files.readAllBytes(marker.toPath())).trim());
		dlg.close();
	}

	@Test
	public void packageRunLeavesHiddenScriptsOutAndWritesTheReport() throws Exception {
		HTSScript one = script("one", new String[] { "WAIT, 10" });
		HTSScript two = script("two", new String[] { "MESSAGE, \"hi\"" });
		HTSPackage pack = p.createNewPackage("k");
		pack.addElement(new PackageElement(one, 0));
		pack.addElement(new PackageElement(two, 1));

		final RunPackageDlg dlg = new RunPackageDlg(null, pack);
		dlg.setBlockOnOpen(false);
		dlg.open();
		Shell shell = dlg.getShell();
		IdeFixture.press(IdeFixture.button(shell, Messages.getString("RunPackageDlg.29")));
		IdeFixture.press(IdeFixture.button(shell, Messages.getString("RunPackageDlg.30")));
		final Button report = IdeFixture.button(shell, Messages.getString("RunPackageDlg.9"));
		Table packageTable = IdeFixture.controls(shell, Table.class).get(0);
		assertEquals(6, packageTable.getColumnCount());
		assertEquals(1, packageTable.getItemCount());

		// the one window is the closing note; the MESSAGE of the hidden interactive script would be one more
		IdeFixture.answering(new Runnable() {
			public void run() {
				dlg.buttonPressed(0);
				IdeFixture.runUntil(() -> report.isEnabled(), 30000);
			}
		}, IdeFixture.CLOSE);

		assertTrue(report.isEnabled());
		assertEquals("one", packageTable.getItem(0).getText(1));
		assertEquals("1", packageTable.getItem(0).getText(3));
		String text = pdfText(report.getToolTipText());
		assertTrue(text, text.contains("one") && text.contains("WAIT"));
		dlg.close();
	}
}
