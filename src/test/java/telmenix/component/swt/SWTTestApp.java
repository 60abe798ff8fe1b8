package telmenix.component.swt;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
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
import org.eclipse.swt.widgets.Widget;

/**
 * Test data: the SWT application under test. The OK button counts its clicks in the label.
 */
public class SWTTestApp {
	public static final String TITLE = "SWT Test App";

	public static void main(String[] args) {
		Display display = new Display();
		Shell shell = new Shell(display);
		shell.setText(TITLE);
		shell.setLayout(new GridLayout(3, false));

		Menu bar = new Menu(shell, SWT.BAR);
		shell.setMenuBar(bar);
		name(bar, "menu");
		MenuItem file = new MenuItem(bar, SWT.CASCADE);
		file.setText("File");
		Menu fileMenu = new Menu(shell, SWT.DROP_DOWN);
		file.setMenu(fileMenu);
		new MenuItem(fileMenu, SWT.CHECK).setText("Flag");

		final Label label = new Label(shell, SWT.NONE);
		label.setText("0");
		name(label, "count");
		Button ok = new Button(shell, SWT.PUSH);
		ok.setText("OK");
		ok.addListener(SWT.Selection, e -> label.setText("" + (Integer.parseInt(label.getText().trim()) + 1)));
		new Button(shell, SWT.CHECK).setText("Check");
		name(new Text(shell, SWT.BORDER | SWT.SINGLE), "text");

		List list = new List(shell, SWT.BORDER | SWT.MULTI);
		list.setItems("a", "b", "c");
		name(list, "list");
		Combo combo = new Combo(shell, SWT.READ_ONLY);
		combo.setItems("red", "green", "blue");
		name(combo, "combo");

		Table table = new Table(shell, SWT.BORDER | SWT.MULTI);
		for (int c = 0; c < 2; c++)
			new TableColumn(table, SWT.NONE).setWidth(40);
		for (int r = 0; r < 3; r++)
			new TableItem(table, SWT.NONE).setText(new String[] {"r" + r, "" + r * 10});
		name(table, "table");

		Tree tree = new Tree(shell, SWT.BORDER);
		TreeItem root = new TreeItem(tree, SWT.NONE);
		root.setText("root");
		new TreeItem(root, SWT.NONE).setText("leaf");
		name(tree, "tree");

		TabFolder tabs = new TabFolder(shell, SWT.NONE);
		for (int i = 0; i < 2; i++)
			new TabItem(tabs, SWT.NONE).setText("Tab" + i);
		name(tabs, "tabs");

		shell.pack();
		shell.open();
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
		display.dispose();
	}

	private static void name(Widget w, String name) {
		w.setData(SWTNamingStrategy.TELMENIX_COMPONENT_NAME_KEY, name);
	}
}
