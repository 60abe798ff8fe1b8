/*
 * Collects the duration parameter for a Wait command through one bordered text field whose key
 * listener cancels every key press except digits and control characters. setOrigParameters loads
 * an existing command's first parameter into the field. getCommandParameters hands the text back
 * as a one-element vector, or an empty vector when the field is blank. checkIntegrity accepts only
 * a positive int, and otherwise focuses the field and shows an error dialog.
 */
package telmenix.dialog.addcmd;

import telmenix.Messages;

import java.util.Vector;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * A section of widgets for providing parameters for the Wait command.
 */
public class WaitSection extends CommandSection {
	private Text durationTxt;
	
	public WaitSection(Composite parent) {
		super(parent);

		Label lbl = new Label(this, SWT.NONE);
		lbl.setText(Messages.getString("WaitSection.0")); //$NON-NLS-1$
		
		// the duration text, accepting digits and control keys only
		this.durationTxt = new Text(this, SWT.BORDER);	
		this.durationTxt.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		this.durationTxt.addKeyListener(new KeyAdapter() {					
			public void keyPressed(KeyEvent e) {
				// Setting doit to false cancels the key, and control characters such as backspace
				// stay allowed so the user can still edit the field.
				e.doit = Character.isDigit(e.character) ||
				Character.isISOControl(e.character);
			}
		});
	}

	/**
	 * @see telmenix.dialog.addcmd.CommandSection#setOrigParameters(java.lang.String[])
	 */
	public void setOrigParameters(String[] parameters) {
		// Expects at least one element, with the duration at index 0.
		this.durationTxt.setText(parameters[0]);
	}
	
	/**
	 * @see telmenix.dialog.addcmd.CommandSection#getCommandParameters()
	 */
	public Vector getCommandParameters() {
		Vector parameters = new Vector(1);
		if (!this.durationTxt.getText().equals("")) //$NON-NLS-1$
			parameters.add(this.durationTxt.getText());
		
		return parameters;
	}
	
	/**
	 * @see telmenix.dialog.addcmd.CommandSection#checkIntegrity()
	 */
	public boolean checkIntegrity() {
		boolean ret = true;
		try {
			// Traced cases: "5" passes, "0" fails the value check, and "" or a number above
			// Integer.MAX_VALUE throws NumberFormatException and also fails.
			int value = Integer.parseInt(this.durationTxt.getText());
			if (value <= 0) {
				ret = false;
			}
		} catch (NumberFormatException e) { ret = false; }
		if (!ret) {
			this.durationTxt.setFocus();
			MessageDialog.openError(null, Messages.getString("WaitSection.2"),  //$NON-NLS-1$
					Messages.getString("WaitSection.3")); //$NON-NLS-1$
		}

		return ret;
	}
}
