/*
 * Form for a start command with a single command-line field; its text is written as one quoted
 * parameter, or no parameter when empty, and any input passes checkIntegrity.
 */
package telmenix.dialog.addcmd;

import telmenix.Messages;
import telmenix.model.hts.parser.HTSParser;

import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class StartSection extends CommandSection {
	private Text commandLine;
	
	public StartSection(Composite parent)
	{
		super(parent);
		
		Label lbl = new Label(this, SWT.NONE); 
		lbl.setText(Messages.getString("StartSection.0")); //$NON-NLS-1$
		
		commandLine = new Text(this, SWT.BORDER);
		commandLine.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	}

	public void setOrigParameters(String[] parameters) {
		// An empty parameter array leaves the field unchanged.
		if (parameters.length > 0) {
			commandLine.setText(HTSParser.stripQuotes(parameters[0]));	
		}		
	}

	public Vector getCommandParameters() {
		Vector parameters = new Vector(1);
		// Empty text yields an empty vector, so no argument is written.
		if (!commandLine.getText().equals("")) //$NON-NLS-1$
			parameters.add('"' + commandLine.getText() + '"');
		return parameters;
	}

	public boolean checkIntegrity() {
		return true;
	}
}
