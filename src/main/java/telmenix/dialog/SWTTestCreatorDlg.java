/*
 * Lets the user pick one or more test commands offered by an SWTCommandCreator for the component
 * it refers to. The component's window name, class name and name appear as caption and value label
 * pairs above a multi-select, single-column table filled from creator.getTestCommands(). Pressing
 * OK copies the selection into an array that getSelectedElements returns after the dialog closes.
 */
package telmenix.dialog;

import telmenix.Messages;
import telmenix.component.ComponentId;
import telmenix.component.swt.SWTCommandCreator;
import telmenix.gui.SWTToolkit;
import telmenix.model.hts.command.HTSTest;

import java.util.Iterator;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

public class SWTTestCreatorDlg extends Dialog {

	private TableViewer testActionTV;
	private SWTCommandCreator creator;
	/**
	 * Stays null unless OK is pressed; an empty selection at OK gives a zero-length array.
	 */
	private HTSTest[] selectedElements;
	
	public SWTTestCreatorDlg(Shell shell, SWTCommandCreator creator) {
		super(shell);
		this.creator = creator;
	}

	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(SWTCommandCreator.TEST_ACTION_DIALOG_TITLE);
	}

	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.OK_ID, Messages.getString("SWTTestCreatorDlg.1"), true);
		createButton(parent, IDialogConstants.CANCEL_ID, Messages.getString("SWTTestCreatorDlg.2"), false);
	}

	protected Control createDialogArea(Composite parent) {
		Composite dlgArea = new Composite(parent, SWT.NONE);
		dlgArea.setLayoutData(new GridData(GridData.FILL_BOTH));
		GridLayout gl = new GridLayout(1, false);
		gl.marginHeight = 15;
		gl.marginWidth = 15;
		gl.verticalSpacing = 15;
		dlgArea.setLayout(gl);
		
		// creates information about calling object
		createInfoArea(dlgArea);
		
		// creates table viewer containing all test commands
		testActionTV = new TableViewer(dlgArea, SWT.MULTI | SWT.BORDER | SWT.FULL_SELECTION);
		testActionTV.setContentProvider(new ArrayContentProvider());
		testActionTV.setLabelProvider(new TestActionLabelProvider());
		Table table = testActionTV.getTable();
		table.setLayoutData(new GridData(GridData.FILL_BOTH));
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		TableColumn col = new TableColumn(table, SWT.NONE);
		col.setText(Messages.getString("SWTTestCreatorDlg.3"));
		col.setWidth(400);
		// Input is set after the providers and the column exist, so the rows render in that single
		// column.
		testActionTV.setInput(creator.getTestCommands());
		
		applyDialogFont(dlgArea);
		return dlgArea;
	}
	
	private void createInfoArea(Composite parent) {
		Composite infoArea = new Composite(parent, SWT.NONE);
		infoArea.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// Two grid columns pair each caption with its value, so the labels must be created in
		// caption, value order.
		infoArea.setLayout(new GridLayout(2, false));
		
		ComponentId id = creator.getMComponent().getComponentId();
		
		SWTToolkit.createLabel(infoArea, Messages.getString("SWTTestCreatorDlg.4"));
		SWTToolkit.createLabel(infoArea, id.getWindowName());
		
		SWTToolkit.createLabel(infoArea, Messages.getString("SWTTestCreatorDlg.5"));
		SWTToolkit.createLabel(infoArea, id.getClassName());
		
		SWTToolkit.createLabel(infoArea, Messages.getString("SWTTestCreatorDlg.6"));
		SWTToolkit.createLabel(infoArea, id.getName());
	}

	protected void okPressed() {
		StructuredSelection ssel = (StructuredSelection) testActionTV.getSelection();
		selectedElements = new HTSTest[ssel.size()];
		int i = 0;
		// The index advances together with the iterator, filling the array in selection order up
		// to exactly ssel.size() entries.
		for (Iterator iter = ssel.iterator(); iter.hasNext(); i++) 
			selectedElements[i] = (HTSTest) iter.next();
		// The copy is taken before super.okPressed closes the dialog and disposes the table.
		super.okPressed();
	}
	
	public HTSTest[] getSelectedElements() {
		return selectedElements;
	}
}
