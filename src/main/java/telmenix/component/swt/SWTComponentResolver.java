package telmenix.component.swt;

import telmenix.Messages;
import telmenix.component.ComponentId;
import telmenix.component.ComponentResolver;
import telmenix.component.MComponent;
import telmenix.exception.ComponentException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.Widget;

/**
 * Resolver of the SWT widgets: their type names and their wrappers.
 */
public class SWTComponentResolver extends ComponentResolver {

	/**
	 * @see telmenix.component.ComponentResolver#getMComponent(java.lang.Object, telmenix.component.ComponentId)
	 */
	public MComponent getMComponent(Object component, ComponentId id) throws ComponentException {
		if (component instanceof Shell)
			return new SWTShell((Shell)component, id);
		if (component instanceof Button)
			return new SWTButton((Button)component, id);
		if (component instanceof Combo)
			return new SWTCombo((Combo)component, id);
		if (component instanceof Label)
			return new SWTLabel((Label)component, id);
		if (component instanceof List)
			return new SWTList((List)component, id);
		if (component instanceof Spinner)
			return new SWTSpinner((Spinner)component, id);
		if (component instanceof TabFolder)
			return new SWTTabFolder((TabFolder)component, id);
		if (component instanceof Table)
			return new SWTTable((Table)component, id);
		if (component instanceof Text)
			return new SWTTextField((Text)component, id);
		if (component instanceof Tree)
			return new SWTTree((Tree)component, id);
		if (component instanceof Menu)
			return new SWTMenu((Menu)component, id);
		if (component instanceof MenuItem)
			return new SWTMenuItem((MenuItem)component, id);
		if (component instanceof ToolItem && (getStyle((Widget)component) & SWT.SEPARATOR) == 0)
			return new SWTToolItem((ToolItem)component, id);
		if (component instanceof Control)
			return new SWTControl((Control)component, id);
		if (component instanceof Widget)
			return new SWTComponent((Widget)component, id);
		throw new ComponentException(Messages.getString("SWTComponentResolver.0") + component); //$NON-NLS-1$
	}

	/**
	 * @see telmenix.component.ComponentResolver#getTypeName(java.lang.Object)
	 */
	public String getTypeName(Object component) {
		if (component instanceof Shell)
			return "WINDOW"; //$NON-NLS-1$
		if (component instanceof Button || component instanceof MenuItem)
			return getButtonType(getStyle((Widget)component));
		if (component instanceof ToolItem) {
			int style = getStyle((Widget)component);
			return (style & SWT.SEPARATOR) != 0 ? "COMPONENT" : getButtonType(style); //$NON-NLS-1$
		}
		if (component instanceof Combo)
			return "COMBOBOX"; //$NON-NLS-1$
		if (component instanceof Label)
			return "LABEL"; //$NON-NLS-1$
		if (component instanceof List)
			return "LIST"; //$NON-NLS-1$
		if (component instanceof Spinner)
			return "SPINNER"; //$NON-NLS-1$
		if (component instanceof TabFolder)
			return "TABFOLDER"; //$NON-NLS-1$
		if (component instanceof Table)
			return "TABLE"; //$NON-NLS-1$
		if (component instanceof Text)
			return "EDITBOX"; //$NON-NLS-1$
		if (component instanceof Tree)
			return "TREE"; //$NON-NLS-1$
		if (component instanceof Menu)
			return "MENU"; //$NON-NLS-1$
		if (component instanceof Widget)
			return "COMPONENT"; //$NON-NLS-1$
		return null;
	}

	/**
	 * CHECK and TOGGLE styles are checkboxes, RADIO style radio buttons, all others buttons.
	 */
	private String getButtonType(int style) {
		if ((style & (SWT.CHECK | SWT.TOGGLE)) != 0)
			return "CHECKBOX"; //$NON-NLS-1$
		if ((style & SWT.RADIO) != 0)
			return "RADIOBUTTON"; //$NON-NLS-1$
		return "BUTTON"; //$NON-NLS-1$
	}

	/**
	 * @return the style of the widget, read in the UI thread; 0 if it cannot be read.
	 */
	private int getStyle(final Widget widget) {
		SWTThreadSafeAction action = new SWTThreadSafeAction() {
			protected Object performAction() throws Throwable {
				return Integer.valueOf(widget.getStyle());
			}
		};
		try {
			return ((Integer)action.go()).intValue();
		} catch (ComponentException e) {
			return 0;
		}
	}
}
