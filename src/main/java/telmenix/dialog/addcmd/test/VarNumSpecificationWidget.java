/*
 * Builds a test specification form of a variable name field, a read-only operator combo and a
 * tolerance row that is shown only while TOL is selected. Each selection change in the combo runs
 * onOperatorCV, which toggles the tolerance row and re-lays out the widget. setOrigParameters
 * loads existing parameters into the fields. checkIntegrity validates them, and
 * getCommandParameters returns the quoted variable, the operator and, for TOL, the tolerance.
 */
package telmenix.dialog.addcmd.test;

import telmenix.Messages;
import telmenix.dialog.addcmd.CommandSection;
import telmenix.dialog.addcmd.VisibilityChanger;
import telmenix.gui.BaseLabelProvider;
import telmenix.model.hts.parser.HTSParser;

import java.util.Vector;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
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
 * Widget for a test-specification. Variable, operator and value. Value is only
 * visible, when the selected operator is "TOL".
 */
class VarNumSpecificationWidget extends CommandSection {

	/**
	 * Operator tokens in combo order, passed straight to the viewer as input; TOL is the only one
	 * that brings in a third parameter.
	 */
	private String[] operators = { "EQ", "GEQ", "GRT", "LEQ", "LSS", "NEQ", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
			"TOL" }; //$NON-NLS-1$
	private ComboViewer operatorCV;
	private Text variableTxt;
	private Text toleranceTxt;
	private VisibilityChanger toleranceTxtVis;
	private VisibilityChanger toleranceLblVis;

	public VarNumSpecificationWidget(Composite parent) {
		super(parent);

		Label valueLbl = new Label(this, SWT.NONE);
		valueLbl.setText(Messages.getString("VarNumSpecificationWidget.0")); //$NON-NLS-1$
		variableTxt = new Text(this, SWT.BORDER);
		variableTxt.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		Label operatorLbl = new Label(this, SWT.NONE);
		operatorLbl.setText(Messages.getString("VarNumSpecificationWidget.1")); //$NON-NLS-1$
		operatorCV = new ComboViewer(this, SWT.READ_ONLY);
		operatorCV.setContentProvider(new ArrayContentProvider());
		operatorCV.setLabelProvider(new BaseLabelProvider());
		operatorCV.getCombo().setLayoutData(
				new GridData(GridData.FILL_HORIZONTAL));
		// The listener is registered before setInput, so onOperatorCV runs on every later
		// selection change.
		operatorCV.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent e) {
				onOperatorCV();
			}
		});
		operatorCV.setInput(operators);

		// tolerance-value line
		Label toleranceLbl = new Label(this, SWT.NONE);
		toleranceLbl.setText(Messages.getString("VarNumSpecificationWidget.2")); //$NON-NLS-1$
		toleranceLblVis = new VisibilityChanger(toleranceLbl, false);
		toleranceLblVis.setVisible(false);
		toleranceTxt = new Text(this, SWT.BORDER);
		toleranceTxt.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// Keys other than digits, '.', '-' and control characters such as backspace are cancelled
		// through e.doit; text like "1-2" can still be typed, and checkIntegrity rejects it later.
		toleranceTxt.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				// allow only digits and the following chars: .-
				e.doit = Character.isDigit(e.character)
						|| Character.isISOControl(e.character)
						|| e.character == '.' || e.character == '-';
			}
		});
		toleranceTxtVis = new VisibilityChanger(toleranceTxt, true);
		toleranceTxtVis.setVisible(false);
	}

	/**
	 * Visibility alone does not reflow the grid, so layout() is needed to let the tolerance row
	 * take or give up its space.
	 */
	private void onOperatorCV() {
		// if TOL is selected, show the tolerance value widgets
		if (getSelectedElement(operatorCV).equals("TOL")) /* $NON-NLS-1$ */{
			toleranceLblVis.setVisible(true);
			toleranceTxtVis.setVisible(true);
		} else {
			toleranceLblVis.setVisible(false);
			toleranceTxtVis.setVisible(false);
		}
		layout();
	}

	@Override
	public void setOrigParameters(String[] parameters) {
		// Expects at least two entries: the quoted variable name and the operator token; a third,
		// when present, is the tolerance text.
		variableTxt.setText(HTSParser.stripQuotes(parameters[0]));
		operatorCV.setSelection(new StructuredSelection(parameters[1]));
		if (parameters.length > 2)
			toleranceTxt.setText(parameters[2]);
	}

	@Override
	public boolean checkIntegrity() {
		if (variableTxt.getText().equals("")) //$NON-NLS-1$
		{
			variableTxt.setFocus();
			MessageDialog.openError(null,
					Messages.getString("VarNumSpecificationWidget.4"), //$NON-NLS-1$
					Messages.getString("VarNumSpecificationWidget.5")); //$NON-NLS-1$
			return false;
		}
		// The tolerance must parse as a float only for TOL; an empty field or "1-2" throws
		// NumberFormatException, while "-0.5" passes.
		if (getSelectedElement(operatorCV).equals("TOL") /* $NON-NLS-1$ */) {
			try {
				Float.parseFloat(toleranceTxt.getText());
			} catch (NumberFormatException e) {
				// Tolerance value is not a valid number
				toleranceTxt.setFocus();
				MessageDialog.openError(null, Messages
						.getString("VarNumSpecificationWidget.6"), //$NON-NLS-1$
						Messages.getString("VarNumSpecificationWidget.7")); //$NON-NLS-1$
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns the chosen variable to check, the operator and the value if
	 * available.
	 */
	@Override
	public Vector getCommandParameters() {
		Vector parameters = new Vector(3);

		// Wraps the name in double quotes, the form whose quotes setOrigParameters removes again.
		// Example: variable x, operator TOL, tolerance 0.1 gives ["\"x\"", "TOL", "0.1"].
		parameters.add("" + '"' + variableTxt.getText() + '"'); //$NON-NLS-1$

		// The operator is added only when the selection is not the empty string, so the result can
		// hold just the quoted variable.
		if (!getSelectedElement(operatorCV).equals("")) //$NON-NLS-1$
			parameters.add(getSelectedElement(operatorCV));

		if (getSelectedElement(operatorCV).equals("TOL") /* $NON-NLS-1$ */) {
			parameters.add(toleranceTxt.getText());
		}
		return parameters;
	}

}
