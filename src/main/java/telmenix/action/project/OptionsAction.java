package telmenix.action.project;

import telmenix.Messages;
import telmenix.dialog.OptionsDlg;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.widgets.Display;

/**
 * This class represents an action for changing GUI options
 *
 */
public class OptionsAction extends Action {

    public OptionsAction() {
        super(Messages.getString("OptionsAction.0"));
    }

    /* -------------------- INHERITENCE -------------------- */

    public void run() {
        // Needs no open project, so it has no input listener and is never disabled.
        new OptionsDlg(Display.getCurrent().getActiveShell()).open();
    }

}
