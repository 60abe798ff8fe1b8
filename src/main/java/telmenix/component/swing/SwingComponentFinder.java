package telmenix.component.swing;

import telmenix.component.ComponentFinder;
import telmenix.dialog.AWTTestDialog;
import telmenix.model.recorder.IHTSCommandReceiver;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.CellRendererPane;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JScrollBar;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

/**
 * The {@link ComponentFinder} for AWT and Swing windows. It searches the
 * container tree; menus are found in the menu bar of the root pane.
 */
public class SwingComponentFinder extends ComponentFinder {

	/**
	 * @param resolver resolver for the components' types and wrappers
	 * @param receiver receiver of recorded commands, or <code>null</code>
	 */
	public SwingComponentFinder(SwingComponentResolver resolver, IHTSCommandReceiver receiver) {
		super(resolver, new SwingNamingStrategy(), receiver);
	}

	/**
	 * The parts, which the look and feel puts into lists, tables, trees, combo
	 * boxes, spinners and scroll bars, are not searched.
	 * 
	 * @see telmenix.component.ComponentFinder#getChildren(java.lang.Object)
	 */
	protected Object[] getChildren(Object component) {
		if (!(component instanceof Container) || component instanceof JComboBox || component instanceof JSpinner
				|| component instanceof JList || component instanceof JTable || component instanceof JTree
				|| component instanceof JScrollBar || component instanceof CellRendererPane)
			return new Object[0];
		return ((Container)component).getComponents();
	}

	/**
	 * A window other than a frame or a dialog, such as the window of a popup
	 * menu, belongs to its owner.
	 * 
	 * @see telmenix.component.ComponentFinder#getWindow(java.lang.Object)
	 */
	protected Object getWindow(Object component) {
		Window w = component instanceof Window ? (Window)component : SwingUtilities.getWindowAncestor((Component)component);
		while (w != null && !(w instanceof Frame || w instanceof Dialog)) {
			w = w.getOwner();
		}
		return w;
	}

	/**
	 * The components of the {@link AWTTestDialog}, which TelmeNix opens within
	 * the application, are not recorded.
	 * 
	 * @see telmenix.component.ComponentFinder#initCreator(java.lang.Object)
	 */
	public void initCreator(Object component) {
		if (!(getWindow(component) instanceof AWTTestDialog))
			super.initCreator(component);
	}

	/**
	 * @see telmenix.component.ComponentFinder#getWindowTitle(java.lang.Object)
	 */
	public String getWindowTitle(Object window) {
		if (window instanceof Frame)
			return ((Frame)window).getTitle();
		if (window instanceof Dialog)
			return ((Dialog)window).getTitle();
		return null;
	}
}
