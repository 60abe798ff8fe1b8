package telmenix.component.swt;

import telmenix.component.ComponentFinder;
import telmenix.component.ComponentResolver;
import telmenix.dialog.SWTTestCreatorDlg;
import telmenix.exception.ComponentException;
import telmenix.model.recorder.IHTSCommandReceiver;
import telmenix.util.SWTWindowMonitor;

import java.util.Vector;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Decorations;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.Widget;

/**
 * Finds the widgets of an SWT shell: the controls of its composites, its menu bar and the items
 * of its tool bars. Widgets are named by an {@link SWTNamingStrategy}.
 */
public class SWTComponentFinder extends ComponentFinder {

	/**
	 * @param resolver resolver for the widgets' types and wrappers
	 * @param receiver receiver of recorded commands, or <code>null</code>
	 */
	public SWTComponentFinder(ComponentResolver resolver, IHTSCommandReceiver receiver) {
		super(resolver, new SWTNamingStrategy(), receiver);
	}

	/**
	 * @see telmenix.component.ComponentFinder#getChildren(java.lang.Object)
	 */
	protected Object[] getChildren(final Object component) {
		SWTThreadSafeAction action = new SWTThreadSafeAction() {
			protected Object performAction() throws Throwable {
				Vector children = new Vector();
				if (component instanceof Decorations && ((Decorations)component).getMenuBar() != null)
					children.add(((Decorations)component).getMenuBar());
				if (component instanceof ToolBar) {
					Object[] items = ((ToolBar)component).getItems();
					for (int i = 0; i < items.length; i++)
						children.add(items[i]);
				}
				if (component instanceof Composite) {
					Control[] controls = ((Composite)component).getChildren();
					for (int i = 0; i < controls.length; i++)
						children.add(controls[i]);
				}
				return children.toArray();
			}
		};
		try {
			return (Object[])action.go();
		} catch (ComponentException e) {
			// a disposed widget has no children
			return new Object[0];
		}
	}

	/**
	 * @see telmenix.component.ComponentFinder#getWindow(java.lang.Object)
	 */
	protected Object getWindow(final Object component) {
		if (!(component instanceof Widget))
			return null;
		SWTThreadSafeAction action = new SWTThreadSafeAction() {
			protected Object performAction() throws Throwable {
				return ((Widget)component).isDisposed() ? null : SWTWindowMonitor.getShell((Widget)component);
			}
		};
		try {
			return action.go();
		} catch (ComponentException e) {
			return null;
		}
	}

	/**
	 * @see telmenix.component.ComponentFinder#getWindowTitle(java.lang.Object)
	 */
	public String getWindowTitle(final Object window) {
		if (!(window instanceof Shell))
			return null;
		SWTThreadSafeAction action = new SWTThreadSafeAction() {
			protected Object performAction() throws Throwable {
				return ((Shell)window).isDisposed() ? null : ((Shell)window).getText();
			}
		};
		try {
			return (String)action.go();
		} catch (ComponentException e) {
			return null;
		}
	}

	/**
	 * The items of a menu are recorded by the creator of the menu they belong to: an item is
	 * therefore given the creator of its top menu. The widgets of the test dialog, which the
	 * recording itself opens in the application, are no part of it and get no creator.
	 * 
	 * @see telmenix.component.ComponentFinder#initCreator(java.lang.Object)
	 */
	public void initCreator(final Object component) {
		if (!(component instanceof Widget))
			return;
		SWTThreadSafeAction action = new SWTThreadSafeAction() {
			protected Object performAction() throws Throwable {
				Shell shell = SWTWindowMonitor.getShell((Widget)component);
				if (shell == null || shell.getData() instanceof SWTTestCreatorDlg)
					return null;
				if (component instanceof MenuItem) {
					Menu menu = ((MenuItem)component).getParent();
					while (menu.getParentMenu() != null)
						menu = menu.getParentMenu();
					return menu;
				}
				return component;
			}
		};
		try {
			Object recorded = action.go();
			if (recorded != null)
				super.initCreator(recorded);
		} catch (ComponentException e) {
			// a disposed widget is not recorded
		}
	}
}
