/*
 * Edits a property action in the add command dialog through two text boxes, a property name and a
 * value. Both travel as double-quoted strings. setOrigParameters strips the quotes from the first
 * two entries, and getCommandParameters puts them back. checkIntegrity requires only that the name
 * is not empty.
 */
package telmenix.dialog.addcmd.action;

import telmenix.Messages;
import telmenix.dialog.addcmd.CommandSection;
import telmenix.model.hts.parser.HTSParser;

import java.util.Vector;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * 
 * add command dialog - specification widget for property action
 * 
 */
public class PropertySpecWidget extends CommandSection {

	/**
	 * property textbox
	 * 
	 */
	private Text propertyTxt;

	/**
	 * value textbox
	 * 
	 */
	private Text valueTxt;

	/**
	 * Constructor.
	 * 
	 * @param parent
	 */
	public PropertySpecWidget(Composite parent) {
		super(parent);
		Label lbl;
		lbl = new Label(this, SWT.NONE);
		lbl.setText(Messages.getString("PropertySpecWidget.0")); //$NON-NLS-1$
		propertyTxt = new Text(this, SWT.BORDER);
		propertyTxt.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		lbl = new Label(this, SWT.NONE);
		lbl.setText(Messages.getString("PropertySpecWidget.1")); //$NON-NLS-1$
		valueTxt = new Text(this, SWT.BORDER);
		valueTxt.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	}

	/**
	 * @see telmenix.dialog.addcmd.CommandSection#setOrigParameters(java.lang.String[])
	 */
	public void setOrigParameters(String parameters[]) {
		// Expects at least two entries, name first and value second.
		propertyTxt.setText(HTSParser.stripQuotes(parameters[0]));
		valueTxt.setText(HTSParser.stripQuotes(parameters[1]));
	}

	/**
	 * @see telmenix.dialog.addcmd.CommandSection#getCommandParameters()
	 */
	public Vector getCommandParameters() {
		Vector ret = new Vector(2);
		// Both parts are quoted as typed: name color with value red gives ["color", "red"], and an
		// empty value gives "".
		ret.add("" + '\"' + propertyTxt.getText() + '\"'); //$NON-NLS-1$
		ret.add("" + '\"' + valueTxt.getText() + '\"'); //$NON-NLS-1$
		return ret;
	}

	/**
	 * @see telmenix.dialog.addcmd.CommandSection#checkIntegrity()
	 */
	public boolean checkIntegrity() {
		// Only the property name is checked, so an empty value is accepted.
		if (propertyTxt.getText().length() == 0) {
			propertyTxt.setFocus();
			MessageDialog
					.openError(
							null,
							Messages.getString("PropertySpecWidget.2"), //$NON-NLS-1$
							Messages
									.getString("PropertySpecWidget.3")); //$NON-NLS-1$
			return false;
		}
		return true;
	}
}
