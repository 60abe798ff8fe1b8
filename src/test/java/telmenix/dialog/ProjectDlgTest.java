package telmenix.dialog;

import static org.junit.Assert.*;

import telmenix.Messages;
import telmenix.app.IdeFixture;
import telmenix.app.Project;
import telmenix.app.TestObject;
import telmenix.component.ComponentId;
import telmenix.component.swt.SWTButton;
import telmenix.component.swt.SWTCommandCreator;
import telmenix.component.swt.SWTComponentResolver;
import telmenix.model.hts.command.HTSCommand;
import telmenix.model.recorder.IHTSCommandReceiver;
import telmenix.util.SWTWindowMonitor;
import telmenix.util.WindowMonitor;

import java.lang.reflect.Field;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.junit.Test;

/**
 * The class-path list of the project dialog and the default button
 * of the SWT test dialog.
 */
public class ProjectDlgTest {

	@Test
	public void classPathChangesAreSavedWithTheProject() throws Exception {
		Project p = DialogFixture.openProject();
		String orig = (String) p.getTestObject().getClassPathList().get(0);
		ProjectDlg dlg = new ProjectDlg(new Shell(Display.getDefault()), p);
		dlg.setBlockOnOpen(false);
		dlg.open();
		// what the add and remove buttons do once the user has chosen
		Field f = ProjectDlg.class.getDeclaredField("classPathProvider");
		f.setAccessible(true);
		ClassPathContentProvider provider = (ClassPathContentProvider) f.get(dlg);
		provider.add("/opt/lib/b.jar");
		provider.add("/opt/lib/a.jar");
		provider.add("/opt/lib/a.jar");
		provider.remove(orig);
		Table table = IdeFixture.controls(dlg.getShell(), Table.class).get(0);
		assertEquals(2, table.getItemCount());
		assertEquals("/opt/lib/a.jar", table.getItem(0).getText());
		dlg.buttonPressed(ProjectDlg.ID_OK);
		assertEquals(ProjectDlg.ID_OK, dlg.getReturnCode());

		Vector saved = new Project(p.getPath()).getTestObject().getClassPathList();
		assertEquals(2, saved.size());
		assertTrue(saved.contains("/opt/lib/a.jar") && saved.contains("/opt/lib/b.jar"));
	}

	@Test
	public void enterInTheSwtTestDialogTakesTheChosenTests() throws Exception {
		final Project p = DialogFixture.openProject();
		IHTSCommandReceiver receiver = new IHTSCommandReceiver() {
			public void publishHTSCommand(HTSCommand cmd) {
			}

			public TestObject getTestObject() {
				return p.getTestObject();
			}

			public void clientShutdown() {
			}
		};
		if (WindowMonitor.getInstance() == null)
			SWTWindowMonitor.createInstance(new SWTComponentResolver(), null);
		Shell shell = new Shell(Display.getDefault());
		Button b = new Button(shell, SWT.PUSH);
		// the creator of a button, without the recording hooks of a running application
		SWTCommandCreator creator = new SWTCommandCreator(new SWTButton(b,
				new ComponentId("ok", "BUTTON", "win")), receiver) {
			protected void hookKeyListener(KeyListener listener) {
			}

			protected void hookMouseListener(MouseListener listener) {
			}
		};
		SWTTestCreatorDlg dlg = new SWTTestCreatorDlg(shell, creator);
		dlg.setBlockOnOpen(false);
		dlg.open();
		Button def = dlg.getShell().getDefaultButton();
		assertEquals(Messages.getString("SWTTestCreatorDlg.1"), def.getText());
		Table table = IdeFixture.controls(dlg.getShell(), Table.class).get(0);
		assertTrue(table.getItem(0).getText().startsWith("VISIBLESTATE, "));
		table.select(0);
		IdeFixture.press(def);
		assertEquals(1, dlg.getSelectedElements().length);
	}
}
