/*
 * Collects the text of a message for the add-command dialog in a scrolling multi-line field and
 * exchanges it as one quoted parameter.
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

/**
 *	This class creates the view for the add command dialog. This view is for
 * 	displaying a message dialog during an HTS cycle.
 *
 */
public class MessageSection extends CommandSection {

	// SWT Controls
	private Text messageTxt;
	
	public MessageSection(Composite parent) {
		super(parent);
		createContent();
	}

	private void createContent() {
		Label lbl = new Label(this,SWT.NONE);
		lbl.setText(Messages.getString("MessageSection.0")); //$NON-NLS-1$
		lbl.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));
		messageTxt = new Text(this, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		// The height hint gives the multi-line field a preferred height of 100 pixels, while its
		// width follows the dialog.
		gd.heightHint = 100;
		messageTxt.setLayoutData(gd);
	}
	
	public void setOrigParameters(String[] parameters) {
		// The quotes added by getCommandParameters are stripped on load, so a saved message comes
		// back into the field unquoted.
		messageTxt.setText(HTSParser.stripQuotes(parameters[0]));
	}
	
	public Vector getCommandParameters() {
		Vector parameters = new Vector(2);
		parameters.add('"' + messageTxt.getText() + '"');		
		return parameters;
	}

	/**
	 * Only an empty message is rejected; text made only of whitespace passes.
	 */
	public boolean checkIntegrity() {
		if (messageTxt.getText().equals("")) { //$NON-NLS-1$
			MessageDialog.openError(null,
									Messages.getString("MessageSection.2"), //$NON-NLS-1$
									Messages.getString("MessageSection.3")); //$NON-NLS-1$
			messageTxt.setFocus();
			return false;			
		} else
			return true;
	}

}
