package telmenix.component.swing;

import telmenix.Messages;
import telmenix.component.ComponentId;
import telmenix.component.ComponentResolver;
import telmenix.component.MComponent;
import telmenix.exception.ComponentException;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.ComboPopup;
import javax.swing.text.JTextComponent;

/**
 * The {@link ComponentResolver} for AWT and Swing components.
 */
public class SwingComponentResolver extends ComponentResolver {

	/**
	 * @see telmenix.component.ComponentResolver#getMComponent(java.lang.Object, telmenix.component.ComponentId)
	 */
	public MComponent getMComponent(Object c, ComponentId id) throws ComponentException {
		// subclasses are tested before their super classes
		if (c instanceof Frame)
			return new SwingFrame((Frame)c, id);
		if (c instanceof Dialog)
			return new SwingDialog((Dialog)c, id);
		if (c instanceof JMenu)
			return new SwingMenu((JMenu)c, id, this);
		if (c instanceof JRadioButton)
			return new SwingRadioButton((JRadioButton)c, id);
		if (c instanceof JToggleButton)
			return new SwingToggleButton((JToggleButton)c, id);
		if (c instanceof AbstractButton && !isComboBoxPart(c))
			return new SwingButton((AbstractButton)c, id);
		if (c instanceof JComboBox)
			return new SwingComboBox((JComboBox)c, id);
		if (c instanceof JSpinner)
			return new SwingSpinner((JSpinner)c, id);
		if (c instanceof JTextComponent)
			return new SwingTextComponent((JTextComponent)c, id);
		if (c instanceof JLabel)
			return new SwingLabel((JLabel)c, id);
		if (c instanceof JList && !isComboBoxPart(c))
			return new SwingList((JList)c, id);
		if (c instanceof JTabbedPane)
			return new SwingTAbbedPane((JTabbedPane)c, id);
		if (c instanceof JTable)
			return new SwingTable((JTable)c, id);
		if (c instanceof JTree)
			return new SwingTree((JTree)c, id);
		if (c instanceof Component)
			return new SwingComponent((Component)c, id);
		throw new ComponentException(Messages.getString("SwingComponentResolver.0") + c); //$NON-NLS-1$
	}

	/**
	 * @see telmenix.component.ComponentResolver#getTypeName(java.lang.Object)
	 */
	public String getTypeName(Object c) {
		if (c instanceof Frame || c instanceof Dialog)
			return "WINDOW"; //$NON-NLS-1$
		if (c instanceof JMenu)
			return "MENU"; //$NON-NLS-1$
		if (c instanceof JRadioButton)
			return "RADIOBUTTON"; //$NON-NLS-1$
		if (c instanceof JToggleButton)
			return "CHECKBOX"; //$NON-NLS-1$
		if (c instanceof AbstractButton && !isComboBoxPart(c))
			return "BUTTON"; //$NON-NLS-1$
		if (c instanceof JComboBox)
			return "COMBOBOX"; //$NON-NLS-1$
		if (c instanceof JSpinner)
			return "SPINNER"; //$NON-NLS-1$
		if (c instanceof JTextComponent)
			return "EDITBOX"; //$NON-NLS-1$
		if (c instanceof JLabel)
			return "LABEL"; //$NON-NLS-1$
		if (c instanceof JList && !isComboBoxPart(c))
			return "LIST"; //$NON-NLS-1$
		if (c instanceof JTabbedPane)
			return "TABFOLDER"; //$NON-NLS-1$
		if (c instanceof JTable)
			return "TABLE"; //$NON-NLS-1$
		if (c instanceof JTree)
			return "TREE"; //$NON-NLS-1$
		if (c instanceof Component)
			return "COMPONENT"; //$NON-NLS-1$
		return null;
	}

	/**
	 * The button of a combo box and the list of its popup are parts of the combo
	 * box, not components of their own.
	 */
	private static boolean isComboBoxPart(Object c) {
		return SwingUtilities.getAncestorOfClass(JComboBox.class, (Component)c) != null
				|| SwingUtilities.getAncestorOfClass(ComboPopup.class, (Component)c) != null;
	}
}
