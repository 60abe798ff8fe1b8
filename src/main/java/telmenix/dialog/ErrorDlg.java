package telmenix.dialog;

import telmenix.Messages;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * This dialog can be used to show detailed information about an error which occurs.
 * 
 */
public class ErrorDlg extends Dialog {
    
    /**
     * Label for image
     */
    private Label imgLbl;

    /**
     * Label for title message
     */
    private Label messageLbl;

    /**
     * Text field for error details
     */
    private Text messageDetailTxt;

    /**
     * String for dialog title
     */
    private String title;

    /**
     * String for error message
     */
    private String message;

    /**
     * String for error details
     */
    private String messageDetail;

    /**
     * Creates a new ErrorDlg instance.
     * 
     * @param parent The parent shell.
     * @param title Title of the dialog
     * @param message The error message
     * @param messageDetail Details (ex. exception stack trace)
     */
    public ErrorDlg(Shell parent, String title, String message,
            String messageDetail) {
        super(parent);

        this.title = title;
        this.message = message;
        this.messageDetail = messageDetail;
    }

    /**
     * (non-Javadoc)
     * @see org.eclipse.jface.dialogs.Dialog#configureShell(org.eclipse.swt.widgets.Shell)
     */
    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        // A fixed 600x400 size replaces the computed size, so long details scroll inside the text
        // field instead of growing the shell.
        shell.setSize(600, 400);
        shell.setText(title);
    }

    /**
     * (non-Javadoc)
     * @see org.eclipse.jface.window.Window#getInitialSize()
     */
    protected Point getInitialSize() {
        return new Point(600, 400);
    }

    /**
     * (non-Javadoc)
     * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
     */
    protected Control createDialogArea(Composite parent) {
        Composite dlgArea = new Composite(parent, SWT.NULL);
        dlgArea.setLayoutData(new GridData(GridData.FILL_BOTH));
        // Create dialog layout
        GridLayout gl = new GridLayout(2, false);
        gl.marginHeight = 15;
        gl.marginWidth = 15;
        gl.verticalSpacing = 15;
        dlgArea.setLayout(gl);

        // Load icon
        Image errorImg = getShell().getDisplay().getSystemImage(
                SWT.ICON_ERROR);
        // Create image
        imgLbl = new Label(dlgArea, SWT.NULL);
        // The system image belongs to the display, so this dialog does not dispose it. Its
        // background is matched to the label behind it.
        errorImg.setBackground(imgLbl.getBackground());
        imgLbl.setImage(errorImg);
        // The icon is top-aligned so it stays next to the first line of a wrapping message.
        imgLbl.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_BEGINNING));

        // Create error message
        messageLbl = new Label(dlgArea, SWT.WRAP);
        messageLbl.setLayoutData(new GridData(
                GridData.FILL_HORIZONTAL));
        // SWT setText rejects null, so message and messageDetail must both be non-null.
        messageLbl.setText(message);

        // Create error details
        messageDetailTxt = new Text(dlgArea, SWT.BORDER | SWT.WRAP
                | SWT.MULTI | SWT.V_SCROLL | SWT.READ_ONLY);
        // A white background makes the read-only details look like an ordinary text area.
        messageDetailTxt.setBackground(getShell().getDisplay()
                .getSystemColor(SWT.COLOR_WHITE));
        GridData gd = new GridData(GridData.FILL_BOTH);
        // The details span both columns, under the icon and the message.
        gd.horizontalSpan = 2;
        messageDetailTxt.setLayoutData(gd);
        messageDetailTxt.setText(messageDetail);

        applyDialogFont(dlgArea);
        return dlgArea;
    }

    /**
     * (non-Javadoc)
     * @see org.eclipse.jface.dialogs.Dialog#createButtonsForButtonBar(org.eclipse.swt.widgets.Composite)
     */
    protected void createButtonsForButtonBar(Composite parent) {
        // Create ok button
        createButton(parent, IDialogConstants.OK_ID,
                Messages.getString("ErrorDlg.0"), true);
    }

}
