/*
 * Shows a modal dialog that asks for one path element, which is either a non-negative integer or a
 * non-empty string. The first constructor opens it in add mode, which also shows a PositionWidget.
 * The second constructor opens it in edit mode for an existing element and preselects the radio
 * button that matches the element's type. When Add is pressed, addPressed checks the text and
 * stores the parsed value in input, and only then sets ID_ADD as the return code. Callers read
 * getPathElement and getPosition after open() returns ID_ADD.
 */
package telmenix.dialog.addcmd;

import telmenix.Messages;
import telmenix.dialog.PositionWidget;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class AddPathElementDlg extends Dialog {

	/**
	 * The values 0 and 1 match JFace's Window.OK and Window.CANCEL, so open() returns the same
	 * codes as a standard OK/Cancel dialog.
	 */
	public final static int ID_ADD = 0;
	
	public final static int ID_CANCEL = 1;
	
	private Text inputTxt;
	
	/**
	 * Holds the element being edited, and after a successful Add it holds the new value: an
	 * Integer for a number, otherwise a String.
	 */
	private Object input;
	
	/**
	 * Decides the window title and whether the position widget is created.
	 */
	private boolean editing;
	
	private Button numRadio;
	
	private Button strRadio;
	
	/**
	 * Created only in add mode, so it stays null in edit mode; getPosition checks for that.
	 */
	private PositionWidget posWidget;
	
	private int currentPos;
	
	private int maxPos;
	
	
	/**
	 * Add mode: maxPos and currentPos are passed on unchanged to the PositionWidget.
	 */
	public AddPathElementDlg(Shell parent, int maxPos, int currentPos) {
		super(parent);
		this.maxPos = maxPos;
		this.currentPos = currentPos;
		this.editing = false;
	}
	
	
	/**
	 * Edit mode: input must not be null, because createDialogArea calls input.toString().
	 */
	public AddPathElementDlg(Shell parent, Object input) {
		super(parent);
		this.input = input;
		this.editing = true;
	}
	
	
	protected void createButtonsForButtonBar(Composite parent) {
		createButton (parent, ID_ADD, Messages.getString("AddPathElementDlg.0"), true); //$NON-NLS-1$
		createButton (parent, ID_CANCEL, Messages.getString("AddPathElementDlg.1"), false); //$NON-NLS-1$
	}
	
	/**
	 * These ids replace the standard OK and Cancel buttons, so they are routed here by hand; any
	 * other id does nothing.
	 */
	protected void buttonPressed (int buttonId) {
		switch (buttonId) {
			case ID_ADD:
				addPressed();
				break;
			case ID_CANCEL:
				cancelPressed();
				break;
			default:
				break;
		}
	}
	
	
	/**
	 * On any rejection the dialog stays open and input keeps its old value. For example "-3"
	 * parses but is rejected as negative, while "abc" or an empty field throws
	 * NumberFormatException. The string branch rejects only empty text.
	 */
	protected void addPressed() {
		if (numRadio.getSelection()) {
			try {
				int i = Integer.parseInt(inputTxt.getText());
				if (i<0) {
					inputTxt.setFocus();
					MessageDialog.openError(null, getTitle(), Messages.getString("AddPathElementDlg.2")); //$NON-NLS-1$
					return;
				}
				input = new Integer(i);
				
			} catch (NumberFormatException e) {
				inputTxt.setFocus();
				MessageDialog.openError(null, getTitle(), Messages.getString("AddPathElementDlg.3")); //$NON-NLS-1$
				return;
			}
		} else {
			if (inputTxt.getText().equals("")) { //$NON-NLS-1$
				inputTxt.setFocus();
				MessageDialog.openError(null, getTitle(), Messages.getString("AddPathElementDlg.5")); //$NON-NLS-1$
				return;
			}
			input = inputTxt.getText();
		}
		// The return code is set before close() so that open() returns ID_ADD.
		setReturnCode(ID_ADD);
		close();
	}
	
	
	protected void cancelPressed() {
		setReturnCode(ID_CANCEL);
		close();
	}
	
	
	protected void configureShell(Shell shell) {
		shell.setText(getTitle());
		super.configureShell(shell);
	}
	
	private String getTitle() {
		return editing ? Messages.getString("AddPathElementDlg.6") : Messages.getString("AddPathElementDlg.7"); //$NON-NLS-2$ //$NON-NLS-1$
	}
	
	
	protected Control createDialogArea(Composite parent) {
		Composite dlgArea = new Composite (parent, SWT.NONE);
		dlgArea.setLayoutData(new GridData(GridData.FILL_BOTH));
		GridLayout gl = new GridLayout(2, false);
		gl.verticalSpacing = 15;
		gl.marginHeight = 15;
		gl.marginWidth = 15;
		dlgArea.setLayout(gl);		
		
		Label lbl = new Label(dlgArea, SWT.NONE);
		lbl.setText(Messages.getString("AddPathElementDlg.8")); //$NON-NLS-1$
		
		Composite radioArea = new Composite(dlgArea, SWT.NONE);
		radioArea.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_CENTER));
		gl = new GridLayout(2, false);
		gl.marginBottom = 0;
		gl.marginHeight = 0;
		radioArea.setLayout(gl);
		
		
		numRadio = new Button(radioArea, SWT.RADIO);
		numRadio.setText(Messages.getString("AddPathElementDlg.9")); //$NON-NLS-1$
		
		strRadio = new Button(radioArea, SWT.RADIO);
		strRadio.setText(Messages.getString("AddPathElementDlg.10")); //$NON-NLS-1$
		
		
		lbl = new Label(dlgArea, SWT.NONE);
		lbl.setText(Messages.getString("AddPathElementDlg.11")); //$NON-NLS-1$
		
		inputTxt = new Text (dlgArea, SWT.BORDER);
		inputTxt.setLayoutData(new GridData (GridData.FILL_HORIZONTAL));
		
		// The radio button is chosen by the runtime type of input: a String selects the string
		// radio, and any other type selects the number radio.
		if (editing) {
			inputTxt.setText(input.toString());
			if (input instanceof String) {
				strRadio.setSelection(true);
			} else {
				numRadio.setSelection(true);
			}
		} else {
			// Add mode starts on the number radio, and the position widget spans both grid
			// columns.
			numRadio.setSelection(true);
			posWidget =new PositionWidget(dlgArea, maxPos, currentPos);
			GridData gd = new GridData(GridData.FILL_HORIZONTAL);
			gd.horizontalSpan = 2;
			posWidget.getContent().setLayoutData(gd);
		}
		
		
		applyDialogFont(dlgArea);
		return dlgArea;
	}
	
	
	
	/**
	 * In edit mode, if the dialog was cancelled, this still returns the original element.
	 */
	public Object getPathElement() {
		return input;
	}
	
	/**
	 * Returns 0 in edit mode, because no position widget exists there.
	 */
	public int getPosition() {
		return posWidget==null ? 0 : posWidget.getPosition();
	}
}
