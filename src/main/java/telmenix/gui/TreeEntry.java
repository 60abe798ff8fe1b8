package telmenix.gui;

import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.graphics.Image;

/**
 * An entry of the project tree. It wraps a model object (a script, a package, a list of
 * them ...). Entries compare by identity, so two entries for equal objects stay apart.
 */
public class TreeEntry {
	private TreeViewer tv;
	private Object wrapped;
	private TreeNodeContainer parent;

	/**
	 * @param tv the viewer showing this entry
	 * @param wrapped the model object of this entry
	 * @param parent the parent entry, or null for the root
	 */
	public TreeEntry(TreeViewer tv, Object wrapped, TreeNodeContainer parent) {
		this.tv = tv;
		this.wrapped = wrapped;
		this.parent = parent;
	}

	public Object getWrappedObject() {
		return wrapped;
	}

	public TreeNodeContainer getParent() {
		return parent;
	}

	public TreeViewer getTreeViewer() {
		return tv;
	}

	/**
	 * The text shown in the tree.
	 */
	public String getName() {
		return String.valueOf(wrapped);
	}

	/**
	 * The image shown in the tree, null for none.
	 */
	public Image getImage() {
		return null;
	}

	/**
	 * The context menu of this entry, built on each call; null for none.
	 */
	public MenuManager getContextMenu(TreeViewer tv) {
		return null;
	}
}
