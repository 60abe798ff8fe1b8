/*
 * Tree-entry action that asks for confirmation, then deletes the package wrapped by a package tree
 * entry from the application's input and removes the entry from its parent in the tree. If the
 * input refuses the deletion, the tree is left unchanged and an information dialog names the
 * package.
 */
package telmenix.action.pack;

import telmenix.Messages;
import telmenix.action.TreeEntryAction;
import telmenix.app.TelmeNixApp;
import telmenix.editors.pack.PackageTreeEntry;
import telmenix.model.pack.HTSPackage;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

public class DeletePackageAction extends TreeEntryAction {

	public static final String id = "DELTE_SCRIPT_ACTION";
	
	public DeletePackageAction(PackageTreeEntry treeEntry) {
		super(Messages.getString("DeletePackageAction.1"),treeEntry);
		setId(DeletePackageAction.id);
	}
	
	/**
	 * Assumes the tree entry wraps an HTSPackage; any other object fails the cast.
	 */
	protected HTSPackage getPackage() {
		return (HTSPackage)getTreeEntry().getWrappedObject();
	}
	
	public void run() {
		MessageDialog questionDlg = new MessageDialog(Display.getCurrent().getActiveShell(), 
													  Messages.getString("DeletePackageAction.2"),
													  null,
													  Messages.getString("DeletePackageAction.3") + getPackage().getName() + Messages.getString("DeletePackageAction.4"),
													  MessageDialog.QUESTION, 
													  new String[] {Messages.getString("DeletePackageAction.5"),Messages.getString("DeletePackageAction.6")},
													  0);

		// open() returns the pressed button's index, or -1 when closed with Esc; only index 0,
		// the first label, deletes the package.
		if(questionDlg.open() != 0) {
			return;
		}
		// The tree is updated only after the model confirms the deletion, so the two stay in step.
		if(TelmeNixApp.getInstance().getInput().deletePackage(getPackage())) {
			getTreeEntry().getParent().removeChild(getTreeEntry());
		} else {
			MessageDialog.openInformation(null,Messages.getString("DeletePackageAction.7"),Messages.getString("DeletePackageAction.8") + getPackage().getName() + Messages.getString("DeletePackageAction.9"));
		}		
	}
}
