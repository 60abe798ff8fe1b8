/*
 * Edits the single text parameter of an edit action in the add command dialog through a multi-line
 * text box. The stored parameter is the text wrapped in double quotes. setOrigParameters removes
 * the quotes with HTSParser.stripQuotes before showing the text, and getCommandParameters adds
 * them back.
 */
package telmenix.dialog.addcmd.action;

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
 * 
 * add command dialog - specification widget for edit action
 * 
 */
class EditSpecificationWidget extends CommandSection {

	/**
	 * text textbox
	 * 
	 */
	private Text editTxt;
	
    /**
     * Constructor
	 * 
	 * @param parent
	 */
	public EditSpecificationWidget(Composite parent) {
		super(parent);
		Label editLbl = new Label(this, SWT.NONE);
		editLbl.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_BEGINNING));
		editLbl.setText(Messages.getString("EditSpecificationWidget.0")); //$NON-NLS-1$
		editTxt = new Text(this, SWT.BORDER | SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		// The box stays 70 pixels high while filling the row's width; the scroll bars handle
		// longer text.
		gd.heightHint = 70;
		editTxt.setLayoutData(gd);
	}

	/**
	 * @see telmenix.dialog.addcmd.CommandSection#setOrigParameters(java.lang.String[])
	 */
	public void setOrigParameters(String parameters[]) {
		editTxt.setText(HTSParser.stripQuotes(parameters[0]));
	}

	/**
	 * @see telmenix.dialog.addcmd.CommandSection#checkIntegrity()
	 */
	public boolean checkIntegrity() { //always true
		return true;
	}

	/**
	 * @see telmenix.dialog.addcmd.CommandSection#getCommandParameters()
	 */
	public Vector getCommandParameters() {
		Vector ret = new Vector(1);
		// Text is wrapped as typed: hello becomes "hello", and an empty box yields "".
		ret.add("\"" + editTxt.getText() + "\"");  //$NON-NLS-1$ //$NON-NLS-2$
		return ret;
	}
}
