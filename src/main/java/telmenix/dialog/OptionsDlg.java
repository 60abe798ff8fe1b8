/*
 * Edits three user preferences: the path of an external PDF reader, the path of an HTML reader and
 * a language code, all read once from UserPreferences in the constructor. createDialogArea shows
 * the two paths in text fields, each with a "..." button that opens a file chooser, and the
 * language in a read-only combo limited to "de" and "en". On OK, okPressed warns if the language
 * changed, runs checkIntegrity, writes the three values, saves the preferences and closes. A
 * TelmeNixException in that sequence shows an error box and leaves the dialog open with nothing
 * stored, while Cancel closes without writing anything.
 */
package telmenix.dialog;

import telmenix.Messages;
import telmenix.app.UserPreferences;
import telmenix.exception.TelmeNixException;

import java.io.File;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * This dialog can be used to set options for this application.
 * 
 */
public class OptionsDlg extends Dialog {

    /**
     * Text field for PDFReader path
     */
    private Text pdfReaderTxt;
    
    /**
     * String for the original PDFReader path
     */
    private String origPdfPath;

    /**
     * Text field for HTMLReader path
     */
    private Text htmlReaderTxt;
    
    /**
     * String for the original HTMLReader path
     */
    private String origHtmlPath;
    
    /**
     * Read-only combo whose items are fixed to "de" and "en" in createDialogArea; okPressed reads
     * its text.
     */
    private Combo languageSelection;
    /**
     * Language code held by the dialog: the stored preference, "de" when none is stored, and after
     * OK the combo's choice.
     */
    private String language_short = "";
    

    /**
     * Creates a new OptionsDlg instance.
     * 
     * @param shell The parent shell.
     */
    public OptionsDlg(Shell shell) {
        super(shell);

        // A null path means no reader is stored; createDialogArea then leaves the matching text
        // field empty.
        origPdfPath = (String) UserPreferences.getInstance()
                .getPreferedValue("PDF_READER_PATH");
        origHtmlPath = (String) UserPreferences.getInstance()
                .getPreferedValue("HTML_READER_PATH");
        language_short = (String) UserPreferences
                .getInstance().getPreferedValue("LANGUAGE");

        // Without a stored language the dialog falls back to "de", the first combo entry, so the
        // combo still starts with a selection.
        if (language_short == null) {
            language_short = "de";
        }
    }

    /**
     * (non-Javadoc)
     * @see org.eclipse.jface.dialogs.Dialog#createButtonsForButtonBar(org.eclipse.swt.widgets.Composite)
     */
    protected void createButtonsForButtonBar(Composite parent) {
        // Create buttons and add listeners
        createButton(parent, IDialogConstants.OK_ID,
                Messages.getString("OptionsDlg.2"), true); //$NON-NLS-1$
        // CANCEL_ID leads to cancelPressed, which closes the dialog without touching
        // UserPreferences.
        createButton(parent, IDialogConstants.CANCEL_ID,
                Messages.getString("OptionsDlg.3"), false); //$NON-NLS-1$
    }

    /**
     * (non-Javadoc)
     * @see org.eclipse.jface.dialogs.Dialog#buttonPressed(int)
     */
    protected void buttonPressed(int buttonId) {
        // Maps the two button ids created above to their handlers; any other id is ignored and the
        // dialog stays open.
        switch (buttonId) {
            case IDialogConstants.OK_ID:
                okPressed();
                break;

            case IDialogConstants.CANCEL_ID:
                cancelPressed();
                break;
        }
    }

    /**
     * (non-Javadoc)
     * @see org.eclipse.jface.window.Window#createContents(org.eclipse.swt.widgets.Composite)
     */
    protected Control createContents(Composite parent) {
        // The shell exists once createContents runs, so the title is set here before the base
        // class builds the dialog area and button bar.
        getShell().setText(Messages.getString("OptionsDlg.4")); //$NON-NLS-1$
        return super.createContents(parent);
    }

    /**
     * (non-Javadoc)
     * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
     */
    protected Control createDialogArea(Composite parent) {
        // Create dialogs
        Composite dlgArea = new Composite(parent, SWT.NULL);
        dlgArea.setLayoutData(new GridData(GridData.FILL_BOTH));
        // Create dialog layout
        GridLayout gl = new GridLayout(2, false);
        gl.verticalSpacing = 15;
        gl.marginHeight = 15;
        gl.marginWidth = 15;
        dlgArea.setLayout(gl);
        
        // Create PDF label
        Label lbl = new Label(dlgArea, SWT.NULL);
        lbl.setText(Messages.getString("OptionsDlg.5")); //$NON-NLS-1$
        // Create text/button
        Composite pdfArea = new Composite(dlgArea, SWT.NONE);
        pdfArea.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        gl = new GridLayout(2, false);
        gl.marginHeight = 0;
        gl.marginWidth = 0;
        pdfArea.setLayout(gl);
        
        // Create PDF text field
        pdfReaderTxt = new Text(pdfArea, SWT.BORDER);
        GridData gd = new GridData(GridData.FILL_HORIZONTAL);
        // widthHint gives the field an initial width of 250 pixels; FILL_HORIZONTAL lets it grow
        // with the dialog.
        gd.widthHint = 250;
        pdfReaderTxt.setLayoutData(gd);
        pdfReaderTxt.setToolTipText(Messages.getString("OptionsDlg.6")); //$NON-NLS-1$
        // Guarded because the stored path may be null, and Text.setText rejects null.
        if (origPdfPath != null) {
            pdfReaderTxt.setText(origPdfPath);
        }
        //Create button
        Button pdfDirBtn = new Button(pdfArea, SWT.PUSH);
        pdfDirBtn.setText("..."); //$NON-NLS-1$
        pdfDirBtn.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                // Create and show file dialog
                FileDialog dlg = new FileDialog(Display.getCurrent()
                        .getActiveShell(), SWT.OPEN);
                dlg.setText(Messages.getString("OptionsDlg.8")); //$NON-NLS-1$
                // open returns the chosen file path, or null if the user cancels; on cancel the
                // field keeps its current text.
                String pdfPath = dlg.open();
                if (pdfPath != null) {
                    pdfReaderTxt.setText(pdfPath);
                }
            }
        });

        // The same Label variable is reused for each row's caption, since the labels are never
        // needed again after creation.
        lbl = new Label(dlgArea, SWT.NONE);
        lbl.setText(Messages.getString("OptionsDlg.9")); //$NON-NLS-1$

        // Create text/button
        Composite htmlArea = new Composite(dlgArea, SWT.NONE);
        htmlArea.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        gl = new GridLayout(2, false);
        gl.marginHeight = 0;
        gl.marginWidth = 0;
        htmlArea.setLayout(gl);

        // Create HTML text field
        htmlReaderTxt = new Text(htmlArea, SWT.BORDER);
        gd = new GridData(GridData.FILL_HORIZONTAL);
        gd.widthHint = 250;
        htmlReaderTxt.setLayoutData(gd);
        htmlReaderTxt.setToolTipText(Messages.getString("OptionsDlg.10")); //$NON-NLS-1$
        // Same null guard as for the PDF path: with no stored HTML reader the field starts empty.
        if (origHtmlPath != null) {
            htmlReaderTxt.setText(origHtmlPath);
        }
        // Create button
        Button htmlDirBtn = new Button(htmlArea, SWT.PUSH);
        htmlDirBtn.setText("..."); //$NON-NLS-1$
        htmlDirBtn.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                // Create and show file dialog
                FileDialog dlg = new FileDialog(Display.getCurrent()
                        .getActiveShell(), SWT.OPEN);
                dlg.setText(Messages.getString("OptionsDlg.12")); //$NON-NLS-1$
                // As with the PDF button, a cancelled chooser returns null and leaves the HTML
                // field unchanged.
                String htmlPath = dlg.open();
                if (htmlPath != null) {
                    htmlReaderTxt.setText(htmlPath);
                }
            }
        });

        // Language options
        // Create label
        lbl = new Label(dlgArea, SWT.NONE);
        lbl.setText(Messages.getString("OptionsDlg.13")); //$NON-NLS-1$

        // Create language dropdown
        Composite languageArea = new Composite(dlgArea, SWT.NONE);
        languageArea.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        gl = new GridLayout(2, false);
        gl.marginHeight = 0;
        gl.marginWidth = 0;
        languageArea.setLayout(gl);
        languageSelection = new Combo(languageArea, SWT.READ_ONLY);
        languageSelection.setItems(new String[] { "de", "en" }); //$NON-NLS-1$ //$NON-NLS-2$
        languageSelection.setSize(200, 200);
        // On a read-only combo, setText selects the item equal to language_short, so the stored
        // code appears as the initial choice.
        languageSelection.setText(language_short);

        applyDialogFont(dlgArea);
        return dlgArea;
    }

    /**
     * Checks some integrity of the PDF and HTML PDFReader path.
     * 
     * @throws TelmeNixException With a error message if something is wrong.
     */
    protected void checkIntegrity() throws TelmeNixException {
        // An empty field is accepted and means no reader; a non-empty one must name an existing
        // regular file, so a directory path fails isFile, moves focus to the field and aborts with
        // an error.
        String test = pdfReaderTxt.getText();
        if (!test.equals("")) {
            File f = new File(test);
            if (!f.isFile()) {
                pdfReaderTxt.setFocus();
                throw new TelmeNixException(
                        Messages.getString("OptionsDlg.17")); //$NON-NLS-1$
            }
        }

        // The PDF field is checked first, so when both paths are invalid only the PDF message is
        // shown and focus lands on the PDF field.
        test = htmlReaderTxt.getText();
        if (!test.equals("")) {
            File f = new File(test);
            if (!f.isFile()) {
                htmlReaderTxt.setFocus();
                throw new TelmeNixException(
                        Messages.getString("OptionsDlg.19")); //$NON-NLS-1$
            }
        }
    }

    /**
     * (non-Javadoc)
     * @see org.eclipse.jface.dialogs.Dialog#okPressed()
     */
    protected void okPressed() {
        // Nothing is written until checkIntegrity passes; any TelmeNixException skips all writes,
        // the save and super.okPressed, keeping the dialog open for corrections.
        try {
            // Look for properties language change
            String tmp = languageSelection.getText();
            // language_short is updated before checkIntegrity runs, so after a failed check a
            // second OK with the same choice shows no warning again.
            if (!language_short.equals(tmp)) {
                language_short = tmp;
                // Show message about change language only if language is changed
                MessageDialog.openWarning(getShell(), Messages.getString("OptionsDlg.11"), //$NON-NLS-1$
                        Messages.getString("OptionsDlg.14")); //$NON-NLS-1$
            }

            // Do Integrity
            checkIntegrity();

            // Set PDF path (an empty field stores null: no reader configured)
            UserPreferences.getInstance().setPreferedValue(
                    "PDF_READER_PATH",
                    pdfReaderTxt.getText().length() == 0 ? null : pdfReaderTxt.getText());
            // Set HTML path
            UserPreferences.getInstance().setPreferedValue(
                    "HTML_READER_PATH",
                    htmlReaderTxt.getText().length() == 0 ? null : htmlReaderTxt.getText());

            // Set language
            UserPreferences.getInstance().setPreferedValue(
                    "LANGUAGE", language_short);

            // Store the new settings
            UserPreferences.getInstance().save();

            // Everything can be closed
            super.okPressed();
        } catch (TelmeNixException e) {
            // Builds the error text as a fixed prefix followed by the exception's message, for
            // example the invalid-PDF-path message from checkIntegrity.
            StringBuffer buf = new StringBuffer();
            buf.append(Messages.getString("OptionsDlg.0")).append(e.getMessage()); //$NON-NLS-1$
            MessageDialog.openError(getShell(), Messages
                    .getString("OptionsDlg.1"), //$NON-NLS-1$
                    buf.toString());
        }
    }
}
