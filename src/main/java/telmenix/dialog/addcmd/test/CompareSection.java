/*
 * Builds the comparison test of the add command dialog from a variable name, a mode combo (BOOL,
 * NUM, STR) and a type combo (VAL, VAR). Below these sits a stacked area showing the specification
 * widget for the chosen pair. A change in either combo runs onTypeOrModeCV, which puts one of six
 * prebuilt widgets on top, and getSpecWidget reads that top widget back. The public methods handle
 * name, mode and type themselves and hand the rest to the top widget, so both combos must be set
 * first.
 */
package telmenix.dialog.addcmd.test;

import telmenix.Messages;
import telmenix.dialog.addcmd.CommandSection;
import telmenix.dialog.addcmd.EmptySpecificationWidget;
import telmenix.model.hts.parser.HTSParser;

import java.util.Vector;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class CompareSection extends CommandSection {

	private Text variableNameTxt;

	/**
	 * Both combos share one listener body, so changing either one re-picks the specification
	 * widget.
	 */
	private ComboViewer typeCV, modeCV;

	private Composite specificationArea;

	private StackLayout specificationStack;

	private TextSpecificationWidget textSpecWidget;

	private BoolSpecificationWidget boolSpecWidget;

	private NumSpecificationWidget numSpecWidget;

	private VarSpecificationWidget varSpecWidget;

	private VarNumSpecificationWidget varNumSpecWidget;

	private EmptySpecificationWidget emptySpecWidget;

	private static final String[] modes = new String[] { "BOOL", "NUM", "STR" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

	private static final String[] types = new String[] { "VAL", //$NON-NLS-1$
			"VAR" }; //$NON-NLS-1$

	public CompareSection(Composite parent) {
		super(parent);
		createContent();
		fillCombos();
	}

	private void createContent() {
		Label lbl = new Label(this, SWT.NONE);
		lbl.setText(Messages.getString("CompareSection.0")); //$NON-NLS-1$
		variableNameTxt = new Text(this, SWT.BORDER);
		variableNameTxt.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		modeCV = createComboViewer(Messages.getString("CompareSection.1")); //$NON-NLS-1$
		modeCV.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent e) {
				onTypeOrModeCV();
			}
		});
		typeCV = createComboViewer(Messages.getString("CompareSection.2")); //$NON-NLS-1$
		typeCV.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent e) {
				onTypeOrModeCV();
			}
		});

		createSpecificationArea();
	}

	private void createSpecificationArea() {
		// This empty composite takes one slot in the section's layout ahead of the specification
		// area, which shifts where that area is placed.
		new Composite(this, SWT.NONE);
		specificationArea = new Composite(this, SWT.NONE);
		specificationArea.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// Only the stack's topControl is shown. All six widgets are created once here and kept, so
		// values typed into one survive switching the combos away and back.
		specificationStack = new StackLayout();
		specificationStack.marginWidth = 0;
		specificationStack.marginHeight = 0;
		specificationArea.setLayout(specificationStack);

		textSpecWidget = new TextSpecificationWidget(specificationArea);
		textSpecWidget.setLayoutData(new GridData(GridData.FILL_BOTH));

		numSpecWidget = new NumSpecificationWidget(specificationArea);
		numSpecWidget.setLayoutData(new GridData(GridData.FILL_BOTH));

		boolSpecWidget = new BoolSpecificationWidget(specificationArea);
		boolSpecWidget.setLayoutData(new GridData(GridData.FILL_BOTH));

		varSpecWidget = new VarSpecificationWidget(specificationArea);
		varSpecWidget.setLayoutData(new GridData(GridData.FILL_BOTH));

		varNumSpecWidget = new VarNumSpecificationWidget(specificationArea);
		varNumSpecWidget.setLayoutData(new GridData(GridData.FILL_BOTH));

		emptySpecWidget = new EmptySpecificationWidget(specificationArea);
		emptySpecWidget.setLayoutData(new GridData(GridData.FILL_BOTH));

		// Starts on the empty widget because neither combo has a selection yet.
		specificationStack.topControl = emptySpecWidget;
	}

	private void fillCombos() {
		modeCV.setInput(modes);
		typeCV.setInput(types);
	}

	private void onTypeOrModeCV() {
		String mode = getSelectedElement(modeCV);
		String type = getSelectedElement(typeCV);

		// The pair decides the widget. With VAL, BOOL shows the TRUE/FALSE combo, STR the text
		// widget, and NUM the number widget. With VAR, BOOL and STR show the variable widget, and
		// NUM the numeric variable widget. Any other pair shows the empty widget.
		if (mode.equals("BOOL")) { //$NON-NLS-1$
			if (type.equals("VAL")) //$NON-NLS-1$
			{
				specificationStack.topControl = boolSpecWidget;
				// Calling layout() on the stack's parent is needed for the new topControl to
				// appear; setting the field alone changes nothing on screen.
				specificationArea.layout();
			} else if (type.equals("VAR")) //$NON-NLS-1$
			{
				specificationStack.topControl = varSpecWidget;
				specificationArea.layout();
			} else {
				specificationStack.topControl = emptySpecWidget;
				specificationArea.layout();
			}
		} else if (mode.equals("STR")) { //$NON-NLS-1$
			if (type.equals("VAL")) //$NON-NLS-1$
			{
				specificationStack.topControl = textSpecWidget;
				specificationArea.layout();
			} else if (type.equals("VAR")) //$NON-NLS-1$
			{
				specificationStack.topControl = varSpecWidget;
				specificationArea.layout();
			} else {
				specificationStack.topControl = emptySpecWidget;
				specificationArea.layout();
			}
		} else if (mode.equals("NUM")) { //$NON-NLS-1$
			if (type.equals("VAL")) //$NON-NLS-1$
			{
				specificationStack.topControl = numSpecWidget;
				specificationArea.layout();
			} else if (type.equals("VAR")) //$NON-NLS-1$
			{
				specificationStack.topControl = varNumSpecWidget;
				specificationArea.layout();
			} else {
				specificationStack.topControl = emptySpecWidget;
				specificationArea.layout();
			}
		} else {
			specificationStack.topControl = emptySpecWidget;
			specificationArea.layout();
		}
		// Lays out the whole section too, since the new widget may need a different size.
		this.layout();
	}

	private CommandSection getSpecWidget() {
		// The cast relies on every stacked child being a CommandSection.
		return (CommandSection) specificationStack.topControl;
	}

	public void setOrigParameters(String[] parameters) {
		// params structure:
		// 0 - variable name
		// 1 - mode BOOL, NUM, STR
		// 2 - type VAL, VAR
		// 3..n-1 - type specific parameters
		variableNameTxt.setText(HTSParser.stripQuotes(parameters[0]));
		// Setting these selections fires the combos' listeners, which swap the top widget. These
		// two lines must therefore come before getSpecWidget below, or the previous widget would
		// receive the parameters.
		modeCV.setSelection(new StructuredSelection(parameters[1]));
		typeCV.setSelection(new StructuredSelection(parameters[2]));
		Vector specParams = new Vector();
		// Copies entries from index 3 on; with only three entries, the widget receives an empty
		// array.
		for (int i = 3; i < parameters.length; i++)
			specParams.add(parameters[i]);
		getSpecWidget().setOrigParameters(
				(String[]) specParams.toArray(new String[specParams.size()]));
	}

	public Vector getCommandParameters() {
		Vector parameters = new Vector(16);
		// For variable x compared as NUM against a value, the result starts ["x", NUM, VAL] and
		// continues with the number widget's own parameters.
		parameters.add("" + '\"' + variableNameTxt.getText() + '\"'); //$NON-NLS-1$
		parameters.add(getSelectedElement(modeCV));
		parameters.add(getSelectedElement(typeCV));
		parameters.addAll(getSpecWidget().getCommandParameters());
		return parameters;
	}

	/**
	 * Checks run in display order (name, mode, type) and stop at the first failure, which is
	 * reported and focused. The top widget is checked last.
	 */
	public boolean checkIntegrity() {
		if (variableNameTxt.getText().equals("")) //$NON-NLS-1$
		{
			MessageDialog.openError(null, Messages.getString("CompareSection.4"), //$NON-NLS-1$
					Messages.getString("CompareSection.5")); //$NON-NLS-1$
			variableNameTxt.setFocus();
			return false;
		}
		if (getSelectedElement(modeCV).equals("")) //$NON-NLS-1$
		{
			MessageDialog.openError(null, Messages.getString("CompareSection.7"), //$NON-NLS-1$
					Messages.getString("CompareSection.8")); //$NON-NLS-1$
			modeCV.getCombo().setFocus();
			return false;
		}
		if (getSelectedElement(typeCV).equals("")) //$NON-NLS-1$
		{
			MessageDialog.openError(null, Messages.getString("CompareSection.10"), //$NON-NLS-1$
					Messages.getString("CompareSection.11")); //$NON-NLS-1$
			typeCV.getCombo().setFocus();
			return false;
		}
		if (!getSpecWidget().checkIntegrity())
			return false;
		return true;
	}
}
