package telmenix.gui;

import java.util.Vector;

import org.eclipse.jface.viewers.TreeViewer;

/**
 * A tree entry with children. The children are created once, on first demand, and
 * afterwards changed only through addChild and removeChild.
 */
public abstract class TreeNodeContainer extends TreeEntry {
	private Vector children;

	public TreeNodeContainer(TreeViewer tv, Object wrapped, TreeNodeContainer parent) {
		super(tv, wrapped, parent);
	}

	/**
	 * Subclasses create the child entries here; called once.
	 */
	protected abstract Vector createChildren();

	public Vector getChildren() {
		if (children == null)
			children = createChildren();
		return children;
	}

	public boolean hasChildren() {
		return !getChildren().isEmpty();
	}

	/**
	 * Add a child entry and show it in the tree.
	 */
	public void addChild(TreeEntry child) {
		getChildren().add(child);
		getTreeViewer().add(this, child);
		getTreeViewer().reveal(child);
	}

	/**
	 * Remove a child entry from the tree.
	 */
	public void removeChild(TreeEntry child) {
		getChildren().remove(child);
		getTreeViewer().remove(child);
	}
}
