/*
 * Edits an item count test: a number typed into a text box and an optional operator picked from
 * EQ, GEQ, GRT, LEQ, LSS and NEQ. The value comes first in the parameters and the operator, if
 * present, second. setOrigParameters and getCommandParameters both treat the operator as absent
 * when it is not given. checkIntegrity only checks that the value parses as an int.
 */
package telmenix.dialog.addcmd.test;

import telmenix.Messages;
import telmenix.dialog.addcmd.CommandSection;
import telmenix.gui.BaseLabelProvider;

import java.util.Vector;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class ItemcountSpecificationWidget extends CommandSection {

	private String[] operators = new String[] { "EQ", "GEQ", "GRT", "LEQ",
			"LSS", "NEQ" };

	private ComboViewer operatorCV;

	private Text valueTxt;

	public ItemcountSpecificationWidget(Composite parent) {
		super(parent);

		Label valueLbl = new Label(this, SWT.NONE);
		valueLbl.setText(Messages.getString("ItemcountSpecificationWidget.0")); //$NON-NLS-1$
		valueTxt = new Text(this, SWT.BORDER);
		valueTxt.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// Keys are vetoed through doit, so a minus sign or letter never reaches the box, while
		// Backspace and Delete still work.
		valueTxt.addKeyListener(new KeyAdapter() {
			// accept only digits and non-whitespace control keys
			public void keyPressed(KeyEvent e) {
				e.doit = (Character.isDigit(e.character) || (Character.isISOControl(e.character) && !Character
						.isWhitespace(e.character)));
			}
		});

		Label operatorLbl = new Label(this, SWT.NONE);
		operatorLbl.setText(Messages.getString("ItemcountSpecificationWidget.1")); //$NON-NLS-1$
		// Built directly as a read-only combo rather than through createComboViewer.
		operatorCV = new ComboViewer(this, SWT.READ_ONLY);
		operatorCV.setContentProvider(new ArrayContentProvider());
		operatorCV.setLabelProvider(new BaseLabelProvider());
		operatorCV.getCombo().setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		operatorCV.setInput(operators);
	}

	public void setOrigParameters(String[] parameters) {
		valueTxt.setText(parameters[0]);
		if (parameters.length > 1)
			operatorCV.setSelection(new StructuredSelection(parameters[1]));
	}

	public boolean checkIntegrity() {
		try {
			// Only parsing is checked: empty text fails, and any int, zero included, passes.
			Integer.parseInt(valueTxt.getText());
		} catch (NumberFormatException e) {
			valueTxt.setFocus();
			MessageDialog.openError(null, Messages
					.getString("ItemcountSpecificationWidget.2"), //$NON-NLS-1$
					Messages.getString("ItemcountSpecificationWidget.3")); //$NON-NLS-1$
			return false;
		}
		return true;
	}

	public Vector getCommandParameters() {
		Vector parameters = new Vector(3);
		parameters.add(valueTxt.getText());
		// With no operator selected, the vector holds just the value, for example [5]; with GEQ it
		// is [5, GEQ].
		if (!getSelectedElement(operatorCV).equals("")) //$NON-NLS-1$
			parameters.add(getSelectedElement(operatorCV));
		return parameters;
	}
}
