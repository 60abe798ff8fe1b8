/*
 * Shows an about dialog: the application icon, a bold version line, and two rows each pairing a
 * name label with a read-only e-mail field, laid out in a two-column grid above a single OK
 * button. createDialogArea builds a bold font and keeps it in a field so that close can dispose of
 * it, which means close expects createDialogArea to have run first.
 */
package telmenix.dialog;

import telmenix.Messages;
import telmenix.app.TelmeNixApp;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Basic informations about the TelmeNix Application like version, authors...
 *
 */
public class InfoDlg extends Dialog {

      /**
       * Bold variant of the version label's font, created in createDialogArea and disposed in
       * close; SWT fonts built with new must be released explicitly.
       */
      private Font boldFont;
    
    /**
     * Creates a new <code>InfoDlg</code> instance.
     *
     * @param parent Parent shell
     */
    public InfoDlg(Shell parent) {
        super(parent);
    }

    /**
     * @see org.eclipse.jface.dialogs.Dialog#configureShell(org.eclipse.swt.widgets.Shell)
     */
    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        shell.setText(Messages.getString("InfoDlg.0")); //$NON-NLS-1$
    }

    /**
     * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
     */
    protected Control createDialogArea(Composite parent) {
        Composite dlgArea = new Composite(parent, SWT.NULL);
        dlgArea.setLayoutData(new GridData(GridData.FILL_BOTH));
        // Two columns: the icon sits left of the version label, and each author row puts the name
        // in the left column and the e-mail field in the right.
        GridLayout gl = new GridLayout(2, false);
        gl.verticalSpacing = 15;
        gl.marginHeight = 15;
        gl.marginWidth = 15;
        dlgArea.setLayout(gl);
        

        
        // Create image
        Label iconLbl = new Label(dlgArea, SWT.NULL);
        iconLbl.setImage(TelmeNixApp.getInstance().getImage("gator.gif")); //$NON-NLS-1$
        

        // Create version label
        Label versionLbl = new Label(dlgArea, SWT.NULL);
        versionLbl.setText(Messages.getString("InfoDlg.1")); //$NON-NLS-1$
        // Generate bold font
        FontData origFontData = versionLbl.getFont().getFontData()[0];
        // Takes the name and height of the label's first FontData entry and only swaps the style
        // to SWT.BOLD, so the version line keeps the default size.
        boldFont = new Font(versionLbl.getDisplay(), origFontData
                .getName(), origFontData.getHeight(), SWT.BOLD);
        versionLbl.setFont(boldFont);

        // First author
        Label author1 = new Label(dlgArea, SWT.NULL);
        author1.setText("Alex Sample:"); //$NON-NLS-1$
        // A read-only Text rather than a Label, so the address can be selected and copied but not
        // edited.
        Text email1 = new Text(dlgArea, SWT.READ_ONLY);
        email1.setText("alex@mail.example"); //$NON-NLS-1$

        // Second author
        Label author2 = new Label(dlgArea, SWT.NULL);
        author2.setText("Sam Placeholder:"); //$NON-NLS-1$
        Text email2 = new Text(dlgArea, SWT.READ_ONLY);
        email2.setText("sam@mail.example"); //$NON-NLS-1$

        applyDialogFont(dlgArea);
        return dlgArea;
    }

    /**
     * @see org.eclipse.jface.dialogs.Dialog#createButtonsForButtonBar(org.eclipse.swt.widgets.Composite)
     */
    protected void createButtonsForButtonBar(Composite parent) {
        // Create ok button
        createButton(parent, IDialogConstants.OK_ID, Messages.getString("InfoDlg.6"), true); //$NON-NLS-1$
    }
    
    /**
     * @see org.eclipse.jface.window.Window#close()
     */
    public boolean close() {
        // Releases the bold font before the window closes; boldFont is only assigned in
        // createDialogArea, so this needs that method to have run.
        boldFont.dispose();
        return super.close();
    }

}
