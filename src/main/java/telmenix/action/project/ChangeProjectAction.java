/*
 * Provides the action that opens the project dialog on the currently loaded project. It tracks
 * input changes so that it is enabled only while a project is loaded.
 */
package telmenix.action.project;

import telmenix.Messages;
import telmenix.app.TelmeNixApp;
import telmenix.dialog.ProjectDlg;
import telmenix.listener.InputListener;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.widgets.Display;

/**
 * This class represents an action for changing project properties
 *
 */
public class ChangeProjectAction extends Action implements InputListener {

    public static final String ID = "CHANGE_PROJECT_ACTION";

    /**
     * Called by the GUI to create the action object
     *
     */
    public ChangeProjectAction() {
        super(Messages.getString("ChangeProjectAction.1"));
        this.setId(ID);
        // Starts disabled; inputChanged enables it once a non-null project becomes the application
        // input.
        this.setEnabled(false);

        TelmeNixApp.getInstance().addInputListener(this);
    }

    /* -------------------- INHERITENCE -------------------- */

    public void run() {
        // The dialog receives the current project, which enabling ties to being non-null.
        ProjectDlg dlg = new ProjectDlg(
                Display.getDefault().getActiveShell(),
                TelmeNixApp.getInstance().getInput());
        dlg.open();
    }

    public void inputChanged(Object oldObj, Object newObj) {
        setEnabled(newObj != null);
    }

}
