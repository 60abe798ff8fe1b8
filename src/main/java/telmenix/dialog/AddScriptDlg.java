package telmenix.dialog;

import telmenix.Messages;
import telmenix.app.TelmeNixApp;
import telmenix.editors.ChangeableNameComparator;
import telmenix.gui.BaseLabelProvider;
import telmenix.model.pack.HTSPackage;
import telmenix.model.script.HTSScript;
import telmenix.util.UniversalViewerSorter;

import java.util.Vector;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

/**
 * This dialog allows to add any script from the test suite to a package
 * in the package navigator.
 */
public class AddScriptDlg extends Dialog {
	
	/**
	 * ID for the ADD button.
	 */
	public static final int ID_ADD = 0;
	
	/**
	 * ID for the cancel button.
	 */
	public static final int ID_CANCEL = 1;
	
	/**
	 * The script package in which the scripts should be added.
	 */
	private HTSPackage pack;
	
	/**
	 * The vector with the scripts that should be added to the script
	 * package.
	 */
	private Vector scripts;
	
	/**
	 * The vector with the scripts that are available for adding.
	 */
	private Vector addableScripts;
	
	/**
	 * The table viewer showing the addable scripts.
	 */
	private CheckboxTableViewer scriptTV;
	
	
	/**
	 * The widget for setting the position where the scripts should be added.
	 */
	private PositionWidget posWidget;
	
	/**
	 * The current position where the scripts should be added in the package.
	 */
	private int currentPos;
	
	/**
	 * The maximal number of scripts currently contained in the script package.
	 */
	private int maxPos;
	
	/**
	 * Constructor.
	 * 
	 * @param parent The parent shell of the dialog.
	 * @param pack The package to which the script is added.
	 * @param maxPos The maximal number of scripts currently inside the script package.
	 * @param currentPos The current position where the scripts should be added in the script package.
	 */
	public AddScriptDlg(Shell parent, HTSPackage pack, int maxPos, int currentPos) {
		super(parent);
		
		this.pack       = pack;
		this.maxPos     = maxPos;
		this.currentPos = currentPos;
		// The addable scripts are read once here. createButtonsForButtonBar and createDialogArea
		// both branch on whether this list is empty.
		this.addableScripts = TelmeNixApp.getInstance().getInput().getScripts();
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#createButtonsForButtonBar(org.eclipse.swt.widgets.Composite)
	 */
	protected void createButtonsForButtonBar(Composite parent) {
		// With no addable scripts only Cancel is offered, because scriptTV and posWidget are then
		// never created.
		if (!addableScripts.isEmpty())
			createButton(parent, ID_ADD,    Messages.getString("AddScriptDlg.0"), true); //$NON-NLS-1$
		
		createButton(parent, ID_CANCEL, Messages.getString("AddScriptDlg.1"), false); //$NON-NLS-1$
	}	
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#buttonPressed(int)
	 */
	protected void buttonPressed(int buttonId) {
		// All button ids are handled here, so the base class routing to okPressed is never used.
		switch (buttonId) {
			case ID_ADD:    addPressed();    break;
			case ID_CANCEL: cancelPressed(); break;
		}
	}
	
	/**
	 * This method is called if the ADD button is pressed.
	 */
	protected void addPressed() {
		Object scriptArray[] = scriptTV.getCheckedElements();
		
		// The result replaces any earlier selection, even when nothing was checked.
		scripts = new Vector(scriptArray.length);
		for (int i = 0; i < scriptArray.length; i++)
			scripts.add(scriptArray[i]);
			
		// If nothing is checked, an information box is shown and the dialog stays open so scripts
		// can be checked.
		if (scripts.isEmpty()) {
			MessageDialog.openInformation(null, Messages.getString("AddScriptDlg.2"), //$NON-NLS-1$
					                      Messages.getString("AddScriptDlg.3") +  //$NON-NLS-1$
					                      Messages.getString("AddScriptDlg.4")); //$NON-NLS-1$
		} else {
			// open() then returns ID_ADD, and getScripts holds at least one script.
			setReturnCode(ID_ADD);
			close();
		}
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#cancelPressed()
	 */
	protected void cancelPressed() {
		// The return code is set here because buttonPressed bypasses the base class cancel
		// handling.
		setReturnCode(ID_CANCEL);
		close();
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#createContents(org.eclipse.swt.widgets.Composite)
	 */
	protected Control createContents(Composite parent) {
		getShell().setText(Messages.getString("AddScriptDlg.5")); //$NON-NLS-1$
		return super.createContents(parent);
	}
	
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
	 */
	protected Control createDialogArea(Composite parent) {
		Composite dlgArea = new Composite(parent, SWT.NONE);
		dlgArea.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		//Create the layout		
		GridLayout gl = new GridLayout(1, false);
		gl.verticalSpacing = 15;
		gl.marginHeight = 15;
		gl.marginWidth  = 15;
		dlgArea.setLayout(gl);
		
		/*****************************************************************************************
		 * Add a table with the addable scripts
		 *****************************************************************************************/
		if (addableScripts.isEmpty()) {
			Label lbl = new Label(dlgArea, SWT.NONE);
			lbl.setText(Messages.getString("AddScriptDlg.6") +  //$NON-NLS-1$
						Messages.getString("AddScriptDlg.7")); //$NON-NLS-1$
		} else {
			Label lbl = new Label(dlgArea, SWT.NONE);
			lbl.setText(Messages.getString("AddScriptDlg.8")); //$NON-NLS-1$
			Table table = new Table(dlgArea, SWT.BORDER | SWT.CHECK);
			
			GridData gd = new GridData(GridData.FILL_BOTH);
			// The table is 350 pixels wide, leaving 50 beyond the single 300-pixel name column.
			gd.widthHint = 350;
			table.setLayoutData(gd);
			
			TableColumn col = new TableColumn(table, SWT.NONE);
			col.setText(Messages.getString("AddScriptDlg.9")); //$NON-NLS-1$
			col.setWidth(300);
			
			scriptTV = new CheckboxTableViewer(table);			
			scriptTV.setLabelProvider(new BaseLabelProvider() {
				public String getColumnText(Object element, int columnIndex) {
					// Only the name column exists; any other index gets an empty string.
					if (columnIndex == 0) {
						return ((HTSScript) element).getName();
					} else
						return ""; //$NON-NLS-1$
				}
			});
			scriptTV.setContentProvider(new ArrayContentProvider());
			// Scripts are listed ordered by name.
			scriptTV.setSorter(new UniversalViewerSorter(new ChangeableNameComparator()));
			
			scriptTV.setInput(addableScripts);
			
			/**********************************************************************************
			 * Add the position widget
			 **********************************************************************************/
			posWidget = new PositionWidget(dlgArea, maxPos, currentPos);
			posWidget.getContent().setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		}
		
		applyDialogFont(dlgArea);
		return dlgArea;
	}
	
	/**
	 * @return The scripts selected by the user.
	 */
	public Vector getScripts() {
		// Null until Add succeeds with at least one checked script.
		return scripts;
	}
	
	/**
	 * @return The position of the scripts in the script package.
	 */
	public int getPosition() {
		// Only meaningful after the dialog closed with ID_ADD. posWidget exists only when addable
		// scripts were present.
		return posWidget.getPosition();
	}
}
