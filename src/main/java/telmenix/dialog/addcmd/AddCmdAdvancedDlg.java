/*
 * A JFace dialog where the user types one script command as a CSV line, either to add a new
 * command at a chosen position or to replace an existing one. Each edit of the input field
 * reparses it through CSVParser and HTSParser. A failed parse shows the error message beside an
 * icon; a successful one hides both. The parsed command is cached in cmd, addPressed reparses
 * before closing with ID_ADD, and the caller then reads getCommand and, in add mode, getPosition.
 */
package telmenix.dialog.addcmd;

import telmenix.Messages;
import telmenix.app.TelmeNixApp;
import telmenix.dialog.PositionWidget;
import telmenix.exception.ParseException;
import telmenix.model.hts.command.HTSCommand;
import telmenix.model.hts.parser.HTSParser;
import telmenix.model.script.HTSScript;
import telmenix.util.CSVLine;
import telmenix.util.CSVParser;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * This dialog allows to add a command to script
 * by directly typing the command.
 */
public class AddCmdAdvancedDlg extends Dialog {

	/**
	 * Button ids, also used as the dialog's return code; they have the same values as JFace's
	 * Window.OK and Window.CANCEL.
	 */
	public static final int ID_ADD = 0;
	public static final int ID_CANCEL = 1;
	
	/**
	 * Set only by the editing constructor; it chooses button labels, title and prompt, adds the
	 * read-only original row and leaves out the position widget.
	 */
	private boolean isEdit = false;
	
	private HTSScript script;
	/**
	 * In edit mode this starts as the command being edited, but the first parse in
	 * createDialogArea overwrites it with the parsed result or null.
	 */
	private HTSCommand cmd;
	private Text inputTxt;
	private Canvas errorCanvas;
	private Text errorTxt;
	private int currentPos;
	private int maxPos;
	private PositionWidget posWidget;
	
	public AddCmdAdvancedDlg(Shell parent, HTSScript script, int maxPos, int currentPos) {
		super(parent);
		this.script = script;
		this.currentPos = currentPos;
		this.maxPos = maxPos;
	}
	
	/**
	 * No position widget is built in edit mode, so both positions are set to -1.
	 */
	public AddCmdAdvancedDlg(Shell parent, HTSScript script, HTSCommand cmd) {
		super(parent);
		isEdit = true;
		this.script = script;
		this.cmd = cmd;
		this.currentPos = -1;
		this.maxPos = -1;
	}
	
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, ID_ADD, (isEdit) ? Messages.getString("AddCmdAdvancedDlg.0") : Messages.getString("AddCmdAdvancedDlg.1"), true);
		createButton(parent, ID_CANCEL, Messages.getString("AddCmdAdvancedDlg.2"), false);
	}
	
	@Override
	protected void buttonPressed(int buttonId) {
		switch (buttonId) {
		case ID_ADD:
			addPressed();
			break;
		case ID_CANCEL:
			cancelPressed();
			break;
		}
	}
	
	protected void addPressed() {
		// Reparses the current text rather than trusting the cached cmd; on failure the dialog
		// stays open and focus returns to the input.
		if (parseCommand() != null) {
			setReturnCode(ID_ADD);
			close();
		} else {
			MessageDialog.openError(Display.getDefault().getActiveShell(),
					(isEdit) ? Messages.getString("AddCmdAdvancedDlg.3") : Messages.getString("AddCmdAdvancedDlg.4"),
							Messages.getString("AddCmdAdvancedDlg.5"));
			inputTxt.setFocus();
		}
	}
	
	@Override
	protected void cancelPressed() {
		setReturnCode(ID_CANCEL);
		close();
	}
	
	@Override
	protected Control createContents(Composite parent) {
		getShell().setText((isEdit) ? Messages.getString("AddCmdAdvancedDlg.6") + script.getName() + Messages.getString("AddCmdAdvancedDlg.7") : Messages.getString("AddCmdAdvancedDlg.8") + script.getName() + Messages.getString("AddCmdAdvancedDlg.9"));
		return super.createContents(parent);
	}
	
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite dlgArea = new Composite(parent, SWT.NONE);
		dlgArea.setLayoutData(new GridData(GridData.FILL_BOTH));
		GridLayout gl = new GridLayout(1, false);
		gl.verticalSpacing = 15;
		gl.marginHeight = 15;
		gl.marginWidth = 15;
		dlgArea.setLayout(gl);
		
		Composite inputArea = new Composite(dlgArea, SWT.NONE);
		gl = new GridLayout(2, false);
		gl.marginHeight = 0;
		gl.marginWidth = 0;
		inputArea.setLayout(gl);
		inputArea.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		if (isEdit) {
			// Draw original command (readonly)
			Label origLbl = new Label(inputArea, SWT.NONE);
			origLbl.setText(Messages.getString("AddCmdAdvancedDlg.10"));
			Text originalTxt = new Text(inputArea, SWT.BORDER | SWT.READ_ONLY);
			originalTxt.setText(cmd.toString());
			originalTxt.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		}
		
		Label lbl = new Label(inputArea, SWT.NONE);
		lbl.setText((isEdit) ? Messages.getString("AddCmdAdvancedDlg.11") : Messages.getString("AddCmdAdvancedDlg.12"));
		inputTxt = new Text(inputArea, SWT.BORDER);
		// In edit mode the field is prefilled with the command's text, so the first parse starts
		// from the existing command.
		inputTxt.setText((isEdit) ? cmd.toString() : "");
		inputTxt.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// The listener is added after setText so that setting the initial text does not trigger
		// parseCommand while errorCanvas and errorTxt are still null.
		inputTxt.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				parseCommand();
			}
		});
		inputTxt.setFocus();
		
		errorCanvas = new Canvas(inputArea, SWT.NONE);
		errorCanvas.addPaintListener(new PaintListener() {
			@Override
			public void paintControl(PaintEvent e) {
				Image errorImg = TelmeNixApp.getInstance().getImage("error.gif");
				e.gc.drawImage(errorImg, 0, 0);
			}
		});
		errorCanvas.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_BEGINNING));
		
		errorTxt = new Text(inputArea, SWT.MULTI | SWT.READ_ONLY | SWT.WRAP | SWT.BORDER | SWT.V_SCROLL);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.widthHint = 500;
		gd.heightHint = 100;
		errorTxt.setLayoutData(gd);
		// Runs once, after the error widgets exist, to set their initial state; for example, an
		// empty input in add mode shows the empty-input message straight away.
		parseCommand();
		
		if (!isEdit) {
			// Draw position selector widget
			posWidget = new PositionWidget(dlgArea, maxPos, currentPos);
			posWidget.getContent().setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		}
		
		applyDialogFont(dlgArea);
		return dlgArea;
	}
	
	private HTSCommand parseCommand() {
		// Only an exactly empty string skips the parser; whitespace-only input is passed on to
		// CSVParser.
		if (inputTxt.getText().equals("")) {
			errorCanvas.setVisible(true);
			errorTxt.setVisible(true);
			errorTxt.setText(Messages.getString("AddCmdAdvancedDlg.15"));
			cmd = null;
		} else {
			try {
				// Only the first CSV line of the text is turned into a command.
				CSVLine line = new CSVParser(inputTxt.getText(), true).getNextLine();
				// Command names are resolved with the resolver of the application's current test
				// object.
				cmd = HTSParser.getCommandFromLine(line, TelmeNixApp.getInstance().getInput().getTestObject().getResolver());
				errorCanvas.setVisible(false);
				errorTxt.setVisible(false);
			} catch (ParseException err) {
				errorCanvas.setVisible(true);
				errorTxt.setVisible(true);
				errorTxt.setText(err.getMessage());
				cmd = null;
			}
		}
		return cmd;
	}
	
	public HTSCommand getCommand() {
		return cmd;
	}
	
	/**
	 * posWidget is created only in add mode, so this is meant for dialogs built with the position
	 * constructor.
	 */
	public int getPosition() {
		return posWidget.getPosition();
	}
}
