package telmenix.action.script;

import telmenix.Messages;
import telmenix.action.TreeEntryAction;
import telmenix.app.TelmeNixApp;
import telmenix.editors.script.ScriptTreeDir;
import telmenix.exception.TelmeNixException;
import telmenix.model.script.HTSScript;

import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;

/**
 * This class represents an action for adding a new script to a project
 *
 */
public class NewScriptAction extends TreeEntryAction {

    public static final String ID = "NEWSCRIPT_ACTION";

    /**
     * Called by the GUI to create an action object
     *
     */
    public NewScriptAction(ScriptTreeDir dir) {
        super(Messages.getString("NewScriptAction.1"), dir);
        this.setId(ID);
    }

    /**
     * Helper method to convert the treeEntry into ScriptTreeDir object
     *
     */
    private ScriptTreeDir getScriptTreeDir() {
        return (ScriptTreeDir)getTreeEntry();
    }

    /**
     * Called by the GUI to run the action
     *
     */
    public void run() {

        // use name to create a new script
        InputDialog nameDlg = new InputDialog(Display.getCurrent().getActiveShell(),
            Messages.getString("NewScriptAction.2"), Messages.getString("NewScriptAction.3"), "",
            new IInputValidator() {
                // InputDialog calls this on each edit and allows OK only while it returns null.
                public String isValid(String text) {
                    String trimmed = text.trim();
                    // A name that is only whitespace is rejected.
                    if (trimmed.equals("")) return Messages.getString("NewScriptAction.6");
                    // The duplicate check uses the trimmed text.
                    if (TelmeNixApp.getInstance().getInput().containsScript(trimmed))
                        return Messages.getString("NewScriptAction.7") + trimmed
                               + Messages.getString("NewScriptAction.8");
                    return null;
                }
            });

        if (nameDlg.open() == Window.OK) {
            // create script and add it to the project
            String newScriptName = nameDlg.getValue().trim();

            // remove the .hts extension if the name contains it.
            if (newScriptName.length() > 4
                    && newScriptName.substring(
                            newScriptName.length() - 4, newScriptName.length())
                    .equalsIgnoreCase(".hts"))
                newScriptName = newScriptName.substring(0, newScriptName.length() - 4);

            // By here a trailing ".hts" in any case has been removed: "Login.HTS" becomes "Login".
            // A bare ".hts" has length 4 and is kept as it is.
            try {
                HTSScript newScript = TelmeNixApp.getInstance().getInput().createNewScript(newScriptName);
                // The tree is updated only after the project has created the script; on an
                // exception nothing is added.
                getScriptTreeDir().addScript(newScript);
            } catch (TelmeNixException e) {
                MessageDialog.openError(null,
                    Messages.getString("NewScriptAction.10"),
                    Messages.getString("NewScriptAction.11") + e.getMessage());
            }
        }
    }

}
