package telmenix.action.project;

import telmenix.Messages;
import telmenix.action.SaveRunner;
import telmenix.app.TelmeNixApp;
import telmenix.app.Project;
import telmenix.dialog.SaveResourcesDlg;
import telmenix.exception.TelmeNixException;
import telmenix.listener.InputListener;

import java.util.Vector;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.swt.widgets.Display;

/**
 * This class represents an action for closing a project
 *
 */
public class CloseProjectAction extends Action implements InputListener {

    public static final String ID = "CLOSE_PROJECT_ACTION";

    /**
     * Called by the GUI to create an action object
     *
     */
    public CloseProjectAction() {
        super(Messages.getString("CloseProjectAction.1"));
        this.setId(ID);
        // Reads the current input so the action starts enabled if a project is already open when
        // it is built.
        this.setEnabled(TelmeNixApp.getInstance().getInput() != null);

        TelmeNixApp.getInstance().addInputListener(this);
    }

    /**
     * Closes the current project, asking the user to save modified
     * resources first. Returns false if the user cancelled.
     */
    public static boolean closeProject() {
        Project project = TelmeNixApp.getInstance().getInput();

        // Having no open project counts as a successful close, so callers go on to open or create
        // one.
        if (project == null) return true;

        // check for modified resources
        Vector modifiedResources = project.getModifiedResources();

        if (!modifiedResources.isEmpty()) {
            SaveResourcesDlg dlg = new SaveResourcesDlg(
                    Display.getDefault().getActiveShell(), modifiedResources);
            // Any result other than 0 from the save prompt aborts the close and leaves the project
            // open.
            if (dlg.open() != 0) return false;

            Vector toSave = dlg.getElementsToSave();
            Vector toDiscard = dlg.getElementsToDiscard();

            try {
                ProgressMonitorDialog pdlg = new ProgressMonitorDialog(
                        Display.getCurrent().getActiveShell());
                // Runs in the UI thread and cannot be cancelled; an error while saving aborts the
                // close and leaves the project open.
                pdlg.run(false, false, new SaveRunner(toDiscard, toSave));
            } catch (Throwable e) {
                SaveRunner.showError(Messages.getString("CloseProjectAction.1"), e);
                return false;
            }
        }

        /* ------------ SAVE THE SESSION's INFORMATION ------------ */
        project.setEditedResources(
                TelmeNixApp.getInstance().getMainWindow().getEditedObjects());
        project.setActiveResource(
                TelmeNixApp.getInstance().getMainWindow().getActiveObject());

        // save the project entry-point
        try {
            // The edited and active resources are set just above, so they are in place when save()
            // runs.
            project.save();
        } catch (TelmeNixException e) {}

        // close the current project
        TelmeNixApp.getInstance().setInput(null);

        // Reached even when save() threw; the input is cleared in either case.
        return true;
    }

    /* -------------------- INHERITENCE -------------------- */

    public void run() {
        // The result is ignored here; only callers that open another project afterwards need it.
        closeProject();
    }

    public void inputChanged(Object oldObj, Object newObj) {
        setEnabled(newObj != null);
    }

}
