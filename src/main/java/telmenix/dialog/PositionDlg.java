package telmenix.dialog;

import telmenix.Messages;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * A dialog where you can enter a position. This dialog can be useful if user wants to put for example
 * a test somewhere in a test suite.
 * 
 */
public class PositionDlg extends Dialog {

    /**
     * Button id for add button
     */
    public static final int ID_ADD = 0;

    /**
     * Button id for cancel button
     */
    public static final int ID_CANCEL = 1;

    /**
     * The title for this dialogs
     */
    private String title;

    /**
     * The position widget
     */
    private PositionWidget posWidget;

    /**
     * The current position (-1 if no current position)
     */
    private int currentPos;
    
    /**
     * The maximal (largest) position available
     */
    private int maxPos;
    
    /**
     * Creates a new PositionDlg instance
     * 
     * @param parent The parent shell
     * @param title The title to use for this dialog
     * @param maxPos The largest position which is valid
     * @param currentPos The current position (-1 if no position exist)
     */
    public PositionDlg(Shell parent, String title, int maxPos, int currentPos) {
        // maxPos and currentPos are passed to PositionWidget unchanged when the dialog area is
        // built.
        super(parent);
        this.title = title;
        this.maxPos = maxPos;
        this.currentPos = currentPos;
    }

    /**
     * @see org.eclipse.jface.dialogs.Dialog#createButtonsForButtonBar(org.eclipse.swt.widgets.Composite)
     */
    protected void createButtonsForButtonBar(Composite parent) {
        // Create buttons and add listeners
        createButton(parent, ID_ADD,
                Messages.getString("PositionDlg.0"), true); //$NON-NLS-1$
        createButton(parent, ID_CANCEL,
                Messages.getString("PositionDlg.1"), false); //$NON-NLS-1$
    }

    /**
     * @see org.eclipse.jface.dialogs.Dialog#buttonPressed(int)
     */
    protected void buttonPressed(int buttonId) {
        // Ids other than ID_ADD and ID_CANCEL are ignored and the dialog stays open.
        switch (buttonId) {
            case ID_ADD:
                addPressed();
                break;

            case ID_CANCEL:
                cancelPressed();
                break;
        }
    }

    /**
     * Called when the add button is pressed.
     */
    protected void addPressed() {
        // ID_ADD is 0 and ID_CANCEL is 1, the same values as Window.OK and Window.CANCEL, so
        // closing the shell by other means reads as cancel.
        setReturnCode(ID_ADD);
        close();
    }

    /**
     * Called when the cancel button is pressed.
     */
    protected void cancelPressed() {
        // This overrides Dialog.cancelPressed and sets the same return value of 1.
        setReturnCode(ID_CANCEL);
        close();
    }

    /**
     * @see org.eclipse.jface.window.Window#createContents(org.eclipse.swt.widgets.Composite)
     */
    protected Control createContents(Composite parent) {
        // The shell exists once createContents runs, so the caller's title is applied here.
        getShell().setText(title);
        return super.createContents(parent);
    }

    /**
     * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
     */
    protected Control createDialogArea(Composite parent) {
        // Create dialogs
        Composite dlgArea = new Composite(parent, SWT.NULL);
        dlgArea.setLayoutData(new GridData(GridData.FILL_BOTH));
        // Create dialog layout
        GridLayout gl = new GridLayout(1, false);
        gl.verticalSpacing = 15;
        gl.marginHeight = 15;
        gl.marginWidth = 15;
        dlgArea.setLayout(gl);

        // Create position widget
        posWidget = new PositionWidget(dlgArea,maxPos,currentPos);
        // PositionWidget is not a Control itself, so its layout data is set on the group that
        // getContent returns.
        posWidget.getContent().setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        
        applyDialogFont(dlgArea);
        return dlgArea;
    }

    /**
     * Returns the position.
     * 
     * @return The position
     */
    public int getPosition() {
        // Valid only after createDialogArea has run, because posWidget is null before that. The
        // widget keeps the position in an int field, so it can still be read after the dialog
        // closes.
        return posWidget.getPosition();
    }
}
