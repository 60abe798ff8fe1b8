package telmenix.editors.pack;

import telmenix.action.CopyTreeEntryAction;
import telmenix.action.pack.DeletePackageAction;
import telmenix.action.pack.RenamePackageAction;
import telmenix.action.pack.RunPackageAction;
import telmenix.app.TelmeNixApp;
import telmenix.editors.Changeable;
import telmenix.gui.TreeEntry;
import telmenix.listener.StateChangeListener;
import telmenix.model.pack.HTSPackage;

import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.graphics.Image;

/**
 * Tree entry of one package. Its label follows the package's name and valid state.
 */
public class PackageTreeEntry extends TreeEntry implements StateChangeListener {

	public PackageTreeEntry(TreeViewer tv, HTSPackage pack, PackageTreeDir parent) {
		super(tv, pack, parent);
		pack.addStateChangeListener(this);
	}

	private HTSPackage getPackage() {
		return (HTSPackage) getWrappedObject();
	}

	/**
	 * The context menu offers run, copy, rename and delete.
	 */
	public MenuManager getContextMenu(TreeViewer tv) {
		MenuManager mngr = new MenuManager();
		mngr.add(new RunPackageAction(this));
		mngr.add(new CopyTreeEntryAction(this));
		mngr.add(new RenamePackageAction(this));
		mngr.add(new DeletePackageAction(this));
		return mngr;
	}

	public String getName() {
		return getPackage().getName();
	}

	public Image getImage() {
		// 0 = valid, 1 = error, 2 = warning
		switch (getPackage().getValidState()) {
		case 1:
			return TelmeNixApp.getInstance().getImage("package_error.gif"); //$NON-NLS-1$
		case 2:
			return TelmeNixApp.getInstance().getImage("package_warning.gif"); //$NON-NLS-1$
		default:
			return TelmeNixApp.getInstance().getImage("package.gif"); //$NON-NLS-1$
		}
	}

	/**
	 * A new valid state (1) or name (2) updates the label.
	 */
	public void stateChanged(Changeable changed, int state, Object oldValue, Object newValue) {
		if ((state == 1 || state == 2) && !getTreeViewer().getControl().isDisposed())
			getTreeViewer().update(this, null);
	}
}
