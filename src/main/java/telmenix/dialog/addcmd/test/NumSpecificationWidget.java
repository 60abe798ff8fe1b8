/*
 * Builds a dialog section that collects a numeric value, a comparison operator from a read-only
 * combo, and a tolerance shown only while TOL is selected. The constructor creates the controls.
 * Key filters limit typing to digits, dot, minus and control characters, and selecting an operator
 * toggles the tolerance controls and relays out the section. setOrigParameters fills the fields
 * from a saved array, checkIntegrity parses the value and tolerance as floats, and
 * getCommandParameters returns value, operator and tolerance in that same order.
 */
package telmenix.dialog.addcmd.test;

import telmenix.Messages;
import telmenix.dialog.addcmd.CommandSection;
import telmenix.dialog.addcmd.VisibilityChanger;
import telmenix.gui.BaseLabelProvider;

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

/*
 * Lets the user enter a numeric value, a comparison operator and, for the
 * TOL operator, a tolerance.
 */
class NumSpecificationWidget extends CommandSection {
    /**
     * The array order is the combo order; the selected string is emitted unchanged, and restoring
     * selects by an equal string, so saved operators must match these entries.
     */
    private String[] operators = { "EQ", "GEQ", "GRT", "LEQ", "LSS", "NEQ",
            "TOL" };
    private ComboViewer operatorCV;
    private Text valueTxt;
    private Text toleranceTxt;
    private VisibilityChanger toleranceTxtVis;
    private VisibilityChanger toleranceLblVis;

    public NumSpecificationWidget(final Composite parent) {
        super(parent);

        final Label valueLbl = new Label(this, SWT.NONE);
        valueLbl.setText(Messages.getString("NumSpecificationWidget.0")); //$NON-NLS-1$
        valueTxt = new Text(this, SWT.BORDER);
        valueTxt.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        valueTxt.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                // Setting doit to false vetoes the keystroke. Backspace and delete pass as
                // non-whitespace control characters, while tab and enter are blocked here, unlike
                // in the tolerance field. Text such as "1-2." still gets through, so
                // checkIntegrity does the real check.
                e.doit = (Character.isDigit(e.character)
                        || (Character.isISOControl(e.character) && !Character
                        .isWhitespace(e.character))
                        || e.character == '.' || e.character == '-');
            }
        });
        final Label operatorLbl = new Label(this, SWT.NONE);
        operatorLbl.setText(Messages.getString("NumSpecificationWidget.1")); //$NON-NLS-1$
        operatorCV = new ComboViewer(this, SWT.READ_ONLY);
        operatorCV.setContentProvider(new ArrayContentProvider());
        operatorCV.setLabelProvider(new BaseLabelProvider());
        operatorCV.getCombo().setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        operatorCV.addSelectionChangedListener(new ISelectionChangedListener() {
            @Override
            public void selectionChanged(SelectionChangedEvent event) {
                onOperatorCV();
            }
        });
        operatorCV.setInput(operators);
        final Label toleranceLbl = new Label(this, SWT.NONE);
        toleranceLbl.setText(Messages.getString("NumSpecificationWidget.2")); //$NON-NLS-1$
        // The tolerance label and field start hidden and appear only when TOL is chosen.
        toleranceLblVis = new VisibilityChanger(toleranceLbl, false);
        toleranceLblVis.setVisible(false);
        toleranceTxt = new Text(this, SWT.BORDER);
        toleranceTxt.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        toleranceTxt.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                e.doit = (Character.isDigit(e.character)
                        || Character.isISOControl(e.character) || e.character == '.' || e.character == '-');
            }
        });
        toleranceTxtVis = new VisibilityChanger(toleranceTxt, true);
        toleranceTxtVis.setVisible(false);
    }

    private void onOperatorCV() {
        // Any operator other than TOL hides both tolerance controls, and layout() then recomputes
        // the grid so the freed or needed space is applied.
        if (getSelectedElement(operatorCV).equals("TOL")) { //$NON-NLS-1$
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
        // parameters[0] is required; with only one element, the operator and tolerance keep their
        // current state. For example, {"2.5", "TOL", "0.1"} fills all three fields.
        valueTxt.setText(parameters[0]);
        if (parameters.length > 1) {
            operatorCV.setSelection(new StructuredSelection(parameters[1]));
            if (parameters.length > 2) {
                toleranceTxt.setText(parameters[2]);
            }
        }
    }

    @Override
    public boolean checkIntegrity() {
        try {
            // Validation stops at the first bad field, moves focus to it and shows an error. An
            // empty value or "1-2" fails here, while "-3.5" passes.
            Float.parseFloat(valueTxt.getText());
        } catch (NumberFormatException e1) {
            valueTxt.setFocus();
            MessageDialog
                    .openError(
                            null,
                            Messages.getString("NumSpecificationWidget.3"), //$NON-NLS-1$
                            Messages.getString("NumSpecificationWidget.4")); //$NON-NLS-1$
            return false;
        }
        // A tolerance is parsed only for TOL, so stale text in the hidden field never blocks other
        // operators.
        if (getSelectedElement(operatorCV).equals("TOL")) { //$NON-NLS-1$
            try {
                Float.parseFloat(toleranceTxt.getText());
            } catch (NumberFormatException e1) {
                toleranceTxt.setFocus();
                MessageDialog
                        .openError(
                                null,
                                Messages.getString("NumSpecificationWidget.5"), //$NON-NLS-1$
                                Messages.getString("NumSpecificationWidget.6")); //$NON-NLS-1$
                return false;
            }
        }
        return true;
    }

    @Override
    public Vector getCommandParameters() {
        final Vector parameters = new Vector(3);
        parameters.add(valueTxt.getText());
        final String operator = getSelectedElement(operatorCV);
        // An empty operator counts as no selection, and only the value is returned. For example,
        // "5" with GEQ gives ["5", "GEQ"], and TOL appends the tolerance as a third entry.
        if (operator.length() > 0) {
            parameters.add(operator);
            if (operator.equals("TOL")) { //$NON-NLS-1$
                parameters.add(toleranceTxt.getText());
            }
        }
        return parameters;
    }
}
