/*
 * Tree-entry action that runs the wrapped package after making sure its files are saved and it is
 * runnable. It gathers every modified resource the run depends on, namely the package, the input's
 * URF file and the package's scripts. The user chooses what to save or discard, and that choice is
 * applied in a progress dialog. Packages with no scripts or an invalid state are then refused, and
 * otherwise the run dialog opens for the package.
 */
package telmenix.action.pack;

import telmenix.Messages;
import telmenix.action.SaveRunner;
import telmenix.action.TreeEntryAction;
import telmenix.app.TelmeNixApp;
import telmenix.dialog.RunPackageDlg;
import telmenix.dialog.SaveResourcesDlg;
import telmenix.editors.pack.PackageTreeEntry;
import telmenix.model.pack.HTSPackage;
import telmenix.model.script.HTSScript;

import java.util.Vector;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.swt.widgets.Display;

public class RunPackageAction extends TreeEntryAction {
	
	public static final String id = "RUN_ACTION";
	
	public RunPackageAction(PackageTreeEntry packageTreeEntry) {
		super(Messages.getString("RunPackageAction.1"),packageTreeEntry);
		setId(RunPackageAction.id);
	}
	
	public void run() {
		HTSPackage pack = (HTSPackage)getTreeEntry().getWrappedObject();
		
		if(pack == null) {
			return;
		}
		
		// Holds the modified resources in order: the package, the URF file, then the scripts in
		// the package's order.
		Vector modified = new Vector();
		if(pack.isModified()) {
			modified.add(pack);
		}
		if(TelmeNixApp.getInstance().getInput().getURFFile().isModified()) {
			modified.add(TelmeNixApp.getInstance().getInput().getURFFile());
		}
		Vector scripts = pack.getScripts();
		for(int i = 0; i < scripts.size(); i++) {
			if(((HTSScript)scripts.get(i)).isModified()) {
				modified.add(scripts.get(i));
			}
		}
		
		if(!modified.isEmpty()) {
			SaveResourcesDlg saveDlg = new SaveResourcesDlg(Display.getDefault().getActiveShell(),modified);
			int result = saveDlg.open();
			// 1 means the dialog was cancelled
			if(result == 1) {
				return;
			}
			try {
				// With fork and cancelable both false, the save runs on the UI thread and cannot
				// be interrupted from the dialog.
				new ProgressMonitorDialog(Display.getCurrent().getActiveShell()).run(false,false,new SaveRunner(saveDlg.getElementsToDiscard(),saveDlg.getElementsToSave()));
			} catch (Throwable t) {
				// failures while saving are reported and the run is not started
				SaveRunner.showError(Messages.getString("RunPackageAction.4"), t);
				return;
			}
		}
		
		// An empty package is rejected even when nothing needed saving.
		if(pack.getNumberOfScripts() == 0) {
			MessageDialog.openError(null,Messages.getString("RunPackageAction.2"),Messages.getString("RunPackageAction.3"));			
			return;
		}
		// 1 means the package is invalid
		if(pack.getValidState() == 1) {
			MessageDialog.openError(null,Messages.getString("RunPackageAction.4"),Messages.getString("RunPackageAction.5") + pack.getMessage());
			return;
		}
		pack.getValidState(); //this method sets the message text of the package.
		RunPackageDlg dlg = new RunPackageDlg(Display.getDefault().getActiveShell(),pack);
		dlg.open();
	}
}
