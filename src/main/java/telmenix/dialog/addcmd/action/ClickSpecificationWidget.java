/*
 * Edits the parameters of a click action in the add command dialog. It offers a click count text
 * box, a LEFT/RIGHT button combo, and CTRL, SHIFT and ALT check boxes. setOrigParameters loads an
 * existing parameter array into the controls, checkIntegrity validates them, and
 * getCommandParameters turns them back into a vector. All three share one positional layout:
 * button first, count second, modifiers after. A change to one of them must be matched in the
 * others.
 */
package telmenix.dialog.addcmd.action;

import telmenix.Messages;
import telmenix.dialog.addcmd.CommandSection;

import java.util.Vector;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * 
 * add command dialog - specification widget for click action
 * 
 */
class ClickSpecificationWidget extends CommandSection {

	/**
	 * available buttons
	 * 
	 */
	private static final String[] buttons = new String[] {"LEFT","RIGHT"};

	/**
	 * clicks textbox
	 * 
	 */
	private Text clicksTxt;

	/**
	 * button - combo viewer
	 * 
	 */
	private ComboViewer buttonCV;

	/**
	 * alt key check box
	 * 
	 */
	private Button altChk;

	/**
	 * ctrl key check box
	 * 
	 */
	private Button ctrlChk;

	/**
	 * shift key check box
	 * 
	 */
	private Button shiftChk;

    /**
     * Constructor
	 * 
	 * @param parent
	 */
	public ClickSpecificationWidget(Composite parent) {
		super(parent);
		Label lbl;
		lbl = new Label(this, SWT.NONE);
		lbl.setText(Messages.getString("ClickSpecificationWidget.0")); //$NON-NLS-1$
		clicksTxt = new Text(this, SWT.BORDER);
		clicksTxt.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		buttonCV = createComboViewer(Messages.getString("ClickSpecificationWidget.1")); //$NON-NLS-1$
		// The combo's entries are the strings in buttons, so a stored button name can only be
		// selected when it matches one of them exactly.
		buttonCV.setInput(buttons);
		
		lbl = new Label(this, SWT.NONE);
		lbl.setText(Messages.getString("ClickSpecificationWidget.2")); //$NON-NLS-1$
		Composite modifierArea = new Composite(this, SWT.NONE);
		modifierArea.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		GridLayout gl = new GridLayout(3, false);
		gl.marginWidth = 0;
		gl.marginHeight = 0;
		modifierArea.setLayout(gl);
		
		ctrlChk = new Button(modifierArea, SWT.CHECK);
		ctrlChk.setText(Messages.getString("ClickSpecificationWidget.3")); //$NON-NLS-1$
		shiftChk = new Button(modifierArea, SWT.CHECK);
		shiftChk.setText(Messages.getString("ClickSpecificationWidget.4")); //$NON-NLS-1$
		altChk = new Button(modifierArea, SWT.CHECK);
		altChk.setText(Messages.getString("ClickSpecificationWidget.5")); //$NON-NLS-1$
	}

	/**
	 * @see telmenix.dialog.addcmd.CommandSection#setOrigParameters(java.lang.String[])
	 */
	public void setOrigParameters(String[] parameters) {
		// Expects at least two entries, button then click count. Any further entries are modifier
		// names, read in any order, and an unknown name is skipped. Boxes are only turned on here,
		// never off.
		buttonCV.setSelection(new StructuredSelection(parameters[0]));
		clicksTxt.setText(parameters[1]);
		for (int i = 2; i < parameters.length; i++)
			if (parameters[i].equals("ALT")) //$NON-NLS-1$
				altChk.setSelection(true);
			else if (parameters[i].equals("SHIFT")) //$NON-NLS-1$
				shiftChk.setSelection(true);
			else if (parameters[i].equals("CTRL")) //$NON-NLS-1$
				ctrlChk.setSelection(true);
	}

	/**
	 * @see telmenix.dialog.addcmd.CommandSection#checkIntegrity()
	 */
	public boolean checkIntegrity() {
		try {
			// Text that is empty, not a number, or outside the int range, such as "abc" or
			// "99999999999", throws and is reported by the catch below.
			int value = Integer.parseInt(clicksTxt.getText());
			// Parsing alone still lets zero and negatives through, so they are rejected here: "0"
			// or "-2" fail, "3" passes.
			if (value <= 0) {
				clicksTxt.setFocus();
				MessageDialog
						.openError(
								null,
								Messages.getString("ClickSpecificationWidget.6"), //$NON-NLS-1$
								Messages
										.getString("ClickSpecificationWidget.7")); //$NON-NLS-1$
				return false;
			}
		} catch (NumberFormatException e) {
			clicksTxt.setFocus();
			MessageDialog.openError(null, Messages.getString("ClickSpecificationWidget.8"), Messages //$NON-NLS-1$
					.getString("ClickSpecificationWidget.9")); //$NON-NLS-1$
			return false;
		}
		if (buttonCV.getSelection().isEmpty()) {
			MessageDialog.openError(null, Messages.getString("ClickSpecificationWidget.10"), Messages //$NON-NLS-1$
					.getString("ClickSpecificationWidget.11")); //$NON-NLS-1$
			buttonCV.getCombo().setFocus();
			return false;
		}
		return true;
	}

	/**
	 * @see telmenix.dialog.addcmd.CommandSection#getCommandParameters()
	 */
	public Vector getCommandParameters() {
		Vector ret = new Vector(5);
		// Assumes a button is selected, as checkIntegrity ensures; with an empty selection the
		// first element would be null.
		ret.add(((StructuredSelection)buttonCV.getSelection()).getFirstElement());
		ret.add(clicksTxt.getText());
		// Modifiers are always written in CTRL, SHIFT, ALT order, whatever order they were loaded
		// in. For example, RIGHT with 2 clicks and Ctrl and Alt checked gives [RIGHT, 2, CTRL,
		// ALT].
		if (ctrlChk.getSelection())
			ret.add("CTRL"); //$NON-NLS-1$
		if (shiftChk.getSelection())
			ret.add("SHIFT"); //$NON-NLS-1$
		if (altChk.getSelection())
			ret.add("ALT"); //$NON-NLS-1$
		return ret;
	}
}
