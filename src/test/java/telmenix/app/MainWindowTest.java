package telmenix.app;

import static org.junit.Assert.*;
import static telmenix.app.IdeFixture.*;

import java.io.File;
import java.nio.file.Files;

import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

import telmenix.Messages;
import telmenix.editors.script.ScriptTreeEntry;
import telmenix.model.script.HTSScript;

/**
 * The main window opens with its menus, closes through Exit writing its
 * geometry to user.prf, and a cancelled save prompt keeps it open.
 */
public class MainWindowTest {

	private static MenuItem item(Menu m, String text) {
		for (MenuItem i : m.getItems())
			if (i.getText().startsWith(text))
				return i;
		return null;
	}

	@Test
	public void opensWithMenusAndExitWritesPreferences() throws Exception {
		TelmeNixApp.MainWindow wnd = openWindow();
		Shell shell = wnd.getShell();
		Menu bar = shell.getMenuBar();
		assertEquals(3, bar.getItemCount());
		Menu project = bar.getItem(0).getMenu();
		assertEquals(Messages.getString("TelmeNixApp.0"), bar.getItem(0).getText());
		assertNotNull(item(project, Messages.getString("NewProjectAction.1")));
		assertNotNull(item(bar.getItem(1).getMenu(), Messages.getString("SaveEditorAction.1")));
		assertNotNull(item(bar.getItem(2).getMenu(), Messages.getString("HelpAction.0")));
		assertEquals(4, wnd.getToolBarManager().getItems().length - 1);

		shell.setBounds(new Rectangle(10, 20, 700, 500));
		item(project, Messages.getString("TelmeNixApp.3")).notifyListeners(org.eclipse.swt.SWT.Selection, new Event());
		runUntil(() -> false, 100);
		assertTrue(shell.isDisposed());
		String prf = Files.readString(new File("user.prf").toPath());
		assertTrue(prf, prf.contains("MAIN_WND_RECT, 10, 20, 700, 500"));
		assertTrue(prf, prf.contains("MAIN_WND_STATE, NORMALIZED"));
	}

	@Test
	public void cancelledSavePromptKeepsWindowOpen() throws Exception {
		final TelmeNixApp.MainWindow wnd = openWindow();
		newProject("s", "WAIT, 100\n");
		HTSScript s = (HTSScript) ((ScriptTreeEntry) entry(Messages.getString("ScriptTreeDir.0"), "s")).getWrappedObject();
		s.removeCommand(s.getCommand(0));
		answering(new Runnable() {
			public void run() {
				assertFalse(wnd.close());
			}
		}, new Answer() {
			public void handle(Shell sh) {
				press(IdeFixture.button(sh, Messages.getString("SaveResourcesDlg.3")));
			}
		});
		assertFalse(wnd.getShell().isDisposed());
		assertNotNull(TelmeNixApp.getInstance().getInput());
		s.discard();
		assertTrue(wnd.close());
	}

	@Test
	public void preferencesAreSavedToTheirFile() throws Exception {
		File f = File.createTempFile("pref", ".prf");
		UserPreferences.getInstance();
		UserPreferences.setFilePath(f.getPath());
		UserPreferences.getInstance().setPreferedValue("LANGUAGE", "en");
		UserPreferences.getInstance().save();
		UserPreferences.setFilePath("./user.prf");
		assertTrue(Files.readString(f.toPath()).contains("LANGUAGE, \"en\""));
	}
}
