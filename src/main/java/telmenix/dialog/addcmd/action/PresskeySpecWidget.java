/*
 * Edits a key press action in the add command dialog: one key character plus optional CTRL, SHIFT
 * and ALT modifiers. The character travels quoted in the first parameter, and the modifiers follow
 * as bare names. setOrigParameters unquotes the character and sets the boxes, checkIntegrity
 * demands exactly one character, and getCommandParameters rebuilds the vector in the same layout.
 */
package telmenix.dialog.addcmd.action;

import telmenix.Messages;
import telmenix.dialog.addcmd.CommandSection;
import telmenix.model.hts.parser.HTSParser;

import java.util.Vector;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * 
 * add command dialog - specification widget for press key action
 * 
 */
public class PresskeySpecWidget extends CommandSection {

	/**
	 * textbox for key character
	 * 
	 */
	private Text charTxt;

	/**
	 * alt key check button
	 * 
	 */
	private Button altChk;

	/**
	 * ctrl key check button
	 * 
	 */
	private Button ctrlChk;

	/**
	 * shift key check button
	 * 
	 */
	private Button shiftChk;

    /**
     * Constructor.
     * 
     * @param parent
	 */
	public PresskeySpecWidget(Composite parent) {
		super(parent);
		Label lbl = new Label(this, SWT.NONE);
		lbl.setText(Messages.getString("PresskeySpecWidget.0")); //$NON-NLS-1$
		charTxt = new Text(this, SWT.BORDER);
		// Limits typing to one character; together with the length check in checkIntegrity, this
		// keeps the key a single character.
		charTxt.setTextLimit(1);
		
		lbl = new Label(this, SWT.NONE);
		lbl.setText(Messages.getString("PresskeySpecWidget.1")); //$NON-NLS-1$
		Composite modifierArea = new Composite(this, SWT.NONE);
		modifierArea.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		GridLayout gl = new GridLayout(3, false);
		gl.marginWidth = 0;
		gl.marginHeight = 0;
		modifierArea.setLayout(gl);
		
		ctrlChk = new Button(modifierArea, SWT.CHECK);
		ctrlChk.setText(Messages.getString("PresskeySpecWidget.2")); //$NON-NLS-1$
		shiftChk = new Button(modifierArea, SWT.CHECK);
		shiftChk.setText(Messages.getString("PresskeySpecWidget.3")); //$NON-NLS-1$
		altChk = new Button(modifierArea, SWT.CHECK);
		altChk.setText(Messages.getString("PresskeySpecWidget.4")); //$NON-NLS-1$
	}
	
	/**
	 * @see telmenix.dialog.addcmd.CommandSection#setOrigParameters(java.lang.String[])
	 */
	public void setOrigParameters(String[] parameters) {
		// The first entry is the quoted character. Every later entry is a modifier name, matched
		// in any order, and unknown names are ignored.
		charTxt.setText(HTSParser.stripQuotes(parameters[0]));
		for (int i = 1; i < parameters.length; i++)
			if (parameters[i].equals("ALT")) //$NON-NLS-1$
				altChk.setSelection(true);
			else if (parameters[i].equals("SHIFT")) //$NON-NLS-1$
				shiftChk.setSelection(true);
			else if (parameters[i].equals("CTRL")) //$NON-NLS-1$
				ctrlChk.setSelection(true);
	}

	/**
	 * @see telmenix.dialog.addcmd.CommandSection#checkIntegrity()
	 */
	public boolean checkIntegrity() {
		// This also catches an empty box, since the text limit alone cannot force a character to
		// be entered.
		if (charTxt.getText().length() != 1) {
			charTxt.setFocus();
			MessageDialog.openError(null, Messages
					.getString("PresskeySpecWidget.5"), //$NON-NLS-1$
					Messages.getString("PresskeySpecWidget.6")); //$NON-NLS-1$
			return false;
		}
		return true;
	}

	/**
	 * @see telmenix.dialog.addcmd.CommandSection#getCommandParameters()
	 */
	public Vector getCommandParameters() {
		Vector ret = new Vector(4);
		// For key a with Shift checked, the result is ["a", SHIFT]. Modifiers are always emitted
		// in CTRL, SHIFT, ALT order.
		ret.add("" + '\"' + charTxt.getText() + '\"'); //$NON-NLS-1$
		if (ctrlChk.getSelection())
			ret.add("CTRL"); //$NON-NLS-1$
		if (shiftChk.getSelection())
			ret.add("SHIFT"); //$NON-NLS-1$
		if (altChk.getSelection())
			ret.add("ALT"); //$NON-NLS-1$
		return ret;
	}
}
