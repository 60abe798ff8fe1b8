package telmenix.app;

import static org.junit.Assert.*;
import static telmenix.app.IdeFixture.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ResourceBundle;

import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import telmenix.Messages;
import telmenix.action.help.HelpAction;
import telmenix.action.help.InfoAction;
import telmenix.action.project.OptionsAction;

/**
 * Options switch the language and set the PDF reader, which Help starts
 * with the manual; Info opens its dialog.
 */
public class OptionsHelpTest {

	/** Prints a message in a new JVM, so that it reads user.prf afresh. */
	public static void main(String[] args) {
		System.out.print(Messages.getString(args[0]));
	}

	private static byte[] saved;

	@BeforeClass
	public static void noLanguage() throws Exception {
		File f = new File("user.prf");
		saved = f.exists() ? Files.readAllBytes(f.toPath()) : null;
		Files.writeString(f.toPath(), "MAIN_WND_STATE, NORMALIZED\n");
	}

	/** The other tests keep their language. */
	@AfterClass
	public static void restore() throws Exception {
		File f = new File("user.prf");
		if (saved == null)
			f.delete();
		else
			Files.write(f.toPath(), saved);
	}

	private static void options(final String pdfReader, final String language, Answer... more) {
		Answer[] answers = new Answer[more.length + 1];
		answers[0] = new Answer() {
			public void handle(Shell s) throws Exception {
				((Text) field(s.getData(), "pdfReaderTxt")).setText(pdfReader);
				if (language != null)
					((Combo) field(s.getData(), "languageSelection")).setText(language);
				press(s.getDefaultButton());
			}
		};
		System.arraycopy(more, 0, answers, 1, more.length);
		answering(new Runnable() {
			public void run() {
				new OptionsAction().run();
			}
		}, answers);
	}

	private static String message(Shell s) {
		StringBuilder b = new StringBuilder();
		for (Object o : s.getChildren())
			if (o instanceof Label)
				b.append(((Label) o).getText());
		return b.toString();
	}

	@Test
	public void optionsSwitchLanguage() throws Exception {
		String key = "TelmeNixApp.1";
		assertEquals(ResourceBundle.getBundle("telmenix.de").getString(key), Messages.getString(key));
		options("", "en", OK);
		assertTrue(Files.readString(new File("user.prf").toPath()).contains("LANGUAGE, \"en\""));

		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), OptionsHelpTest.class.getName(), key).start();
		String out = new String(p.getInputStream().readAllBytes());
		p.waitFor();
		assertEquals(ResourceBundle.getBundle("telmenix.en").getString(key), out);
	}

	@Test
	public void helpStartsReaderWithManual() throws Exception {
		File args = File.createTempFile("args", ".txt");
		File reader = File.createTempFile("reader", ".sh");
		Files.writeString(reader.toPath(), "#!/bin/sh\nprintf '%s\\n' \"$@\" > " + args + "\n");
		reader.setExecutable(true);
		options(reader.getPath(), null);
		new HelpAction().run();
		for (int i = 0; i < 50 && args.length() == 0; i++)
			Thread.sleep(100);
		assertEquals("handbuch.pdf\n", Files.readString(args.toPath()));

		// an emptied reader field means "no reader configured"
		options("", null);
		assertNull(UserPreferences.getInstance().getPreferedValue("PDF_READER_PATH"));
		final String[] shown = new String[1];
		answering(new Runnable() {
			public void run() {
				new HelpAction().run();
			}
		}, new Answer() {
			public void handle(Shell s) {
				shown[0] = message(s);
				s.close();
			}
		});
		assertTrue(shown[0], shown[0].contains(Messages.getString("HelpAction.5")));

		answering(new Runnable() {
			public void run() {
				new InfoAction().run();
			}
		}, new Answer() {
			public void handle(Shell s) {
				assertEquals(Messages.getString("InfoDlg.0"), s.getText());
				s.close();
			}
		});
	}
}
