package testapp;

import telmenix.app.TestObject;
import telmenix.component.swt.SWTNamingStrategy;

import java.io.File;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Test data: a small SWT application under test. Its shell lies at the top left corner of the
 * screen, and its controls have fixed bounds below the menu bar. OK counts its clicks in the label, the list shows its selected rows in another, Ask opens a modal dialog.
 */
public class SWTTestApp {
	/** Title of the main window */
	public static final String TITLE = "TelmeNix SWT Test";

	public static void main(String[] args) {
		Display display = new Display();
		Shell shell = new Shell(display);
		shell.setText(TITLE);

		Menu bar = new Menu(shell, SWT.BAR);
		shell.setMenuBar(bar);
		bar.setData(SWTNamingStrategy.TELMENIX_COMPONENT_NAME_KEY, "menu");
		MenuItem file = new MenuItem(bar, SWT.CASCADE);
		file.setText("File");
		Menu fileMenu = new Menu(shell, SWT.DROP_DOWN);
		file.setMenu(fileMenu);
		new MenuItem(fileMenu, SWT.CHECK).setText("Flag");

		final Label count = new Label(shell, SWT.NONE);
		count.setText("0");
		Button ok = new Button(shell, SWT.PUSH);
		ok.setText("OK");
		ok.addListener(SWT.Selection, e -> count.setText("" + (Integer.parseInt(count.getText()) + 1)));
		// a modal dialog with its own event loop
		Button ask = new Button(shell, SWT.PUSH);
		ask.setText("Ask");
		ask.addListener(SWT.Selection, e -> {
			Shell question = new Shell(shell, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
			question.setText("Question");
			question.setBounds(100, 100, 200, 100);
			question.open();
			while (!question.isDisposed()) {
				if (!display.readAndDispatch())
					display.sleep();
			}
		});
		Button check = new Button(shell, SWT.CHECK);
		check.setText("Check");
		List list = new List(shell, SWT.BORDER | SWT.MULTI);
		list.setItems("a", "b", "c");
		final Label selection = new Label(shell, SWT.NONE);
		list.addListener(SWT.Selection, e -> selection.setText(java.util.Arrays.toString(list.getSelectionIndices())));
		Combo combo = new Combo(shell, SWT.READ_ONLY);
		combo.setItems("red", "green", "blue");
		Table table = new Table(shell, SWT.BORDER | SWT.MULTI);
		for (int c = 0; c < 2; c++)
			new TableColumn(table, SWT.NONE).setWidth(60);
		for (int r = 0; r < 3; r++)
			new TableItem(table, SWT.NONE).setText(new String[] {"r" + r, "" + r * 10});
		Tree tree = new Tree(shell, SWT.BORDER);
		TreeItem root = new TreeItem(tree, SWT.NONE);
		root.setText("root");
		new TreeItem(root, SWT.NONE).setText("leaf");
		TabFolder tabs = new TabFolder(shell, SWT.NONE);
		for (int i = 0; i < 2; i++)
			new TabItem(tabs, SWT.NONE).setText("Tab" + i);

		place(ok, null, 10, 10, 150, 60);
		place(count, "count", 170, 10, 100, 30);
		place(ask, null, 170, 45, 100, 30);
		place(check, null, 280, 10, 100, 30);
		place(new Text(shell, SWT.BORDER | SWT.SINGLE), "text", 10, 80, 250, 30);
		place(combo, "combo", 280, 80, 120, 30);
		place(list, "list", 10, 120, 120, 80);
		place(selection, "selection", 400, 10, 150, 30);
		place(table, "table", 140, 120, 250, 80);
		place(tree, "tree", 400, 120, 180, 100);
		place(tabs, "tabs", 10, 230, 380, 80);
		shell.setBounds(0, 0, 600, 380);
		shell.open();
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
		display.dispose();
	}

	/**
	 * @param projectDir directory of the project
	 * @return an SWT test object for this application; its class path is the test classes folder
	 */
	public static TestObject createTestObject(File projectDir) {
		Vector cp = new Vector();
		cp.add(new File(SWTTestApp.class.getProtectionDomain().getCodeSource().getLocation().getPath()).getAbsolutePath());
		return new TestObject("swttest", projectDir.getAbsolutePath(), SWTTestApp.class.getName(), TITLE,
				projectDir.getAbsolutePath(), cp, false, false, new Vector());
	}

	private static void place(Control c, String name, int x, int y, int w, int h) {
		if (name != null)
			c.setData(SWTNamingStrategy.TELMENIX_COMPONENT_NAME_KEY, name);
		c.setBounds(x, y, w, h);
	}
}
