/*
 * Edits the single parameter of a comment command: setOrigParameters removes its quotes, and
 * getCommandParameters quotes it again.
 */
package telmenix.dialog.addcmd;

import telmenix.Messages;
import telmenix.model.hts.parser.HTSParser;

import java.util.Vector;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class CommentSection extends CommandSection {

	private Text commentTxt;
	
	public CommentSection(Composite parent) {
		super(parent);
		
		Label lbl = new Label(this, SWT.NONE);
		lbl.setText(Messages.getString("CommentSection.0")); //$NON-NLS-1$
		commentTxt = new Text (this, SWT.BORDER);
		commentTxt.setLayoutData(new GridData (GridData.FILL_HORIZONTAL));
	}
	
	
	/**
	 * Expects at least one entry, and only parameters[0] is read.
	 */
	public void setOrigParameters(String parameters[]) {
		commentTxt.setText(HTSParser.stripQuotes(parameters[0]));
	}
	
	public Vector getCommandParameters() {
		Vector parameters = new Vector(1);
		// Wraps the text in double quotes, so the text hello becomes "hello".
		parameters.add ('"' + commentTxt.getText() + '"');	
		return parameters;
	}

	/**
	 * Rejects only empty text; on failure it shows an error and moves focus back to the field.
	 */
	public boolean checkIntegrity() {
		if (commentTxt.getText().length()==0) {
			MessageDialog.openError(null, Messages.getString("CommentSection.1"), Messages.getString("CommentSection.2")); //$NON-NLS-2$ //$NON-NLS-1$
			commentTxt.setFocus();
			return false;
		}			
		return true;
	}
	
}
