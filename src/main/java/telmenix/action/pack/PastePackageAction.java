/*
 * Tree-entry action that pastes a copy of a clipboard package into the package directory node it
 * belongs to. It is enabled only while the clipboard holds nothing but HTSPackage objects, which
 * is checked at construction and again in clipboardChanged.
 */
package telmenix.action.pack;

import telmenix.Messages;
import telmenix.action.TreeEntryAction;
import telmenix.app.TelmeNixApp;
import telmenix.editors.pack.PackageTreeDir;
import telmenix.exception.TelmeNixException;
import telmenix.listener.ClipboardListener;
import telmenix.model.pack.HTSPackage;
import telmenix.util.Clipboard;

import org.eclipse.jface.dialogs.MessageDialog;

public class PastePackageAction extends TreeEntryAction 
								implements ClipboardListener {
	
	public PastePackageAction(PackageTreeDir dir) {
		super(Messages.getString("PastePackageAction.0"),dir);
		setEnabled(Clipboard.getInstance().containsOnlyClass(HTSPackage.class));
	}
	
	private PackageTreeDir getPackageDir() {
		return (PackageTreeDir)getTreeEntry();
	}
	
	public void run() {
		try {
			// Only the first clipboard element is copied, even when several packages are held.
			HTSPackage pack = (HTSPackage)Clipboard.getInstance().getElements().get(0);
			// The input makes the copy; the clipboard package itself is not added to the tree.
			HTSPackage newPack = TelmeNixApp.getInstance().getInput().copyPackage(pack);
			getPackageDir().addPackage(newPack);
		} catch (TelmeNixException e) {
			MessageDialog.openError(null,Messages.getString("PastePackageAction.1"),Messages.getString("PastePackageAction.2") + e.getMessage());
		}
		
	}

	public void clipboardChanged(Clipboard clip) {
		setEnabled(clip.containsOnlyClass(HTSPackage.class));
	}
	
}
