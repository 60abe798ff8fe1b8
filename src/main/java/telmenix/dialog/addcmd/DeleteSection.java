/*
 * Edits the parameters of a delete command: a directory keyword, a quoted file name, then FORCE
 * and IFEXISTS as optional flags. The IFEXISTS checkbox works the other way round: when it is
 * checked, the keyword is left out, and when it is unchecked, the keyword is added.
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

public class DeleteSection extends CommandSection {

	private ComboViewer dirCV;
	
	private Text fileTxt;
	
	private Button forceChk;
	
	private Button ifexistsChk;
	
	/**
	 * The directory keywords offered in the combo; the selected keyword is written as a parameter
	 * without quotes.
	 */
	private final static String dirs[] = {
		"ABS", "BIN", "ENV", "LOG", "REF", "TGT" //$NON-NLS-5$ //$NON-NLS-4$ //$NON-NLS-3$ //$NON-NLS-2$ //$NON-NLS-1$
	};
	
	
	public DeleteSection(Composite parent) {
		super(parent);
		createContents();
		fillCombos();
	}
	
	private void createContents() {
		dirCV = createComboViewer (Messages.getString("DeleteSection.0")); //$NON-NLS-1$
		Label lbl = new Label(this, SWT.NONE);
		lbl.setText(Messages.getString("DeleteSection.1")); //$NON-NLS-1$
		fileTxt = new Text (this, SWT.BORDER);
		fileTxt.setLayoutData(new GridData (GridData.FILL_HORIZONTAL));
		
		ifexistsChk = new Button(this, SWT.CHECK);
		GridData gd = new GridData();
		// A span of two lets each checkbox fill a whole row.
		gd.horizontalSpan = 2;
		ifexistsChk.setLayoutData (gd);
		ifexistsChk.setText(Messages.getString("DeleteSection.2")); //$NON-NLS-1$
		
		forceChk = new Button(this, SWT.CHECK);
		gd = new GridData();
		gd.horizontalSpan = 2;
		forceChk.setLayoutData(gd);
		forceChk.setText(Messages.getString("DeleteSection.3")); //$NON-NLS-1$
	}
	
	private void fillCombos() {
		dirCV.setInput (dirs);
	}

	
	/**
	 * Needs at least two entries; flags from index 2 on may come in any order. For example [TGT,
	 * "x", IFEXISTS, FORCE] checks FORCE and unchecks the if-exists box.
	 */
	public void setOrigParameters(String[] parameters) {
		dirCV.setSelection(new StructuredSelection(parameters[0]));
		fileTxt.setText(HTSParser.stripQuotes(parameters[1]));
		
		ifexistsChk.setSelection(true);
		for (int i=2; i<parameters.length; i++) {
			if (parameters[i].equals("FORCE")) { //$NON-NLS-1$
				forceChk.setSelection(true);
			} else if (parameters[i].equals("IFEXISTS")) { //$NON-NLS-1$
				ifexistsChk.setSelection(false);
			}
		}
	}

	
	/**
	 * Output order is directory, quoted file, then FORCE, then IFEXISTS, whatever the order was in
	 * the loaded parameters.
	 */
	public Vector getCommandParameters() {
		Vector ret = new Vector(4);
		ret.add(getSelectedElement(dirCV));
		ret.add('"' + fileTxt.getText() + '"');
		if (forceChk.getSelection()) {
			ret.add("FORCE"); //$NON-NLS-1$
		}
		if (!ifexistsChk.getSelection()) {
			ret.add("IFEXISTS"); //$NON-NLS-1$
		}
		return ret;
	}

	public boolean checkIntegrity() {
		// An empty string from getSelectedElement counts as no directory chosen; the directory is
		// checked before the file name.
		if (getSelectedElement(dirCV).equals("")) { //$NON-NLS-1$
			MessageDialog.openError(null, Messages.getString("DeleteSection.5"), Messages.getString("DeleteSection.6")); //$NON-NLS-2$ //$NON-NLS-1$
			dirCV.getCombo().setFocus();
			return false;
		}
		
		if (fileTxt.getText().equals("")) { //$NON-NLS-1$
			MessageDialog.openError(null, Messages.getString("DeleteSection.8"), Messages.getString("DeleteSection.9")); //$NON-NLS-2$ //$NON-NLS-1$
			fileTxt.setFocus();
			return false;
		}
		
		return true;
	}

	

}
