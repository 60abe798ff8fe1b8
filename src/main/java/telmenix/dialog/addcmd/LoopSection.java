/*
 * Provides a single digit-only field for a loop count. The count is written back as a one-element
 * parameter list and checked to be a positive integer.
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
 *	This class creates the view for the add command dialog. This view is for
 * 	creating a loop or a sub-item
 *
 */
public class LoopSection extends CommandSection {

	// SWT Controls
	private Text cyclesTxt;
	
	public LoopSection(Composite parent) {
		super(parent);
		Label lbl = new Label(this,SWT.NONE);
		lbl.setText(Messages.getString("LoopSection.0")); //$NON-NLS-1$
		cyclesTxt = new Text(this, SWT.BORDER);
		cyclesTxt.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// Typed keys other than digits and control characters are cancelled, so a minus sign
		// cannot be typed.
		cyclesTxt.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				e.doit = Character.isDigit(e.character) || 
						 Character.isISOControl(e.character);
			}
		});
	}

	public void setOrigParameters(String[] parameters) {
		cyclesTxt.setText(parameters[0]);
	}
	
	public Vector getCommandParameters() {
		Vector parameters = new Vector(1);
		// An empty field yields an empty Vector rather than an entry holding an empty string.
		if (!cyclesTxt.getText().equals(""))  //$NON-NLS-1$
			parameters.add(cyclesTxt.getText());
		return parameters;
	}

	/**
	 * For example, "3" passes, while "0", an empty field and a number beyond int range all fail.
	 * Here focus is set before the error dialog opens.
	 */
	public boolean checkIntegrity() {
		boolean ret = true;
		try {
			int value = Integer.parseInt(cyclesTxt.getText());
			if (value<=0)
				ret = false;
		} catch (NumberFormatException e) {
			ret = false;
		}
		if (!ret) {
			cyclesTxt.setFocus();
			MessageDialog.openError(null,
									Messages.getString("LoopSection.2"), //$NON-NLS-1$
									Messages.getString("LoopSection.3")); //$NON-NLS-1$
		}
		return ret;
	}

}
