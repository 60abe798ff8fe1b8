/*
 * Provides the action that opens the coverage dialog. Its enabled state follows whether a project
 * is loaded as the application input.
 */
package telmenix.action.project;

import telmenix.Messages;
import telmenix.app.TelmeNixApp;
import telmenix.dialog.CoverageDlg;
import telmenix.listener.InputListener;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.widgets.Display;

/**
 * This class represents an action to view coverage
 *
 */
public class CoverageAction extends Action implements InputListener {

    public CoverageAction() {
        super(Messages.getString("CoverageAction.0"));
        setEnabled(false);

        TelmeNixApp.getInstance().addInputListener(this);
    }

    public void run() {
        new CoverageDlg(Display.getDefault().getActiveShell()).open();
    }

    /*---------- INHERITENCE ----------*/

    public void inputChanged(Object oldObj, Object newObj) {
        // A null new input means no project is open, so coverage cannot be viewed.
        setEnabled(newObj != null);
    }

}
