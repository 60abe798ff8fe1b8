package telmenix.action.project;

import telmenix.Messages;
import telmenix.app.TelmeNixApp;
import telmenix.app.Project;
import telmenix.exception.TelmeNixException;

import java.io.File;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;

/**
 * This class represents an action for openning project
 *
 */
public class OpenProjectAction extends Action {

    public static final String id = "OPEN_ACTION";

    /**
     * Called by the GUI to create an action object
     *
     */
    public OpenProjectAction() {
        super(Messages.getString("OpenProjectAction.1"));
        this.setId(id);
    }

    /**
     * Takes a label from the caller and sets no ID, unlike the no-argument constructor.
     */
    public OpenProjectAction(String name) {
        super(name);
    }

    /**
     * This method is called to open a project or try to repair
     * the APF file if it is corrupted
     *
     * @param path : The path to the project's APF file
     */
    protected void openProject(String path) {
        // Cancelling the save prompt aborts the open and keeps the current project.
        if (!CloseProjectAction.closeProject()) return;

        Project p = null;
        try {
            p = new Project(path);
            // The input is set only if the constructor succeeds; an TelmeNixException leads to the
            // repair prompt.
            TelmeNixApp.getInstance().setInput(p);

        } catch (TelmeNixException e) {

            // check if the APF file is corrupt -> try to fix it
            boolean result = MessageDialog.openQuestion(null,
                Messages.getString("OpenProjectAction.2"),
                Messages.getString("OpenProjectAction.3")
                + e.getMessage()
                + Messages.getString("OpenProjectAction.4"));

            // Repair is tried only if the user answers yes; otherwise nothing is opened.
            if (result) {
                try {
                    // get full path to APF backup file
                    String backupDir = new File(path).getParent();
                    String backupName= new File(path).getName();
                    // The last four characters are replaced, so "proj.apf" becomes "proj.bak" in
                    // the same directory.
                    backupName = backupName.substring(0, backupName.length()-4) + ".bak";
                    String backupPath = backupDir + File.separator + backupName;

                    // copy corrupt file for record keeping
                    String corruptPath = path + ".corrupt";
                    // This result only chooses which message is shown later; a failed copy does
                    // not stop the restore.
                    boolean corruptFileExists = Project.copyFile(path, corruptPath);

                    // copy backup file over apf
                    result = Project.copyFile(backupPath, path);
                    // Without a copied backup the project is not opened, and the catch below shows
                    // the error.
                    if (!result) {
                        throw new TelmeNixException(
                                Messages.getString("OpenProjectAction.7")
                                + backupPath
                                + Messages.getString("OpenProjectAction.8"));
                    }

                    // open project now that apf is restored
                    p = new Project(path);
                    // If the restored file also fails to load, the same catch reports it.
                    TelmeNixApp.getInstance().setInput(p);

                    if (corruptFileExists) {
                        MessageDialog.openInformation(null,
                            Messages.getString("OpenProjectAction.9"),
                            Messages.getString("OpenProjectAction.10")
                            + Messages.getString("OpenProjectAction.11")
                            + corruptPath);
                    } else {
                        MessageDialog.openInformation(null,
                            Messages.getString("OpenProjectAction.12"),
                            Messages.getString("OpenProjectAction.13"));
                    }

                } catch (TelmeNixException e1) {
                    MessageDialog.openError(null,
                        Messages.getString("OpenProjectAction.14"),
                        Messages.getString("OpenProjectAction.15")
                        + e1.getMessage());
                }
            }
        }
    }

    /* -------------------- INHERITENCE -------------------- */

    public void run() {

        // Closes before the file dialog, so cancelling the file dialog leaves no project open.
        // openProject closes again, which then returns true at once.
        if (!CloseProjectAction.closeProject()) return;

        // ask the user for a project file
        FileDialog dlg = new FileDialog(
                Display.getCurrent().getActiveShell(), SWT.OPEN);
        dlg.setText(Messages.getString("OpenProjectAction.16"));
        // Only .apf project files are listed.
        dlg.setFilterExtensions(new String[] {"*.apf"});
        dlg.setFilterNames(new String[] {Messages.getString("OpenProjectAction.0")});
        String path = dlg.open();
        // null means the user cancelled the file dialog.
        if (path == null) return;

        openProject(path);
    }


}
