/*
 * Lets the user pick TRUE or FALSE from a combo; CompareSection shows it for mode BOOL with type
 * VAL. The choice is stored as one unquoted parameter. setOrigParameters selects the stored value,
 * checkIntegrity insists on a selection, and getCommandParameters returns it.
 */
package telmenix.dialog.addcmd.test;

import telmenix.Messages;
import telmenix.dialog.addcmd.CommandSection;

import java.util.Vector;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Composite;

class BoolSpecificationWidget extends CommandSection {

	private ComboViewer boolCV;

	private static final String[] VALUES = new String[] { "TRUE", //$NON-NLS-1$
			"FALSE" }; //$NON-NLS-1$

	/**
	 * Constructor.
	 *
	 * @param parent
	 */
	public BoolSpecificationWidget(Composite parent) {
		super(parent);
		createContent();
	}

	/**
	 * Runs from the constructor right after the base class is set up, so boolCV exists before any
	 * other method uses it.
	 */
	protected void createContent() {
		boolCV = createComboViewer(Messages.getString("BoolSpecificationWidget.0")); //$NON-NLS-1$
		boolCV.setInput(VALUES);
	}
	/*
	 * (non-Javadoc)
	 * 
	 * @see telmenix.dialog.addcmd.CommandSection#setOrigParameters(java.lang.String[])
	 */
	public void setOrigParameters(String[] parameters) {
		// A value other than exactly TRUE or FALSE matches no entry and leaves the combo
		// unselected.
		boolCV.setSelection(new StructuredSelection(parameters[0]));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see telmenix.dialog.addcmd.CommandSection#getCommandParameters()
	 */
	public Vector getCommandParameters() {
		Vector ret = new Vector(1);
		ret.add(getSelectedElement(boolCV));
		return ret;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see telmenix.dialog.addcmd.CommandSection#checkIntegrity()
	 */
	public boolean checkIntegrity() {
		if (boolCV.getSelection().isEmpty()) {
			boolCV.getCombo().setFocus();
			MessageDialog.openError(null, Messages
					.getString("BoolSpecificationWidget.1"), //$NON-NLS-1$
					Messages.getString("BoolSpecificationWidget.2")); //$NON-NLS-1$
			return false;
		}
		return true;
	}
}
