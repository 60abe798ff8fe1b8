package telmenix.dialog.addcmd;

import telmenix.Messages;

import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 *	This class creates the view for the add command dialog. The CLEANUP command
 *  has no parameters; it marks where the cleanup part of a script begins.
 */
public class CleanupSection extends CommandSection {

	public CleanupSection(Composite parent) {
		super(parent);
		Label lbl = new Label(this, SWT.WRAP);
		lbl.setText(Messages.getString("CleanupSection.0")); //$NON-NLS-1$
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 2;
		lbl.setLayoutData(gd);
	}

	/**
	 * CLEANUP has no parameters.
	 */
	public void setOrigParameters(String[] parameters) {
	}

	/**
	 * @return An empty vector.
	 */
	public Vector getCommandParameters() {
		return new Vector();
	}

	/**
	 * @return Always true; a second cleanup is reported by the script's structure check.
	 */
	public boolean checkIntegrity() {
		return true;
	}
}
