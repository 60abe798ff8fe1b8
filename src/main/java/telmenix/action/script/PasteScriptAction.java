package telmenix.action.script;

import telmenix.Messages;
import telmenix.action.TreeEntryAction;
import telmenix.app.TelmeNixApp;
import telmenix.editors.script.ScriptTreeDir;
import telmenix.exception.TelmeNixException;
import telmenix.listener.ClipboardListener;
import telmenix.model.script.HTSScript;
import telmenix.util.Clipboard;

import org.eclipse.jface.dialogs.MessageDialog;

/**
 * This class represents an action to paste an HTS script into a package
 *
 */
public class PasteScriptAction extends TreeEntryAction implements ClipboardListener {

    /**
     * Called by the GUI to create an action object
     *
     */
    public PasteScriptAction(ScriptTreeDir entry) {
        super(Messages.getString("PasteScriptAction.0"), entry);
        // Enabled only while the clipboard holds nothing but HTSScript objects, which makes the
        // cast in run() hold.
        setEnabled(Clipboard.getInstance().containsOnlyClass(HTSScript.class));
    }

    /**
     * Returns the directory associated with this action
     *
     */
    private ScriptTreeDir getScriptDir() {
        return (ScriptTreeDir) getTreeEntry();
    }

    /* -------------------- INHERITENCE -------------------- */

    public void run() {
        // paste a copy of the clipboard to the directory
        try {
            // Only the first clipboard element is pasted, even when several scripts are held.
            HTSScript newScript = TelmeNixApp.getInstance().getInput().copyScript(
                    (HTSScript)Clipboard.getInstance().getElements().get(0));
            // The tree gets the new script only if copyScript succeeded.
            getScriptDir().addScript(newScript);
        } catch (TelmeNixException e) {
            MessageDialog.openError(null,
                    Messages.getString("PasteScriptAction.1"),
                    Messages.getString("PasteScriptAction.2") + e.getMessage());
        }
    }

    public void clipboardChanged(Clipboard clip) {
        // Keeps the enabled state matching the clipboard after construction.
        setEnabled(clip.containsOnlyClass(HTSScript.class));
    }
}
