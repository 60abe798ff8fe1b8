/*
 * Builds the launch-program form of the add-command dialog and converts between its fields and a
 * positional parameter list. setOrigParameters reads that list into the controls, and
 * getCommandParameters writes it back in the same order: directory, quoted program name, quoted
 * parameters, wait state, the wait time for TIME, the return code for TIME or FOREVER, and an
 * optional quoted log file. The wait-state combo listener shows or hides the wait-time and
 * return-code rows, and checkIntegrity validates the fields before they are read.
 */
package telmenix.dialog.addcmd;

import telmenix.Messages;
import telmenix.model.hts.parser.HTSParser;

import java.util.Vector;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 *	This class creates the view for the add command dialog. This view is for
 * 	launching a program.
 *
 */
public class LaunchSection extends CommandSection {

	// SWT Controls	
	private ComboViewer dirCV;
	private Text prognameTxt, parametersTxt;
	private ComboViewer waitCV;
	private Text waitTxt;  
	private VisibilityChanger waitTxtVis, waitLblVis;
	private Text returnCodeTxt;
	private VisibilityChanger returnTxtVis, returnLblVis;
	private Text logfileTxt;
	
	// constants
	private static final String[] dirs = {"ABS", "BIN", "ENV", "LOG", "REF", "TGT"};
	/**
	 * Wait states. TIME and FOREVER add positional values to the parameter list; NOWAIT adds none.
	 */
	private static final String[] waitstates = {"FOREVER", "NOWAIT", "TIME"};

	public LaunchSection(Composite parent) {
		super(parent);
		createContent();
		fillCombos();
	}

	private void createContent() {
		// create directory spinner
		dirCV = createComboViewer(Messages.getString("LaunchSection.0")); //$NON-NLS-1$
		// create program name
		Label lbl = new Label(this, SWT.NONE);
		lbl.setText(Messages.getString("LaunchSection.1")); //$NON-NLS-1$
		prognameTxt = new Text(this, SWT.BORDER);
		prognameTxt.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// create parameters
		lbl = new Label(this, SWT.NONE);
		lbl.setText(Messages.getString("LaunchSection.2")); //$NON-NLS-1$
		parametersTxt = new Text(this, SWT.BORDER);
		parametersTxt.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// create wait state spinner
		waitCV = createComboViewer(Messages.getString("LaunchSection.3")); //$NON-NLS-1$
		// Shows the wait-time row only for TIME and the return-code row for TIME and FOREVER;
		// NOWAIT hides both. layout() is needed after toggling so the composite rearranges its
		// rows.
		waitCV.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent e) {
				String waitState = getSelectedElement(waitCV);
				if (waitState.equals("TIME")) { //$NON-NLS-1$
					returnLblVis.setVisible(true);
					returnTxtVis.setVisible(true);
					waitLblVis.setVisible(true);
					waitTxtVis.setVisible(true);
				} else if (waitState.equals("FOREVER")) { //$NON-NLS-1$
					returnLblVis.setVisible(true);
					returnTxtVis.setVisible(true);
					waitLblVis.setVisible(false);
					waitTxtVis.setVisible(false);					
				} else if (waitState.equals("NOWAIT")) { //$NON-NLS-1$
					returnLblVis.setVisible(false);
					returnTxtVis.setVisible(false);
					waitLblVis.setVisible(false);
					waitTxtVis.setVisible(false);
				}
				layout();
			}
		});
		// create wait label
		Label waitLbl = new Label(this, SWT.NONE);
		waitLbl.setText(Messages.getString("LaunchSection.4")); //$NON-NLS-1$
		// The wait and return rows start hidden until a wait state selection reveals them.
		waitLblVis = new VisibilityChanger(waitLbl,false);
		waitLblVis.setVisible(false);
		// create time to wait text field
		waitTxt = new Text(this, SWT.BORDER);
		waitTxt.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// Only digits and control characters such as backspace reach the field; every other typed
		// key is cancelled through doit.
		waitTxt.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				e.doit = Character.isDigit(e.character) || 
						 Character.isISOControl(e.character);
			}
		});
		waitTxtVis = new VisibilityChanger(waitTxt,true);
		waitTxtVis.setVisible(false);
		// create expected return code text field
		lbl = new Label(this, SWT.NONE);
		lbl.setText(Messages.getString("LaunchSection.5")); //$NON-NLS-1$
		returnLblVis = new VisibilityChanger(lbl,false);
		returnLblVis.setVisible(false);
		returnCodeTxt = new Text(this, SWT.BORDER);
		returnCodeTxt.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		returnCodeTxt.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				e.doit = Character.isDigit(e.character) || 
						 Character.isISOControl(e.character);				
			}
		});
		returnTxtVis = new VisibilityChanger(returnCodeTxt,true);
		returnTxtVis.setVisible(false);
		// create logfile text field
		lbl = new Label(this, SWT.NONE);
		lbl.setText(Messages.getString("LaunchSection.6")); //$NON-NLS-1$
		logfileTxt = new Text(this, SWT.BORDER);
		logfileTxt.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	}
	
	/**
	 * The fixed string arrays are the viewers' input, so selections and parameters use these exact
	 * strings.
	 */
	private void fillCombos() {
		dirCV.setInput(dirs);		
		waitCV.setInput(waitstates);
	}

	/**
	 * Expects the layout that getCommandParameters produces. For example, BIN, quoted prog, quoted
	 * args, TIME, 30, 0, quoted log fills wait time 30 and return code 0. FOREVER moves the return
	 * code to index 4, and NOWAIT puts the log file at index 4. The log file is optional in every
	 * case and is found by checking the array length; quoted fields have their quotes removed
	 * before display.
	 */
	public void setOrigParameters(String[] parameters) {
		dirCV.setSelection(new StructuredSelection(parameters[0]));
		prognameTxt.setText(HTSParser.stripQuotes(parameters[1]));
		parametersTxt.setText(HTSParser.stripQuotes(parameters[2]));
		waitCV.setSelection(new StructuredSelection(parameters[3]));
		if (parameters[3].equals("TIME")) { //$NON-NLS-1$
			waitTxt.setText(parameters[4]);
			returnCodeTxt.setText(parameters[5]);
			if (parameters.length>6)
				logfileTxt.setText(HTSParser.stripQuotes(parameters[6]));
		} else if (parameters[3].equals("FOREVER")) { //$NON-NLS-1$
			returnCodeTxt.setText(parameters[4]);
			if (parameters.length>5)
				logfileTxt.setText(HTSParser.stripQuotes(parameters[5]));
		} else if (parameters[3].equals("NOWAIT"))
			if (parameters.length>4)
				logfileTxt.setText(HTSParser.stripQuotes(parameters[4]));
	}
	
	public Vector getCommandParameters() {
		// The Vector grows past its initial capacity of 2 as needed; a TIME launch yields up to
		// seven entries.
		Vector parameters = new Vector(2);
		parameters.add(getSelectedElement(dirCV));
		// Program name and parameters are wrapped in double quotes even when empty, so the values
		// after them keep their positions.
		parameters.add('"' + prognameTxt.getText() + '"');
		parameters.add('"' + parametersTxt.getText() + '"');
		String waitState = getSelectedElement(waitCV);		
		parameters.add(waitState);
		if (waitState.equals("TIME")) //$NON-NLS-1$
			parameters.add(waitTxt.getText());
		if (waitState.equals("FOREVER") || waitState.equals("TIME")) //$NON-NLS-1$ //$NON-NLS-2$
			parameters.add(returnCodeTxt.getText());
		// An empty log file adds nothing, which is why setOrigParameters checks the array length
		// for it.
		if (!logfileTxt.getText().equals("")) //$NON-NLS-1$
			parameters.add('"' + logfileTxt.getText() + '"');			
		return parameters;
	}

	/**
	 * Checks the fields in display order and stops at the first failure: it shows an error dialog,
	 * focuses the offending control and returns false.
	 */
	public boolean checkIntegrity() {
		// check directory
		if (getSelectedElement(dirCV).equals("")) { //$NON-NLS-1$
			MessageDialog.openError(null,
									Messages.getString("LaunchSection.9"), //$NON-NLS-1$
									Messages.getString("LaunchSection.10")); //$NON-NLS-1$
			dirCV.getCombo().setFocus();
			return false;			
		}
		// check programname
		if (prognameTxt.getText().equals("")) { //$NON-NLS-1$
			MessageDialog.openError(null,
									Messages.getString("LaunchSection.12"), //$NON-NLS-1$
									Messages.getString("LaunchSection.13")); //$NON-NLS-1$
			prognameTxt.setFocus();
			return false;
		}
		// check waitstate
		if (getSelectedElement(waitCV).equals("")) { //$NON-NLS-1$
			MessageDialog.openError(null,
									Messages.getString("LaunchSection.15"), //$NON-NLS-1$
									Messages.getString("LaunchSection.16")); //$NON-NLS-1$
			waitCV.getCombo().setFocus();
			return false;							
		} else if (getSelectedElement(waitCV).equals("TIME")) { //$NON-NLS-1$
			try {
				int value = Integer.parseInt(waitTxt.getText());
				if (value<=0) {
					MessageDialog.openError(null,
											Messages.getString("LaunchSection.17"), //$NON-NLS-1$
											Messages.getString("LaunchSection.18")); //$NON-NLS-1$
					waitTxt.setFocus();
					return false;					
				}
			} catch (NumberFormatException ex) {
				MessageDialog.openError(null,
										Messages.getString("LaunchSection.19"), //$NON-NLS-1$
										Messages.getString("LaunchSection.20")); //$NON-NLS-1$
				waitTxt.setFocus();
				return false;
			}
			// Reached only with a valid wait time. Every branch of this block returns, so the
			// final return true is never reached for TIME.
			try {
				int value = Integer.parseInt(returnCodeTxt.getText());
				if (value<0) {
					MessageDialog.openError(null,
											Messages.getString("LaunchSection.21"), //$NON-NLS-1$
											Messages.getString("LaunchSection.22")); //$NON-NLS-1$
					returnCodeTxt.setFocus();
					return false;					
				} else
					return true;
			} catch (NumberFormatException ex) {
				MessageDialog.openError(null,
										Messages.getString("LaunchSection.23"), //$NON-NLS-1$
										Messages.getString("LaunchSection.24")); //$NON-NLS-1$
				returnCodeTxt.setFocus();
				return false;				
			}
		} else if (getSelectedElement(waitCV).equals("FOREVER")) { //$NON-NLS-1$
			try {
				int value = Integer.parseInt(returnCodeTxt.getText());
				if (value<0) {
					MessageDialog.openError(null,
											Messages.getString("LaunchSection.25"), //$NON-NLS-1$
											Messages.getString("LaunchSection.26")); //$NON-NLS-1$
					returnCodeTxt.setFocus();
					return false;					
				} else
					return true;
			} catch (NumberFormatException ex) {
				MessageDialog.openError(null,
										Messages.getString("LaunchSection.27"), //$NON-NLS-1$
										Messages.getString("LaunchSection.28")); //$NON-NLS-1$
				returnCodeTxt.setFocus();
				return false;				
			}
		}
		// NOWAIT passes with no numeric checks.
		return true;
	}

}
