package telmenix.editors.script;

import telmenix.action.CopyTreeEntryAction;
import telmenix.action.script.DeleteScriptAction;
import telmenix.action.script.RenameScriptAction;
import telmenix.action.script.RunScriptAction;
import telmenix.app.TelmeNixApp;
import telmenix.editors.Changeable;
import telmenix.gui.TreeEntry;
import telmenix.listener.StateChangeListener;
import telmenix.model.script.HTSScript;

import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.graphics.Image;

/**
 * Tree entry of one script. Its label follows the script's name and valid state.
 */
public class ScriptTreeEntry extends TreeEntry implements StateChangeListener {

	public ScriptTreeEntry(TreeViewer tv, HTSScript script, ScriptTreeDir parent) {
		super(tv, script, parent);
		script.addStateChangeListener(this);
	}

	private HTSScript getScript() {
		return (HTSScript) getWrappedObject();
	}

	/**
	 * The context menu offers run, copy, rename and delete.
	 */
	public MenuManager getContextMenu(TreeViewer tv) {
		MenuManager mngr = new MenuManager();
		mngr.add(new RunScriptAction(this));
		mngr.add(new CopyTreeEntryAction(this));
		mngr.add(new RenameScriptAction(this));
		mngr.add(new DeleteScriptAction(this));
		return mngr;
	}

	public String getName() {
		return getScript().getName();
	}

	public Image getImage() {
		// 0 = valid, 1 = error, 2 = warning
		switch (getScript().getValidState()) {
		case 1:
			return TelmeNixApp.getInstance().getImage("script_error.gif"); //$NON-NLS-1$
		case 2:
			return TelmeNixApp.getInstance().getImage("script_warning.gif"); //$NON-NLS-1$
		default:
			return TelmeNixApp.getInstance().getImage("script.gif"); //$NON-NLS-1$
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
