package telmenix.action.script;

import telmenix.Messages;
import telmenix.action.SaveRunner;
import telmenix.action.TreeEntryAction;
import telmenix.app.TelmeNixApp;
import telmenix.dialog.RunScriptDlg;
import telmenix.dialog.SaveResourcesDlg;
import telmenix.editors.script.ScriptTreeEntry;
import telmenix.model.script.HTSScript;

import java.util.Vector;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.swt.widgets.Display;

/**
 * This class represents an action to run an HTS script
 *
 */
public class RunScriptAction extends TreeEntryAction {

    public static final String id = "RUN_ACTION";
    private HTSScript script;

    /**
     * Called by the GUI to create an action object
     *
     */
    public RunScriptAction(ScriptTreeEntry entry) {
        super(Messages.getString("RunScriptAction.1"), entry);
        // run() works on this field, set at construction; getScript() reads the tree entry at each
        // call.
        this.script = (HTSScript) entry.getWrappedObject();
        this.setId(id);
    }

    /**
     * Returns the script associated with this action
     *
     */
    public HTSScript getScript() {
        return (HTSScript) getTreeEntry().getWrappedObject();
    }

    /* -------------------- INHERITENCE -------------------- */

    public void run() {

        // A null wrapped object makes running a no-op.
        if (script == null) return;

        // check if either the urf file and/or the script are modified
        // and prompt the user to save them.
        Vector modified = new Vector(2);

        // Capacity 2, because at most the script and the project's URF file are offered.
        if (script.isModified()) modified.add(script);

        // The project's URF file is offered for saving together with the script.
        if (TelmeNixApp.getInstance()
                .getInput()
                .getURFFile()
                .isModified())
            modified.add(TelmeNixApp.getInstance().getInput().getURFFile());

        if (!modified.isEmpty()) {
            SaveResourcesDlg saveDlg =
                new SaveResourcesDlg(
                    Display.getDefault().getActiveShell(), modified);

            // Only Window.CANCEL stops here; any other result goes on to save.
            int result = saveDlg.open();

            // don't do anything if the user selects CANCEL
            if (result == org.eclipse.jface.window.Window.CANCEL) return;

            // save specified files
            try {
                // Runs in the UI thread and cannot be cancelled; a failed save stops the run.
                ProgressMonitorDialog pdlg = new ProgressMonitorDialog(
                        Display.getCurrent().getActiveShell());
                pdlg.run(false, false,
                        new SaveRunner(saveDlg.getElementsToDiscard(),
                                saveDlg.getElementsToSave()));
            } catch (Throwable e) {
                SaveRunner.showError(Messages.getString("RunScriptAction.4"), e);
                return;
            }
        }

        // A script with no commands is refused before its valid state is checked.
        if (script.getNumOfCommands() == 0) {
            MessageDialog.openError(null,
                Messages.getString("RunScriptAction.2"),
                Messages.getString("RunScriptAction.3"));
            return;

        } else if (script.getValidState() == 1) {
            // script is invalid
            MessageDialog.openError(null,
                Messages.getString("RunScriptAction.4"),
                Messages.getString("RunScriptAction.5") + script.getMessage());
            return;

        } else if (script.getValidState() == 2) {
            // script is valid but has warnings
            MessageDialog.openWarning(null,
                Messages.getString("RunScriptAction.6"), script.getMessage());
        }

        // Reached for any valid state other than 1; state 2 shows its warning first.
        RunScriptDlg dlg = new RunScriptDlg(
                Display.getCurrent().getActiveShell(), script);
        dlg.open();
    }

}
