package telmenix.action.project;

import telmenix.Messages;
import telmenix.app.TelmeNixApp;
import telmenix.dialog.ProjectDlg;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;

/**
 * This class represents an action for creating a new project
 *
 */
public class NewProjectAction extends Action {

    public static final String ID = "NEWPROJECT_ACTION";

    /**
     * Called by the GUI to create the action object
     *
     */
    public NewProjectAction() {
        super(Messages.getString("NewProjectAction.1"));
        this.setId(ID);
    }

    /* -------------------- INHERITENCE -------------------- */

    public void run() {
        // The current project must close first; if the user cancels the save prompt, no project
        // dialog appears.
        if (!CloseProjectAction.closeProject()) return;

        ProjectDlg dlg = new ProjectDlg(
                Display.getCurrent().getActiveShell());

        int result = dlg.open();
        // Only OK installs the new project; on cancel no project is open, because the old one is
        // already closed.
        if (result == Window.OK)
            TelmeNixApp.getInstance().setInput(dlg.getProject());
    }

}
