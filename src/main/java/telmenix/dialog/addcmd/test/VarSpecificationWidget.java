/*
 * Presents a single labelled text field for the name of a variable to test. The name is loaded
 * without quotes, must be non-empty to pass checkIntegrity, and is returned wrapped in double
 * quotes as the only command parameter.
 */
package telmenix.dialog.addcmd.test;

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
 * Widget for a test-specification. The widgets consist of a name-variable for a
 * test.
 */
class VarSpecificationWidget extends CommandSection {

	private Text variableTxt;

	public VarSpecificationWidget(Composite parent) {
		super(parent);

		Label lbl = new Label(this, SWT.NONE);
		lbl.setText(Messages.getString("VarSpecificationWidget.0")); //$NON-NLS-1$

		// the variable to check for a value
		variableTxt = new Text(this, SWT.BORDER);
		variableTxt.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	}

	@Override
	public void setOrigParameters(String[] parameters) {
		// Only the first parameter is read; any further entries are ignored.
		variableTxt.setText(HTSParser.stripQuotes(parameters[0]));
	}

	@Override
	public Vector getCommandParameters() {
		Vector parameters = new Vector(1);

		// Example: typing count yields the one-element vector ["\"count\""].
		parameters.add("" + '"' + variableTxt.getText() + '"'); //$NON-NLS-1$

		return parameters;
	}

	@Override
	public boolean checkIntegrity() {
		if (variableTxt.getText().equals("")) //$NON-NLS-1$
		{
			variableTxt.setFocus();
			MessageDialog.openError(null, Messages
					.getString("VarSpecificationWidget.2"), //$NON-NLS-1$
					Messages.getString("VarSpecificationWidget.3")); //$NON-NLS-1$
			return false;
		}
		return true;
	}

}
