/*
 * Edits the parameters of a copy command: a source directory keyword and file, a destination
 * directory keyword and file, and two optional flags. The parameter list always has this order:
 * source directory, quoted source file, destination directory, quoted destination file, then FORCE
 * if chosen, then IFSRCEXISTS if chosen. The IFSRCEXISTS checkbox works the other way round: when
 * it is checked, the keyword is left out.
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

public class CopySection extends CommandSection {

	private ComboViewer srcDirCV;
	
	private Text srcFileTxt;
	
	private ComboViewer destDirCV;
	
	private Text destFileTxt;
	
	private Button forceChk;
	
	private Button ifsrcexistsChk;
	
	/**
	 * The fixed directory keywords offered in both combos; the selected keyword is written as a
	 * parameter without quotes.
	 */
	private final static String dirs[] = {
		"ABS", "BIN", "ENV", "LOG", "REF", "TGT" //$NON-NLS-5$ //$NON-NLS-4$ //$NON-NLS-3$ //$NON-NLS-2$ //$NON-NLS-1$
	};
	
	
	/**
	 * The viewers have to exist before fillCombos gives them their input.
	 */
	public CopySection(Composite parent) {
		super(parent);
		createContents();
		fillCombos();
	}
	
	private void createContents() {
		srcDirCV = createComboViewer (Messages.getString("CopySection.0")); //$NON-NLS-1$
		Label lbl = new Label(this, SWT.NONE);
		lbl.setText(Messages.getString("CopySection.1")); //$NON-NLS-1$
		srcFileTxt = new Text (this, SWT.BORDER);
		srcFileTxt.setLayoutData(new GridData (GridData.FILL_HORIZONTAL));
		destDirCV = createComboViewer (Messages.getString("CopySection.2")); //$NON-NLS-1$
		lbl = new Label(this, SWT.NONE);
		lbl.setText(Messages.getString("CopySection.3")); //$NON-NLS-1$
		destFileTxt = new Text (this, SWT.BORDER);
		destFileTxt.setLayoutData(new GridData (GridData.FILL_HORIZONTAL));
		
		
		ifsrcexistsChk = new Button(this, SWT.CHECK);
		GridData gd = new GridData();
		// A span of two lets each checkbox fill a whole row below the label and control pairs.
		gd.horizontalSpan = 2;
		ifsrcexistsChk.setLayoutData (gd);
		ifsrcexistsChk.setText(Messages.getString("CopySection.4")); //$NON-NLS-1$
		
		forceChk = new Button(this, SWT.CHECK);
		gd = new GridData();
		gd.horizontalSpan = 2;
		forceChk.setLayoutData(gd);
		forceChk.setText(Messages.getString("CopySection.5")); //$NON-NLS-1$
	}
	
	private void fillCombos() {
		srcDirCV.setInput (dirs);
		destDirCV.setInput (dirs);
	}

	
	/**
	 * Needs at least four entries; flags from index 4 on may come in any order, and other tokens
	 * are ignored. For example [LOG, "a", TGT, "b", IFSRCEXISTS] leaves FORCE unchecked and also
	 * unchecks the if-source-exists box.
	 */
	public void setOrigParameters(String[] parameters) {
		srcDirCV.setSelection(new StructuredSelection(parameters[0]));
		srcFileTxt.setText(HTSParser.stripQuotes(parameters[1]));
		
		destDirCV.setSelection(new StructuredSelection(parameters[2]));
		destFileTxt.setText(HTSParser.stripQuotes(parameters[3]));
		
		// The box starts checked, and a later IFSRCEXISTS token unchecks it.
		ifsrcexistsChk.setSelection(true);
		for (int i=4; i<parameters.length; i++) {
			if (parameters[i].equals("FORCE")) { //$NON-NLS-1$
				forceChk.setSelection(true);
			} else if (parameters[i].equals("IFSRCEXISTS")) { //$NON-NLS-1$
				ifsrcexistsChk.setSelection(false);
			}
		}
	}

	
	/**
	 * The capacity of 6 matches the most entries the list can get. FORCE always comes before
	 * IFSRCEXISTS, whatever the order was in the loaded parameters.
	 */
	public Vector getCommandParameters() {
		Vector ret = new Vector(6);
		ret.add(getSelectedElement(srcDirCV));
		ret.add('"' + srcFileTxt.getText() + '"');
		ret.add(getSelectedElement(destDirCV));
		ret.add('"' + destFileTxt.getText() + '"');
		if (forceChk.getSelection()) {
			ret.add("FORCE"); //$NON-NLS-1$
		}
		if (!ifsrcexistsChk.getSelection()) {
			ret.add("IFSRCEXISTS"); //$NON-NLS-1$
		}
		return ret;
	}

	public boolean checkIntegrity() {
		// An empty string from getSelectedElement counts as no directory chosen.
		if (getSelectedElement(srcDirCV).equals("")) { //$NON-NLS-1$
			MessageDialog.openError(null, Messages.getString("CopySection.7"), Messages.getString("CopySection.8")); //$NON-NLS-2$ //$NON-NLS-1$
			srcDirCV.getCombo().setFocus();
			return false;
		}
		
		if (srcFileTxt.getText().equals("")) { //$NON-NLS-1$
			MessageDialog.openError(null, Messages.getString("CopySection.10"), Messages.getString("CopySection.11")); //$NON-NLS-2$ //$NON-NLS-1$
			srcFileTxt.setFocus();
			return false;
		}
		
		if (getSelectedElement(destDirCV).equals("")) { //$NON-NLS-1$
			MessageDialog.openError(null, Messages.getString("CopySection.13"), Messages.getString("CopySection.14")); //$NON-NLS-2$ //$NON-NLS-1$
			destDirCV.getCombo().setFocus();
			return false;
		}
		
		// Fields are checked in the order they appear on screen; the first empty one gets focus
		// and the checks after it are skipped.
		if (destFileTxt.getText().equals("")) { //$NON-NLS-1$
			MessageDialog.openError(null, Messages.getString("CopySection.16"), Messages.getString("CopySection.17")); //$NON-NLS-2$ //$NON-NLS-1$
			destFileTxt.setFocus();
			return false;
		}
		
		return true;
	}

	

}
