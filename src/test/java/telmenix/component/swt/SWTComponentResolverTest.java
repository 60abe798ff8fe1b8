package telmenix.component.swt;

import static org.junit.Assert.*;

import telmenix.component.ComponentId;
import telmenix.exception.ComponentException;
import telmenix.util.SWTWindowMonitor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Widget;
import org.junit.Test;

/**
 * The types and wrappers the SWT resolver gives each widget, by class and style.
 */
public class SWTComponentResolverTest {

	@Test
	public void typesFollowClassAndStyle() throws Exception {
		Shell shell = new Shell(Display.getDefault());
		try {
			SWTComponentResolver r = new SWTComponentResolver();
			Menu bar = new Menu(shell, SWT.BAR);
			ToolBar tools = new ToolBar(shell, SWT.NONE);
			Table table = new Table(shell, SWT.NONE);
			Object[][] cases = {
				{shell, "WINDOW", SWTShell.class},
				{new Button(shell, SWT.PUSH), "BUTTON", SWTButton.class},
				{new Button(shell, SWT.CHECK), "CHECKBOX", SWTButton.class},
				{new Button(shell, SWT.TOGGLE), "CHECKBOX", SWTButton.class},
				{new Button(shell, SWT.RADIO), "RADIOBUTTON", SWTButton.class},
				{bar, "MENU", SWTMenu.class},
				{new MenuItem(bar, SWT.CHECK), "CHECKBOX", SWTMenuItem.class},
				{new MenuItem(bar, SWT.CASCADE), "BUTTON", SWTMenuItem.class},
				{new ToolItem(tools, SWT.RADIO), "RADIOBUTTON", SWTToolItem.class},
				{new ToolItem(tools, SWT.SEPARATOR), "COMPONENT", SWTComponent.class},
				{tools, "COMPONENT", SWTControl.class},
				{new Composite(shell, SWT.NONE), "COMPONENT", SWTControl.class},
				{new TableItem(table, SWT.NONE), "COMPONENT", SWTComponent.class},
			};
			for (int i = 0; i < cases.length; i++) {
				assertEquals(cases[i][0].toString(), cases[i][1], r.getTypeName(cases[i][0]));
				assertSame(cases[i][2], r.getMComponent(cases[i][0], new ComponentId("n", "T", "w")).getClass());
				assertSame(shell, SWTWindowMonitor.getShell((Widget)cases[i][0]));
			}
			assertNull(r.getTypeName("no widget"));
			try {
				r.getMComponent("no widget", new ComponentId("n", "T", "w"));
				fail();
			} catch (ComponentException e) {
			}
		} finally {
			shell.dispose();
		}
	}
}
