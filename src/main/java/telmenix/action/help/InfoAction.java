/*
 * Shows the information dialog, parented to the currently active shell, each time the action runs.
 */
package telmenix.action.help;

import telmenix.Messages;
import telmenix.dialog.InfoDlg;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.widgets.Display;

public class InfoAction extends Action {
	
	public InfoAction() {
		super(Messages.getString("InfoAction.0"));
	}
	
	public void run() {
		InfoDlg dlg = new InfoDlg(Display.getDefault().getActiveShell());
		dlg.open();
	}
}
