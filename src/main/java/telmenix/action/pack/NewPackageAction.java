/*
 * Tree-entry action that asks for a name, creates a package of that name in the application's
 * input and adds it to the package directory node it was built for. The dialog's validator rejects
 * blank names and names the input already contains. An accepted name is trimmed and loses a
 * trailing ".pak" before the package is created.
 */
package telmenix.action.pack;

import telmenix.Messages;
import telmenix.action.TreeEntryAction;
import telmenix.app.TelmeNixApp;
import telmenix.editors.pack.PackageTreeDir;
import telmenix.exception.TelmeNixException;
import telmenix.model.pack.HTSPackage;

import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

public class NewPackageAction extends TreeEntryAction {

	public static final String ID = "NEWPACKAGE_ACTION";
	
	public NewPackageAction(PackageTreeDir dir) {
		super(Messages.getString("NewPackageAction.1"),dir);
		setId(NewPackageAction.ID);
	}
	
	private PackageTreeDir getPackageTreeDir() {
		return (PackageTreeDir)getTreeEntry();
	}
	
	public void run() {
		
		InputDialog nameDlg = new InputDialog(Display.getCurrent().getActiveShell(),
											  Messages.getString("NewPackageAction.2"),
											  Messages.getString("NewPackageAction.3"),
											  "", //$NON-NLS-1$
											  new IInputValidator() {
												  // Returning null marks the text valid and enables
												  // OK; any returned string is shown as the error and
												  // keeps OK disabled.
												  public String isValid(String value) {
													  String trimmed = value.trim();
													  if(trimmed.equals("")) { //$NON-NLS-1$
														  return Messages.getString("NewPackageAction.6");
													  } else if(TelmeNixApp.getInstance().getInput().containsPackage(trimmed)) {
														  return Messages.getString("NewPackageAction.7")+trimmed+Messages.getString("NewPackageAction.8");
													  }
													  return null;
												  }
											  }
		);
		// 0 is the OK button; Cancel or closing the dialog creates nothing.
		if(nameDlg.open() == 0) {
			String newPackageName = nameDlg.getValue().trim();
			// The suffix check ignores case and needs more than four characters: "Data.PAK"
			// becomes "Data", while ".pak" alone is kept as is.
			if(newPackageName.length() > 4 &&
			   newPackageName.substring(newPackageName.length() - 4,newPackageName.length()).equalsIgnoreCase(".pak")) { //$NON-NLS-1$
				newPackageName = newPackageName.substring(0,newPackageName.length() - 4);
			}
			try {
				HTSPackage newPackage = TelmeNixApp.getInstance().getInput().createNewPackage(newPackageName);
				// The package is added to the tree only when createNewPackage returned without
				// throwing.
				getPackageTreeDir().addPackage(newPackage);
			} catch (TelmeNixException e) {
				  MessageDialog.openError(null,Messages.getString("NewPackageAction.10"),Messages.getString("NewPackageAction.11") + e.getMessage());
			}

		}
	}
}
