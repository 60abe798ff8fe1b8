package telmenix.action;

import telmenix.gui.TreeEntry;

import org.eclipse.jface.action.Action;

/**
 * Base of the actions of the project tree's context menus; each works on one tree entry.
 */
public abstract class TreeEntryAction extends Action {
	private TreeEntry entry;

	/**
	 * @param text the action's label
	 * @param entry the tree entry the action works on
	 */
	public TreeEntryAction(String text, TreeEntry entry) {
		super(text);
		this.entry = entry;
	}

	public TreeEntry getTreeEntry() {
		return entry;
	}
}
