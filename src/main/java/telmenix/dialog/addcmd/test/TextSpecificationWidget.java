/*
 * Supplies the single value option for a TEXT test. A multi-line text box is loaded from one token
 * with its quotes stripped and written back as one double-quoted token. Any content, including an
 * empty string, passes validation.
 */
package telmenix.dialog.addcmd.test;

import telmenix.Messages;
import telmenix.dialog.addcmd.CommandSection;
import telmenix.model.hts.parser.HTSParser;

import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Command generator for a Text subcommand from the Test command.
 */
class TextSpecificationWidget extends CommandSection {
	private Text valueTxt;
	
	/**
	 * Creates a widget with the specified parent.
	 * @param parent the parent composite.
	 */
	public TextSpecificationWidget(Composite parent) {
		super(parent);
		
		Label lbl = new Label(this, SWT.NONE);
		lbl.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));
		lbl.setText(Messages.getString("TextSpecificationWidget.0")); //$NON-NLS-1$
		
		valueTxt = new Text(this, SWT.H_SCROLL | SWT.V_SCROLL | SWT.MULTI | SWT.BORDER);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.heightHint = 80;
		valueTxt.setLayoutData(gd);
	}
	
	/**
     * {@inheritDoc}
     */
	public void setOrigParameters(String[] parameters) {
		// Only the first element is read; TestSection passes exactly one.
		valueTxt.setText(HTSParser.stripQuotes(parameters[0]));
	}
	
	/**
     * {@inheritDoc}
     */
	public Vector getCommandParameters() {
		Vector parameters = new Vector(1);
		
		// Wrapped in double quotes to form one token, mirroring the quote stripping in
		// setOrigParameters.
		parameters.add('"' + valueTxt.getText() + '"');
		
		return parameters;
	}

	@Override
	public boolean checkIntegrity() {
		// Every value, including an empty one, is accepted.
		return true;
	}
}
