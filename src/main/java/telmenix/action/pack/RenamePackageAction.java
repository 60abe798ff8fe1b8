/*
 * Tree-entry action that renames the package wrapped by a tree entry through a dialog prefilled
 * with the package's current name. Blank names and names the input already contains are refused.
 * An accepted name is trimmed and stripped of a trailing ".pak" before the package's own rename is
 * tried, and a false result shows an error dialog.
 */
package telmenix.action.pack;

import telmenix.Messages;
import telmenix.action.TreeEntryAction;
import telmenix.app.TelmeNixApp;
import telmenix.editors.pack.PackageTreeEntry;
import telmenix.model.pack.HTSPackage;

import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

public class RenamePackageAction extends TreeEntryAction {
	
	public RenamePackageAction(PackageTreeEntry treeEntry) {
		super(Messages.getString("RenamePackageAction.0"),treeEntry);
	}
	
	private HTSPackage getPackage() {
		return (HTSPackage)getTreeEntry().getWrappedObject();
	}

	public void run() {		
		InputDialog nameDlg = new InputDialog(Display.getCurrent().getActiveShell(),
											  Messages.getString("RenamePackageAction.1"),
											  Messages.getString("RenamePackageAction.2"),
											  getPackage().getName(),
											  new IInputValidator() {
												  // Runs whenever the text changes; a non-null result
												  // is shown as the error and blocks OK.
												  public String isValid(String value) {
													  String trimmed = value.trim();
													  if(trimmed.equals("")) { //$NON-NLS-1$
														  return Messages.getString("RenamePackageAction.4");
													  } else if(TelmeNixApp.getInstance().getInput().containsPackage(trimmed)) {
														  return Messages.getString("RenamePackageAction.5")+trimmed+Messages.getString("RenamePackageAction.6");
													  }
													  return null;
												  }
											  }
		);
		if(nameDlg.open() == 0) {
			String newPackageName = nameDlg.getValue().trim();
			// Example: "  Net.pak " is trimmed to "Net.pak" and renamed to "Net"; a name of
			// exactly ".pak" is kept.
			if(newPackageName.length() > 4 &&
			   newPackageName.substring(newPackageName.length() - 4,newPackageName.length()).equalsIgnoreCase(".pak")) { //$NON-NLS-1$
				newPackageName = newPackageName.substring(0,newPackageName.length() - 4);
			}
			// Only the model is renamed here; the tree entry itself is not touched by this action.
			if(!getPackage().rename(newPackageName)) {
				MessageDialog.openError(null,Messages.getString("RenamePackageAction.8"),Messages.getString("RenamePackageAction.9"));
			}
		}
	}
}
