/*
 * Opens the user handbook by launching the PDF reader configured under the preference key
 * PDF_READER_PATH. It shows an error dialog when no reader is set or when the reader fails to
 * start.
 */
package telmenix.action.help;

import telmenix.Messages;
import telmenix.app.UserPreferences;

import java.io.IOException;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;

public class HelpAction extends Action {

	public HelpAction() {
		super(Messages.getString("HelpAction.0"));
	}
	
	public void run() {
		String pdfReader = (String)UserPreferences.getInstance().getPreferedValue("PDF_READER_PATH");
		if(pdfReader != null) {
			try {				
				// The file name is relative, so the reader resolves it against the working
				// directory it inherits from this process.
				Runtime.getRuntime().exec(new String[] {pdfReader, "handbuch.pdf"});				
			} catch (IOException ie) {
				MessageDialog.openError(null,Messages.getString("HelpAction.2"),Messages.getString("HelpAction.3"));
			}
		} else {
			MessageDialog.openError(null,Messages.getString("HelpAction.4"),Messages.getString("HelpAction.5"));
		}		
	}

}
