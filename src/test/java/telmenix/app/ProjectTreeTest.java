package telmenix.app;

import static org.junit.Assert.*;
import static telmenix.app.IdeFixture.*;

import java.io.File;

import org.eclipse.jface.action.IAction;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import telmenix.Messages;
import telmenix.action.CopyTreeEntryAction;
import telmenix.action.pack.DeletePackageAction;
import telmenix.action.pack.NewPackageAction;
import telmenix.action.pack.PastePackageAction;
import telmenix.action.pack.RenamePackageAction;
import telmenix.action.script.DeleteScriptAction;
import telmenix.action.script.NewScriptAction;
import telmenix.action.script.PasteScriptAction;
import telmenix.action.script.RenameScriptAction;
import telmenix.gui.TreeEntry;
import telmenix.gui.TreeNodeContainer;

/**
 * New, rename, copy/paste and delete of a script and of a package through
 * the context menus of the project tree.
 */
public class ProjectTreeTest {
	private Project project;

	@Before
	public void setUp() throws Exception {
		openWindow();
		project = newProject();
	}

	@After
	public void tearDown() {
		TelmeNixApp.getInstance().setInput(null);
		TelmeNixApp.getInstance().getMainWindow().close();
	}

	private static void run(final TreeEntry e, Class action, Answer... answers) throws Exception {
		final IAction a = action(e.getContextMenu(tree()), action);
		assertTrue(a.isEnabled());
		answering(new Runnable() {
			public void run() {
				a.run();
			}
		}, answers);
	}

	private File seq(String file) {
		return new File(project.getTestObject().getProjectDir(), "SEQ/" + file);
	}

	private void check(String folder, String ext) throws Exception {
		TreeNodeContainer dir = (TreeNodeContainer) entry(folder);
		run(dir, folder.equals(Messages.getString("ScriptTreeDir.0")) ? NewScriptAction.class : NewPackageAction.class,
				typeOk("one"));
		assertTrue(seq("one" + ext).exists());
		TreeEntry one = entry(folder, "one");
		assertNotNull(one);

		run(one, ext.equals(".hts") ? RenameScriptAction.class : RenamePackageAction.class, typeOk("two"));
		assertTrue(seq("two" + ext).exists());
		assertFalse(seq("one" + ext).exists());
		assertEquals("two", ((TreeItem) tree().testFindItem(one)).getText());

		run(one, CopyTreeEntryAction.class);
		run(dir, ext.equals(".hts") ? PasteScriptAction.class : PastePackageAction.class);
		assertEquals(2, dir.getChildren().size());
		assertEquals(2, seq("").list((d, n) -> n.endsWith(ext)).length);

		TelmeNixApp.getInstance().getMainWindow().openEditor(one.getWrappedObject());
		if (ext.equals(".pak")) {
			// Esc on the question keeps the package
			run(one, DeletePackageAction.class, CLOSE);
			assertTrue(seq("two.pak").exists());
		}
		run(one, ext.equals(".hts") ? DeleteScriptAction.class : DeletePackageAction.class, OK);
		assertFalse(seq("two" + ext).exists());
		assertNull(entry(folder, "two"));
		assertEquals(0, tabCount());
	}

	@Test
	public void scriptNewRenameCopyPasteDelete() throws Exception {
		check(Messages.getString("ScriptTreeDir.0"), ".hts");
	}

	@Test
	public void packageNewRenameCopyPasteDeleteAndEsc() throws Exception {
		check(Messages.getString("PackageTreeDir.0"), ".pak");
	}
}
