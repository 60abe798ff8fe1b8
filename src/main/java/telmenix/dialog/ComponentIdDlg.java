package telmenix.dialog;

import telmenix.Messages;
import telmenix.app.TelmeNixApp;
import telmenix.component.ComponentId;
import telmenix.exception.TelmeNixException;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * This dialog allows to create or edit a single component
 * ID. 
 * 
 * In order to edit an existing ID the ID must be passed to the 
 * constructor. The modified ID can be retrieved with getId().
 * If there is any error in the entered data an error message is
 * shown and the dialog stays open.
 */
public class ComponentIdDlg extends Dialog {
	
	/**
	 * Is <code>true</code> if the edit constructor has been used.
	 */
	private boolean editing;
	
	/**
	 * If editing is true or if the dialog has been left with OK,
	 * this attribute contains the edited or created component ID.
	 */
	private ComponentId id;
	
	/**
	 * The input field containing the name of the application window containing the component.
	 */
	private Text windoTitleTxt;
	
	/**
	 * Entry in which to choose the class of the component
	 */
	private Combo typeCombo;
	
	/**
	 * Textfield in which the name of the component can be entered.
	 */
	private Text nameTxt;
	
	/**
	 * Constructor.
	 * 
	 * @param parentShell The parent shell of this dialog.
	 * @param toEdit The component ID that should be edited or <code>null</code>
	 * if no editing should be done.
	 */
	public ComponentIdDlg(Shell parentShell, ComponentId toEdit) {
		super(parentShell);
		
		// A non-null ID switches the dialog to edit mode. This changes the title and the error
		// texts, and pre-fills the fields.
		if (toEdit != null) {
			id      = toEdit;
			editing = true;
		} else {
			id      = null;
			editing = false;
		}
	}
	
	/**
	 * Constructor for creating a new ID.
	 *
	 * @param parentShell The parent shell of this dialog.
	 */
	public ComponentIdDlg(Shell parentShell) {
		this(parentShell, null);
	}
	
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#createButtonsForButtonBar(org.eclipse.swt.widgets.Composite)
	 */
	protected void createButtonsForButtonBar(Composite parent) {
		// Ids 0 and 1 are the JFace OK and Cancel ids, so the inherited buttonPressed routes them
		// to okPressed and cancelPressed.
		createButton(parent, 0, Messages.getString("ComponentIdDlg.0"), true); //$NON-NLS-1$
		createButton(parent, 1, Messages.getString("ComponentIdDlg.1"), false); //$NON-NLS-1$
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.window.Window#configureShell(org.eclipse.swt.widgets.Shell)
	 */
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText((editing)?Messages.getString("ComponentIdDlg.2"):Messages.getString("ComponentIdDlg.3")); //$NON-NLS-1$ //$NON-NLS-2$
	}
	

	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
	 */
	protected Control createDialogArea(Composite parent) {
		/**********************************************************************************
		 * Create the dialog area.
		 **********************************************************************************/
		Composite dlgArea = new Composite(parent, SWT.NONE);
		dlgArea.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		GridLayout gl = new GridLayout(2, false);
		gl.verticalSpacing = 15;
		gl.marginHeight = 15;
		gl.marginWidth  = 15;
		dlgArea.setLayout(gl);
	
		/**********************************************************************************
		 * Create the dialog components
		 **********************************************************************************/
		Label lbl = new Label(dlgArea, SWT.NONE);
		lbl.setText(Messages.getString("ComponentIdDlg.4")); //$NON-NLS-1$
		windoTitleTxt = new Text(dlgArea, SWT.BORDER);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.widthHint = 200;
		windoTitleTxt.setLayoutData(gd);
	
		lbl = new Label(dlgArea, SWT.NONE);
		lbl.setText(Messages.getString("ComponentIdDlg.5")); //$NON-NLS-1$
		
		nameTxt = new Text (dlgArea, SWT.BORDER);
		nameTxt.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		lbl = new Label(dlgArea, SWT.NONE);
		lbl.setText(Messages.getString("ComponentIdDlg.6")); //$NON-NLS-1$
		typeCombo = new Combo(dlgArea, SWT.BORDER | SWT.READ_ONLY);
		
		TelmeNixApp app = TelmeNixApp.getInstance();
		// The combo is read-only, so the type can only be one of the resolver's type names.
		typeCombo.setItems(app.getInput().getTestObject().getResolver().getTypeNames());
		typeCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		initContent();
		applyDialogFont(dlgArea);

		return dlgArea;
	}
	
	/**
	 * Initialize the content.
	 */
	private void initContent() {
		// Runs after all widgets exist. In create mode the fields start empty.
		if (editing) {
			windoTitleTxt.setText(id.getWindowName());
			typeCombo.setText(id.getClassName());
			nameTxt.setText(id.getName());
		}
	}
	
	/**
	 * Create the component id after pressing the OK Button.
	 * 
	 * @throws TelmeNixException A TelmeNixException descrbing the error 
	 * is thrown if the id can't be created.
	 */
	private void createId() throws TelmeNixException {
		// Fields are checked in the order title, type, name. The first empty one gets the focus
		// before the exception is thrown.
		String newTitle = windoTitleTxt.getText();
		if (newTitle.length() == 0) {
			windoTitleTxt.setFocus();
			throw new TelmeNixException(Messages.getString("ComponentIdDlg.7")); //$NON-NLS-1$
		}
		
		String newType  = typeCombo.getText();
		if (newType.length() == 0) {
			typeCombo.setFocus();
			throw new TelmeNixException(Messages.getString("ComponentIdDlg.8")); //$NON-NLS-1$
		}
		
		String newName  = nameTxt.getText();
		if (newName.length() == 0) {
			nameTxt.setFocus();
			throw new TelmeNixException(Messages.getString("ComponentIdDlg.9")); //$NON-NLS-1$
		}
		
		ComponentId newId = new ComponentId(newName, newType, newTitle);
		// An ID the URF file already contains is rejected, so no duplicate can be created.
		if (TelmeNixApp.getInstance().getInput().getURFFile().containsId(newId)) {
			throw new TelmeNixException(Messages.getString("ComponentIdDlg.10")); //$NON-NLS-1$
		}
		// A new ComponentId is built even when editing. The object passed in is not changed, so
		// callers must take the result from getId.
		id = newId;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#okPressed()
	 */
	protected void okPressed() {
		// On error the message box is shown and the dialog stays open with id unchanged.
		try { createId(); } catch (TelmeNixException e) {
			MessageDialog.openError(
				getShell(), 
				(editing) ? Messages.getString("ComponentIdDlg.11") : Messages.getString("ComponentIdDlg.12"),  //$NON-NLS-1$ //$NON-NLS-2$
				((editing) ? Messages.getString("ComponentIdDlg.13") : Messages.getString("ComponentIdDlg.14")) + e.getMessage());  //$NON-NLS-1$ //$NON-NLS-2$
			return;
		}
		super.okPressed();
	}
	
	/**
	 * @return The created or edited ID, or <code>null</code> if no ID has been created.
	 */
	public ComponentId getId() {
		// When editing, this returns the passed ID if the dialog was cancelled. When creating, it
		// is null unless OK succeeded.
		return id;
	}
}
