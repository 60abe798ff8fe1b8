/*
 * Renames the script behind a tree entry. run first offers to save or discard modified packages,
 * then asks for a new name and strips a trailing .hts. It then renames the script and finally
 * saves, without asking, whatever packages are modified afterwards. getModifiedPackages reduces
 * the project's modified resources to HTSPackage instances.
 */
package telmenix.action.script;

import telmenix.Messages;
import telmenix.action.SaveRunner;
import telmenix.action.TreeEntryAction;
import telmenix.app.TelmeNixApp;
import telmenix.dialog.SaveResourcesDlg;
import telmenix.editors.script.ScriptTreeEntry;
import telmenix.model.pack.HTSPackage;
import telmenix.model.script.HTSScript;

import java.util.Iterator;
import java.util.Vector;

import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;

/**
 * This class represents an action for renaming a script
 *
 */
public class RenameScriptAction extends TreeEntryAction {

    /**
     * Called by the GUI to create the action object
     *
     */
    public RenameScriptAction(ScriptTreeEntry entry) {
        super(Messages.getString("RenameScriptAction.0"), entry);
    }

    /**
     * Returns the script corresponding to this action
     *
     */
    private HTSScript getScript() {
        // The entry must be a ScriptTreeEntry wrapping an HTSScript, otherwise a
        // ClassCastException is thrown.
        return (HTSScript)((ScriptTreeEntry)getTreeEntry()).getWrappedObject();
    }

    /* -------------------- INHERITENCE -------------------- */

    public void run() {

        // check if the script's package is modified -> save them first
        Vector modifiedPaks = getModifiedPackages();

        if (!modifiedPaks.isEmpty()) {

            SaveResourcesDlg dlg = new SaveResourcesDlg(
                    Display.getDefault().getActiveShell(), modifiedPaks);
            // Any result other than 0 cancels the rename before the name prompt is shown.
            if (dlg.open() != 0) return;

            Vector toSave = dlg.getElementsToSave();
            Vector toDiscard = dlg.getElementsToDiscard();

            try {
                ProgressMonitorDialog pdlg = new ProgressMonitorDialog(
                        Display.getCurrent().getActiveShell());
                // Runs in the UI thread and cannot be cancelled; a save error is reported and
                // stops the rename.
                pdlg.run(false, false, new SaveRunner(toDiscard, toSave));
            } catch (Throwable e) {
                SaveRunner.showError(Messages.getString("RenameScriptAction.8"), e);
                return;
            }
        }

        // ask for the script's new name
        InputDialog nameDlg = new InputDialog(Display.getCurrent().getActiveShell(),
                Messages.getString("RenameScriptAction.1"), Messages.getString("RenameScriptAction.2"),
                getScript().getName(),new IInputValidator() {
                    // Validation sees the trimmed text before the .hts suffix is stripped. So
                    // "a.hts" is checked against containsScript as written, while the script is
                    // later renamed to "a".
                    public String isValid(String text) {
                        String trimmed = text.trim();
                        if (trimmed.equals("")) return Messages.getString("RenameScriptAction.4");
                        if (TelmeNixApp.getInstance().getInput().containsScript(trimmed))
                            return Messages.getString("RenameScriptAction.5") + trimmed +
                                    Messages.getString("RenameScriptAction.6");
                        return null;
                    }});

        // For "Login.HTS" (length 9, over 4), the last four characters match .hts ignoring case,
        // so the name becomes "Login". A name of exactly ".hts" is kept, because its length is not
        // over 4.
        if (nameDlg.open() == Window.OK) {
            // rename the script
            String newScriptName = nameDlg.getValue().trim();

            // remove the .hts extension if the name contains it.
            if (newScriptName.length() > 4
                    && newScriptName.substring(
                            newScriptName.length() - 4,
                            newScriptName.length()).equalsIgnoreCase(".hts"))
                newScriptName = newScriptName.substring(0, newScriptName.length()-4);

            // rename signals failure by returning false. The error dialog is the only reaction,
            // and the save step below still runs.
            if (!getScript().rename(newScriptName)) {
                MessageDialog.openError(null,
                    Messages.getString("RenameScriptAction.8"),
                    Messages.getString("RenameScriptAction.9"));
            }
        }

        // save the packages modified by the rename
        modifiedPaks = getModifiedPackages();

        // This runs whether or not the name dialog was confirmed or the rename succeeded. Nothing
        // is discarded, and a save error is only reported.
        if (!modifiedPaks.isEmpty()) {
            try {
                ProgressMonitorDialog pdlg = new ProgressMonitorDialog(
                        Display.getCurrent().getActiveShell());
                pdlg.run(false, false, new SaveRunner(new Vector(0), modifiedPaks));
            } catch (Throwable e) {
                SaveRunner.showError(Messages.getString("RenameScriptAction.8"), e);
            }
        }
    }

    /**
     * Get the list of modified packages in this project
     *
     */
    private Vector getModifiedPackages() {
        Vector modifiedResources = TelmeNixApp.getInstance().getInput().getModifiedResources();

        for (Iterator it = modifiedResources.iterator(); it.hasNext(); ) {
            Object obj = it.next();
            // Non-package entries are removed through the iterator so the loop does not throw
            // ConcurrentModificationException. An empty result makes run skip both save steps.
            if (!(obj instanceof HTSPackage)) it.remove();
        }

        return modifiedResources;
    }
}
