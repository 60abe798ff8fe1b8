/*
 * Deletes the script behind a tree entry. First it lets the user save or discard modified
 * packages, then it asks for confirmation. When the project's deleteScript succeeds, any packages
 * still modified are saved without asking and the entry is removed from its parent in the tree.
 * Otherwise the user is told the script was not deleted. getModifiedPackages reduces the project's
 * modified resources to packages and is called both before and after the deletion.
 */
package telmenix.action.script;

import telmenix.Messages;
import telmenix.action.SaveRunner;
import telmenix.action.TreeEntryAction;
import telmenix.app.TelmeNixApp;
import telmenix.dialog.DeleteScriptDlg;
import telmenix.dialog.SaveResourcesDlg;
import telmenix.editors.script.ScriptTreeEntry;
import telmenix.model.pack.HTSPackage;
import telmenix.model.script.HTSScript;

import java.util.Iterator;
import java.util.Vector;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.swt.widgets.Display;

/**
 * This class represents an action for deleting an HTS script
 *
 */
public class DeleteScriptAction extends TreeEntryAction {

    public static final String id  = "DELTE_SCRIPT_ACTION";

    /**
     * Called by the GUI to create an action object
     *
     */
    public DeleteScriptAction(ScriptTreeEntry entry) {
        super(Messages.getString("DeleteScriptAction.1"), entry);
        this.setId(id);
    }

    /**
     * Returns the script associated with this action
     *
     */
    protected HTSScript getScript() {
        // The tree entry must wrap an HTSScript; any other wrapped object throws
        // ClassCastException here.
        return (HTSScript) getTreeEntry().getWrappedObject();
    }

    /* -------------------- INHERITENCE -------------------- */

    public void run() {

        // check if we should save packages before deleting the script
        Vector modifiedPaks = getModifiedPackages();

        if (!modifiedPaks.isEmpty()) {

            SaveResourcesDlg dlg = new SaveResourcesDlg(
                    Display.getDefault().getActiveShell(), modifiedPaks);
            // Any result other than 0 counts as cancel, so nothing is saved or deleted.
            if (dlg.open() != 0) return;

            Vector toSave = dlg.getElementsToSave();
            Vector toDiscard = dlg.getElementsToDiscard();

            try {
                ProgressMonitorDialog pdlg = new ProgressMonitorDialog(
                        Display.getCurrent().getActiveShell());
                // Runs in the UI thread and cannot be cancelled; a save error aborts before the
                // confirmation dialog appears.
                pdlg.run(false, false, new SaveRunner(toDiscard, toSave));
            } catch (Throwable e) {
                SaveRunner.showError(Messages.getString("DeleteScriptAction.2"), e);
                return;
            }
        }

        // get user confirmation before deleting the script
        DeleteScriptDlg dlg = new DeleteScriptDlg(
                Display.getCurrent().getActiveShell(),
                TelmeNixApp.getInstance().getInput(),
                getScript());
        if (dlg.open() == IDialogConstants.CANCEL_ID) return;

        // Modified packages are collected again because the deletion can leave packages modified
        // that were clean at the first prompt; these are saved without asking.
        if (TelmeNixApp.getInstance().getInput().deleteScript(getScript())) {
            // save modified packages
            modifiedPaks = getModifiedPackages();

            if (!modifiedPaks.isEmpty()) {
                try {
                    ProgressMonitorDialog pdlg = new ProgressMonitorDialog(
                            Display.getCurrent().getActiveShell());
                    // Nothing is discarded here. A save error is only reported, and the tree entry
                    // is still removed because the script is already deleted.
                    pdlg.run(false, false, new SaveRunner(new Vector(0), modifiedPaks));
                } catch (Throwable e) {
                    SaveRunner.showError(Messages.getString("DeleteScriptAction.2"), e);
                }
            }

            // update the tree
            getTreeEntry().getParent().removeChild(getTreeEntry());

        } else
            MessageDialog.openInformation(null,
                    Messages.getString("DeleteScriptAction.2"),
                    Messages.getString("DeleteScriptAction.3") + getScript().getName()
                    + Messages.getString("DeleteScriptAction.4"));

    }

    /**
     * Return a list of modified packages
     *
     */
    private Vector getModifiedPackages() {
        Vector modifiedResources = TelmeNixApp.getInstance().getInput().getModifiedResources();

        for (Iterator it = modifiedResources.iterator(); it.hasNext(); ) {
            Object obj = it.next();
            // Filtering uses Iterator.remove, which avoids a ConcurrentModificationException while
            // looping. An empty result makes run skip its save steps.
            if (!(obj instanceof HTSPackage)) it.remove();
        }

        return modifiedResources;
    }
}
