/*
 * Lists modified Changeable elements in a checkbox table where every entry starts checked, and
 * lets the user choose which to save. When Save is pressed, the checked entries go into one list
 * and the unchecked entries into another, and the dialog closes with ID_SAVE. Cancel only sets
 * ID_CANCEL and closes. Callers open the dialog, check the return code, and then read
 * getElementsToSave and getElementsToDiscard. Both lists stay null unless Save was pressed.
 */
package telmenix.dialog;

import telmenix.Messages;
import telmenix.app.TelmeNixApp;
import telmenix.editors.Changeable;
import telmenix.editors.ChangeableNameComparator;
import telmenix.gui.BaseLabelProvider;
import telmenix.gui.SWTToolkit;
import telmenix.model.pack.HTSPackage;
import telmenix.model.script.HTSScript;
import telmenix.model.urf.URFFile;
import telmenix.util.UniversalViewerSorter;

import java.util.Vector;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

/**
 * A Dialog which shows a table with all modified elements. Editors needing a
 * save. All or none of the elements may be selected to save. After pressing
 * CANCEL the user decided that he does not want to discard changes.
 */
public class SaveResourcesDlg extends Dialog {
	/**
	 * These IDs serve as both button IDs and return codes, and their values match JFace's
	 * Window.OK (0) and Window.CANCEL (1).
	 */
	public final static int ID_SAVE = 0;
	public final static int ID_CANCEL = 1;

	private CheckboxTableViewer saveTV;
	/**
	 * Stays null until savePressed runs.
	 */
	private java.util.Vector /* <Changeable> */toSave;
	private java.util.Vector /* <Changeable> */toDiscard;
	/**
	 * Holds the caller's Vector as given. It is the table input and also the reference list for
	 * working out what to discard.
	 */
	private java.util.Vector /* <Changeable> */modifiedElements;
	private String title;
	private String message;

	/**
	 * Uses a default title and message taken from Messages.
	 */
	public SaveResourcesDlg(Shell parent, java.util.Vector /* <Changeable> */modifiedElements) {
		this(parent, modifiedElements, Messages.getString("SaveResourcesDlg.0"), //$NON-NLS-1$
				Messages.getString("SaveResourcesDlg.1")); //$NON-NLS-1$
	}

	public SaveResourcesDlg(Shell parent, java.util.Vector /* <Changeable> */modifiedElements, String title, String message) {
		super(parent);
		this.modifiedElements = modifiedElements;
		this.title = title;
		this.message = message;
	}

	/**
	 * @see org.eclipse.jface.dialogs.Dialog#createButtonsForButtonBar(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// Save is the default button, so pressing Enter triggers it.
		createButton(parent, ID_SAVE, Messages.getString("SaveResourcesDlg.2"), true); //$NON-NLS-1$
		createButton(parent, ID_CANCEL, Messages.getString("SaveResourcesDlg.3"), false); //$NON-NLS-1$
	}

	/**
	 * @see org.eclipse.jface.dialogs.Dialog#buttonPressed(int)
	 */
	@Override
	protected void buttonPressed(int buttonId) {
		// Any other button ID is ignored.
		switch (buttonId) {
		case ID_SAVE:
			savePressed();
			break;
		case ID_CANCEL:
			cancelPressed();
			break;
		}
	}

	protected void savePressed() {
		Object[] scriptArray = saveTV.getCheckedElements();

		toSave = new java.util.Vector /* <Changeable> */(scriptArray.length);
		for (int i = 0; i < scriptArray.length; i++) {
			toSave.add(scriptArray[i]);
		}

		// Every element that is not checked goes here, so toSave and toDiscard split
		// modifiedElements between them. For example, three elements with one unchecked give two
		// to save and one to discard. This list keeps the order of modifiedElements.
		toDiscard = new java.util.Vector /* <Changeable> */(modifiedElements.size());
		for (int i = 0; i < modifiedElements.size(); i++) {
			if (!saveTV.getChecked(modifiedElements.get(i))) {
				toDiscard.add(modifiedElements.get(i));
			}
		}

		// The table is read before close(), because closing disposes the widgets that saveTV
		// depends on.
		setReturnCode(ID_SAVE);
		close();
	}

	@Override
	protected void cancelPressed() {
		// toSave and toDiscard are left null, so callers must check the return code before using
		// them.
		setReturnCode(ID_CANCEL);
		close();
	}

	/**
	 * @see org.eclipse.jface.window.Window#createContents(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	protected Control createContents(Composite parent) {
		// The title is set before super builds the contents, so the shell is labelled when it
		// first appears.
		getShell().setText(title);
		return super.createContents(parent);
	}

	/**
	 * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite dlgArea = new Composite(parent, SWT.NONE);
		dlgArea.setLayoutData(new GridData(GridData.FILL_BOTH));
		GridLayout gl;
		gl = new GridLayout(1, false);
		gl.verticalSpacing = 15;
		gl.marginHeight = 15;
		gl.marginWidth = 15;
		dlgArea.setLayout(gl);

		Label lbl = new Label(dlgArea, SWT.NONE);
		lbl.setText(message);

		// SWT.CHECK provides the per-row checkboxes that CheckboxTableViewer reads and sets.
		Table table = new Table(dlgArea, SWT.CHECK | SWT.BORDER);
		GridData gd = new GridData(GridData.FILL_BOTH);
		gd.widthHint = 350;
		table.setLayoutData(gd);
		TableColumn col = new TableColumn(table, SWT.NONE);
		col.setText(Messages.getString("SaveResourcesDlg.4")); //$NON-NLS-1$
		col.setWidth(300);

		saveTV = new CheckboxTableViewer(table);
		saveTV.setLabelProvider(new BaseLabelProvider() {
			@Override
			public String getColumnText(Object element, int columnIndex) {
				// Only column 0 shows text, which is the element's name.
				if (columnIndex == 0)
					return ((Changeable) element).getName();
				else
					return ""; //$NON-NLS-1$
			}

			@Override
			public Image getColumnImage(Object element, int columnIndex) {
				// The icon is chosen by runtime type, and any other Changeable type gets no image.
				if (columnIndex == 0) {
					if (element instanceof HTSScript)
						return TelmeNixApp.getInstance().getImage("script.gif"); //$NON-NLS-1$
					else if (element instanceof HTSPackage)
						return TelmeNixApp.getInstance().getImage("package.gif"); //$NON-NLS-1$
					else if (element instanceof URFFile)
						return TelmeNixApp.getInstance().getImage("id.gif"); //$NON-NLS-1$
				}
				return null;
			}
		});
		saveTV.setContentProvider(new ArrayContentProvider());
		saveTV.setSorter(new UniversalViewerSorter(new ChangeableNameComparator(), new Class[] { URFFile.class, HTSScript.class, HTSPackage.class }));
		// ArrayContentProvider accepts the Vector directly as a Collection, so each element
		// becomes one row.
		saveTV.setInput(modifiedElements);
		// Because every row starts checked, pressing Save straight away saves everything and
		// discards nothing.
		saveTV.setAllChecked(true);

		Composite buttonArea = new Composite(dlgArea, SWT.NONE);
		// The two equal-width columns hold the select-all and deselect-all buttons side by side.
		gl = new GridLayout(2, true);
		gl.marginWidth = 0;
		gl.marginHeight = 0;
		buttonArea.setLayout(gl);
		Button selectAllBtn = SWTToolkit.createButton(buttonArea, SWT.PUSH, Messages.getString("SaveResourcesDlg.6")); //$NON-NLS-1$
		selectAllBtn.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
		selectAllBtn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				saveTV.setAllChecked(true);
			}
		});
		Button deselectAllBtn = SWTToolkit.createButton(buttonArea, SWT.PUSH, Messages.getString("SaveResourcesDlg.7")); //$NON-NLS-1$
		deselectAllBtn.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
		deselectAllBtn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				saveTV.setAllChecked(false);
			}
		});

		applyDialogFont(dlgArea);
		return dlgArea;
	}

	public Vector /* <Changeable> */getModifiedElements() {
		return modifiedElements;
	}

	/**
	 * Returns null unless Save was pressed.
	 */
	public Vector /* <Changeable> */getElementsToSave() {
		return toSave;
	}

	public Vector /* <Changeable> */getElementsToDiscard() {
		return toDiscard;
	}
}
