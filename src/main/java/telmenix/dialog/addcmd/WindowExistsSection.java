/*
 * Collects the two parameters of a WindowExists command: a window name typed into a text field and
 * a YES or NO answer picked from a combo viewer. setOrigParameters strips the quotes from a stored
 * name and selects the stored answer. getCommandParameters wraps the name back in double quotes
 * and appends the selected answer, so the name keeps the same form when it is loaded and then
 * stored again. checkIntegrity rejects an empty name first and then a missing answer, showing an
 * error dialog and focusing the widget at fault.
 */
package telmenix.dialog.addcmd;

import telmenix.Messages;
import telmenix.model.hts.parser.HTSParser;

import java.util.Vector;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * A section of widgets for providing parameters for the WindowExists command.
 */
public class WindowExistsSection extends CommandSection {
	private Text windowTxt;
	private ComboViewer cv;
	
	/**
	 * The only answer strings the combo offers, and setOrigParameters selects the stored answer by
	 * matching it against these.
	 */
	private static final String[] answers = {"YES", "NO"}; //$NON-NLS-1$ //$NON-NLS-2$
	
	public WindowExistsSection(Composite parent) {
		super(parent);
		// createContents must run first because it assigns cv, and fillCombos reads cv.
		createContents();
		fillCombos();
	}
	
	private void createContents() {
		Label lbl = new Label(this, SWT.NONE);
		lbl.setText(Messages.getString("WindowExistsSection.0")); //$NON-NLS-1$

		// the window name row
		this.windowTxt = new Text(this, SWT.BORDER);
		this.windowTxt.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		// the answer combo row
		this.cv = createComboViewer(Messages.getString("WindowExistsSection.1")); //$NON-NLS-1$
	}
	
	private void fillCombos() {
		this.cv.setInput(WindowExistsSection.answers);
	}

	/**
	 * @see telmenix.dialog.addcmd.CommandSection#setOrigParameters(java.lang.String[])
	 */
	public void setOrigParameters(String[] parameters) {
		this.windowTxt.setText(HTSParser.stripQuotes(parameters[0]));
		// Index 0 holds the quoted name and index 1 the answer, the same order
		// getCommandParameters builds.
		this.cv.setSelection(new StructuredSelection(parameters[1]));
	}
	
	/**
	 * @see telmenix.dialog.addcmd.CommandSection#getCommandParameters()
	 */
	public Vector getCommandParameters() {
		Vector ret = new Vector(2);
		
		// For the name Notepad this adds the string "Notepad" including its surrounding quote
		// characters.
		ret.add(new StringBuilder().append('\"').append(this.windowTxt.getText()).append('\"').toString());
		ret.add(getSelectedElement(this.cv));
		return ret;
	}
	
	/**
	 * @see telmenix.dialog.addcmd.CommandSection#checkIntegrity()
	 */
	public boolean checkIntegrity() {
		if (this.windowTxt.getText().equals("")) { //$NON-NLS-1$
			MessageDialog.openError(null, Messages.getString("WindowExistsSection.3"),  //$NON-NLS-1$
					Messages.getString("WindowExistsSection.4")); //$NON-NLS-1$
			this.windowTxt.setFocus();
			return false;
		}
		// An empty string from getSelectedElement counts as no answer chosen.
		if (getSelectedElement(this.cv).equals("")) { //$NON-NLS-1$
			MessageDialog.openError(null, Messages.getString("WindowExistsSection.6"),  //$NON-NLS-1$
					Messages.getString("WindowExistsSection.7")); //$NON-NLS-1$				
			this.cv.getCombo().setFocus();
			return false;
		}
		return true;
	}	
}
