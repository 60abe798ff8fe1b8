package telmenix.dialog;

import telmenix.Messages;
import telmenix.app.Project;
import telmenix.editors.ChangeableNameComparator;
import telmenix.gui.BaseLabelProvider;
import telmenix.model.pack.HTSPackage;
import telmenix.model.script.HTSScript;
import telmenix.util.UniversalViewerSorter;

import java.util.Vector;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Ask user if he/she really want to delete an script. If the script is used within
 * packages the complete packages are listed in the dialog.
 * <p>
 * This dialog will show up under all circumstances, whether the script is used or not.
 * 
 */
public class DeleteScriptDlg extends Dialog {

    /**
     * Button id for YES button
     */
    public static final int ID_YES = 0;

    /**
     * Button id for NO button
     */
    public final static int ID_NO = 1;

    /**
     * The script which should get deleted
     */
    private HTSScript script;

    /**
     * All packages that contains the script which should be deleted.
     */
    private Vector packagesContaining = new Vector();

    /**
     * List with all packages that contains the script which should be deleted.
     */
    private ListViewer packageLV;

    /**
     * Creates a new DeleteScriptDlg instance.
     * 
     * @param parent The parent shell.
     * @param project The current project.
     * @param script The script which should get deleted.
     */
    public DeleteScriptDlg(Shell parent, Project project, HTSScript script) {
        super(parent);
        this.script = script;

        // Find all packages that contains the 'script'
        Vector packages = project.getPackages();
        // The project's packages are scanned only here, in the constructor, so the list reflects
        // the project as it was when the dialog was created.
        for (int i = 0; i < packages.size(); i++) {
            // Each package index is visited once, so a package is added at most once, in project
            // order.
            if (((HTSPackage) packages.get(i)).containsScript(script)) {
                packagesContaining.add(packages.get(i));
            }
        }
    }

    /**
     * (non-Javadoc)
     * @see org.eclipse.jface.dialogs.Dialog#createButtonsForButtonBar(org.eclipse.swt.widgets.Composite)
     */
    protected void createButtonsForButtonBar(Composite parent) {
        // Create buttons and add listeners
        createButton(parent, ID_YES,
                Messages.getString("DeleteScriptDlg.0"), true); //$NON-NLS-1$
        createButton(parent, ID_NO,
                Messages.getString("DeleteScriptDlg.1"), false); //$NON-NLS-1$
    }

    /**
     * (non-Javadoc)
     * @see org.eclipse.jface.dialogs.Dialog#buttonPressed(int)
     */
    protected void buttonPressed(int buttonId) {
        // Ids other than ID_YES and ID_NO are ignored and the dialog stays open.
        switch (buttonId) {
            case ID_YES:
                yesPressed();
                break;
            case ID_NO:
                noPressed();
                break;
        }
    }

    /**
     * Called when the yes button is pressed.
     */
    protected void yesPressed() {
        // ID_YES is 0 and ID_NO is 1, the same values as Window.OK and Window.CANCEL, so closing
        // the shell by other means also reads as "no" to the caller of open().
        setReturnCode(ID_YES);
        close();
    }

    /**
     * Called when the no button is pressed.
     */
    protected void noPressed() {
        setReturnCode(ID_NO);
        close();
    }

    /**
     * (non-Javadoc)
     * @see org.eclipse.jface.window.Window#createContents(org.eclipse.swt.widgets.Composite)
     */
    protected Control createContents(Composite parent) {
        // The shell exists by the time createContents runs, so its title can be set here before
        // the children are built.
        getShell().setText(Messages.getString("DeleteScriptDlg.2")); //$NON-NLS-1$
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

        // Create image
        Label imgLbl = new Label(dlgArea, SWT.NULL);
        imgLbl.setImage(getShell().getDisplay().getSystemImage(
                SWT.ICON_QUESTION));

        // If no package uses the script, only a single-line question is shown and packageLV stays
        // null. Otherwise a wrapping label and the package list are added.
        if (packagesContaining.isEmpty()) {
            // Info if script is not used by any package
            Label lbl = new Label(dlgArea, SWT.NULL);
            // Build text
            StringBuffer bulder = new StringBuffer();
            bulder.append(Messages.getString("DeleteScriptDlg.3")) //$NON-NLS-1$
                    .append(script.getName()).append(Messages.getString("DeleteScriptDlg.4")); //$NON-NLS-1$
            lbl.setText(bulder.toString());
        } else {
            // Info if script is used by package(s)
            Label lbl = new Label(dlgArea, SWT.WRAP);
            // Build text
            StringBuffer bulder = new StringBuffer();
            bulder.append(Messages.getString("DeleteScriptDlg.5")) //$NON-NLS-1$
                    .append(script.getName()).append(Messages.getString("DeleteScriptDlg.6")); //$NON-NLS-1$
            lbl.setText(bulder.toString());

            // List with packages that use the script
            packageLV = new ListViewer(dlgArea);
            // The cast requires every input element to be an HTSPackage, which the constructor
            // guarantees.
            packageLV.setLabelProvider(new BaseLabelProvider() {

                public String getText(Object element) {
                    return ((HTSPackage) element).getName();
                }
            });
            packageLV.setContentProvider(new ArrayContentProvider());
            // The list is sorted by name, so the displayed order can differ from the project order
            // in packagesContaining.
            packageLV.setSorter(new UniversalViewerSorter(
                    new ChangeableNameComparator()));
            GridData gd = new GridData(GridData.FILL_BOTH);
            // The list spans both columns, so it sits below the icon and text at full width.
            gd.horizontalSpan = 2;
            packageLV.getList().setLayoutData(gd);

            // Set input
            packageLV.setInput(packagesContaining);
        }

        // Applied last so that every child created above gets the dialog font.
        applyDialogFont(dlgArea);
        return dlgArea;
    }

}
