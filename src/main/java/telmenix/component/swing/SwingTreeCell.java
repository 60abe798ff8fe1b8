/*
 * Represents one node path of a Swing JTree as a component of its own. It shares the parent tree's
 * AWT component and derives its id from the parent's id plus the path. Text is set by resolving
 * the tree's cell editor component for the path, starting an edit there, typing into that editor
 * and sending a key press. Clicks land at the centre of the path's on-screen bounds.
 */
package telmenix.component.swing;

import telmenix.Messages;
import telmenix.component.ComponentId;
import telmenix.component.IEditable;
import telmenix.component.ITreeCell;
import telmenix.component.MComponent;
import telmenix.exception.ComponentException;
import telmenix.exception.InvalidOperationException;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

public class SwingTreeCell extends SwingComponent implements ITreeCell {
	private TreePath path;

	public SwingTreeCell(SwingTree parent, TreePath path)
			throws ComponentException {
		// The name joins the parent's name, a localized text, the path's toString and a closing
		// parenthesis; the class and window names come from the parent's id.
		super(parent.getAWTComponent(), new ComponentId(parent.getComponentId()
				.getName()
				+ Messages.getString("SwingTreeCell.0")
				+ path.toString()
				+ ")", parent.getComponentId().getClassName(), parent
				.getComponentId().getWindowName()));
		this.path = path;
	}

	/**
	 * The cast holds because the constructor passes the parent tree's AWT component to the
	 * superclass.
	 */
	private JTree getTree() {
		return (JTree) this.getAWTComponent();
	}

	@Override
	public void setText(String text) throws ComponentException {
		assertEditable();
		// Checked before any editing starts, so a path the tree won't edit leaves the tree
		// untouched.
		if (!getTree().isPathEditable(path))
			throw new ComponentException(Messages.getString("SwingTreeCell.4"));
		// The editor component is resolved before editing starts, so an editor that cannot be
		// found fails before startEditingAtPath runs.
		final MComponent comp = getEditor();
		getTree().startEditingAtPath(path);
		if (comp instanceof IEditable) {
			((IEditable) comp).setText(text);
			// Sends key code 10, the AWT Enter code, with 0xffff, the AWT undefined-character
			// value.
			comp.pressKey((char)0xffff, 10, 0);
		} else {
			// Editing has already been started at the path when this is thrown.
			throw new InvalidOperationException(this, 18, true);
		}
	}

	private MComponent getEditor() throws ComponentException {
		// The editor is asked for the path's current selected, expanded, leaf and row state, so
		// the component matches what the tree would show.
		final Component c = getTree().getCellEditor().getTreeCellEditorComponent(getTree(), path.getLastPathComponent(), getTree().isPathSelected(path), getTree().isExpanded(path), getTree().getModel().isLeaf(path.getLastPathComponent()), getTree().getRowForPath(path));
		if (c == null) {
			throw new ComponentException(Messages.getString("SwingTreeCell.2"));
		}
		return getResolver().getMComponent(c, getComponentId());
	}

	private MComponent getRenderer() throws ComponentException {
		// Built like getEditor but from the cell renderer, and with hasFocus passed as false.
		final Component c = getTree().getCellRenderer().getTreeCellRendererComponent(getTree(), path.getLastPathComponent(), getTree().isPathSelected(path), getTree().isExpanded(path), getTree().getModel().isLeaf(path.getLastPathComponent()), getTree().getRowForPath(path), false);
		if (c == null) {
			throw new ComponentException(Messages.getString("SwingTreeCell.3"));
		}
		return getResolver().getMComponent(c, getComponentId());
	}

	@Override
	public void click(int numClicks, boolean left, int modifiers) throws ComponentException {
		final Rectangle rect = getTree().getPathBounds(path);
		// For bounds (10, 20, 80, 16) the click point is (50, 28).
		click(numClicks, left, modifiers, new Point(rect.x + rect.width/2, rect.y + rect.height/2)); 
	}
}
