/*
 * Edits the parameters of an exists command: a directory keyword, a quoted file name, and an
 * optional DIRECTORY flag. Unlike the flags of the copy and delete sections, this checkbox is
 * direct: when it is checked, DIRECTORY is added.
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
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class ExistsSection extends CommandSection {

	private ComboViewer dirCV;
	
	private Text fileTxt;
	
	private Button isDirChk;
	
	/**
	 * The directory keywords offered in the combo, written as a parameter without quotes.
	 */
	private final static String dirs[] = {
		"ABS", "BIN", "ENV", "LOG", "REF", "TGT" //$NON-NLS-5$ //$NON-NLS-4$ //$NON-NLS-3$ //$NON-NLS-2$ //$NON-NLS-1$
	};
	
	
	public ExistsSection(Composite parent) {
		super(parent);
		createContents();
		fillCombos();
	}
	
	private void createContents() {
		dirCV = createComboViewer (Messages.getString("ExistsSection.0")); //$NON-NLS-1$
		Label lbl = new Label(this, SWT.NONE);
		lbl.setText(Messages.getString("ExistsSection.1")); //$NON-NLS-1$
		fileTxt = new Text (this, SWT.BORDER);
		fileTxt.setLayoutData(new GridData (GridData.FILL_HORIZONTAL));
		
		isDirChk = new Button(this, SWT.CHECK);
		GridData gd = new GridData();
		gd.horizontalSpan = 2;
		isDirChk.setLayoutData (gd);
		isDirChk.setText(Messages.getString("ExistsSection.2")); //$NON-NLS-1$
	}
	
	private void fillCombos() {
		dirCV.setInput (dirs);
	}

	
	/**
	 * Needs at least two entries; any trailing token other than DIRECTORY is ignored, and the
	 * checkbox is never cleared here.
	 */
	public void setOrigParameters(String[] parameters) {
		dirCV.setSelection(new StructuredSelection(parameters[0]));
		fileTxt.setText(HTSParser.stripQuotes(parameters[1]));
		for (int i=2; i<parameters.length; i++) {
			if (parameters[i].equals("DIRECTORY")) { //$NON-NLS-1$
				isDirChk.setSelection(true);
			}
		}
	}

	
	/**
	 * The capacity of 3 covers directory, quoted file and the optional flag.
	 */
	public Vector getCommandParameters() {
		Vector ret = new Vector(3);
		ret.add(getSelectedElement(dirCV));
		ret.add('"' + fileTxt.getText() + '"');
		if (isDirChk.getSelection()) {
			ret.add("DIRECTORY"); //$NON-NLS-1$
		}
		return ret;
	}

	/**
	 * The directory is checked before the file name; the first empty field gets focus and an
	 * error.
	 */
	public boolean checkIntegrity() {
		if (getSelectedElement(dirCV).equals("")) { //$NON-NLS-1$
			MessageDialog.openError(null, Messages.getString("ExistsSection.4"), Messages.getString("ExistsSection.5")); //$NON-NLS-2$ //$NON-NLS-1$
			dirCV.getCombo().setFocus();
			return false;
		}
		
		if (fileTxt.getText().equals("")) { //$NON-NLS-1$
			MessageDialog.openError(null, Messages.getString("ExistsSection.7"), Messages.getString("ExistsSection.8")); //$NON-NLS-2$ //$NON-NLS-1$
			fileTxt.setFocus();
			return false;
		}
		
		return true;
	}

	

}
