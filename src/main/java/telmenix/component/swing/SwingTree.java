package telmenix.component.swing;

import telmenix.Messages;
import telmenix.component.ComponentId;
import telmenix.component.ICommandCreator;
import telmenix.component.IListCommandCreator;
import telmenix.component.ITree;
import telmenix.component.ITreeCell;
import telmenix.component.ListCommandCreatorHelper;
import telmenix.exception.ComponentException;
import telmenix.exception.ComponentNotFoundException;
import telmenix.exception.InvalidOperationException;
import telmenix.model.recorder.IHTSCommandReceiver;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

import javax.swing.JTree;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Wrapper around SwingTree component.
 * 
 */
public class SwingTree extends SwingComponent implements ITree {

	/**
	 * Command creator for trees
	 */
	protected class TreeCommandCreator extends SwingCommandCreator
			implements TreeSelectionListener, PropertyChangeListener, CellEditorListener, IListCommandCreator {

		private ListCommandCreatorHelper helper = new ListCommandCreatorHelper(this);

		/**
		 * Creates tree command creator
		 * @param tree - tree for which command creator will be created
		 * @param receiver - receiver to which commands may be sent.
		 */
		public TreeCommandCreator(SwingTree tree, IHTSCommandReceiver receiver) {
			super(tree, receiver);
			this.addListener(this);
			// Only the editor present at construction is hooked here. A later replacement is
			// picked up through the "cellEditor" property change.
			if (getTree().getCellEditor() != null)
				getTree().getCellEditor().addCellEditorListener(this);
		}

		/**
		 * @return tree as {@link JTree}
		 */
		private JTree getTree() {
			return (JTree) ((SwingTree)getMComponent()).getTree();
		}
		
		@Override
		public void valueChanged(TreeSelectionEvent e) {
			helper.selectionChanged();
		}

		@Override
		public void propertyChange(PropertyChangeEvent e) {
			// A newly set editor gets this creator as listener, so edits with it still produce
			// EDIT commands.
			if (e.getPropertyName().equals("cellEditor")) { //$NON-NLS-1$
				JTree tree = getTree();
				if (tree.getCellEditor() != null)
					addListener(tree.getCellEditor(), this);
			}
		}

		@Override
		public void editingCanceled(ChangeEvent e) {
			// nop
		}

		@Override
		public void editingStopped(ChangeEvent e) {
			// The editing path is read when editing stops and becomes the EDIT command's subitem
			// path.
			TreePath p = getTree().getEditingPath();
			Vector actionParams = new Vector(1);
			actionParams.add('"'+((TreeCellEditor) e.getSource()).getCellEditorValue().toString()+'"');
			publishActionCommand("EDIT", actionParams, convertToSubitemPath(p)); //$NON-NLS-1$
		}

		private Vector convertToSubitemPath(TreePath path) {
			int len = path.getPathCount();
			Vector ret = new Vector(len);
			for (int i = 0; i < len; i++) {
				// Each element is quoted, e.g. root "Root" and child "A" give ["\"Root\"",
				// "\"A\""].
				ret.add('"'+path.getPathComponent(i).toString()+'"');
			}
			return ret;
		}

		@Override
		public Object[] getSelection() {
			// A tree with no selection returns null paths. These become an empty array, so the
			// helper never receives null.
			return getTree().getSelectionPaths()==null?new TreePath[0]:getTree().getSelectionPaths();
		}

		@Override
		public Vector convertSelectionObjectToPath(Object selectionObject) {
			return convertToSubitemPath((TreePath) selectionObject);
		}
		
	}
	
	/**
	 * @param component
	 * @param id
	 */
	public SwingTree(JTree component, ComponentId id) {
		super(component, id);
	}



	private JTree getTree() {
		return (JTree) getAWTComponent();
	}
	
	/**
	 * Construct tree path from strings
	 * @param path
	 * @return tree path
	 * @throws ComponentNotFoundException
	 */
	private TreePath convertToTreePath(String[] path)
			throws ComponentNotFoundException {
		TreeModel model = getTree().getModel();
		Object parent = model.getRoot();
		if (parent == null)
			throw new ComponentNotFoundException(getComponentId(), Messages.getString("SwingTree.0")); //$NON-NLS-1$
		Vector modelElements = new Vector(path.length);
		modelElements.add(parent);

		// path must hold at least one element, and it must equal the root's text. Lookup starts at
		// the root and never skips it.
		if (!(path[0].equals(parent.toString()))) {
			throw new ComponentNotFoundException(getComponentId(), Messages.getString("SwingTree.1") + path[0] + Messages.getString("SwingTree.2")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}

		for (int i = 1; i < path.length; i++) {
			Object nextString = path[i];
			Object nextParent = null;
			// Children are matched by toString and the first match wins, so of several siblings
			// with the same text only the first is reachable.
			for (int j = 0; j < model.getChildCount(parent); j++) {
				if (nextString.equals(model.getChild(parent, j).toString())) {
					nextParent = model.getChild(parent, j);
					modelElements.add(nextParent);
					break;
				}
			}
			if (nextParent == null)
				throw new ComponentNotFoundException(getComponentId(), Messages.getString("SwingTree.3") + (i + 1) + Messages.getString("SwingTree.4") + path[i] + Messages.getString("SwingTree.5")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
			parent = nextParent;
		}
		// The TreePath is built from the model's own node objects, so it compares equal to the
		// paths the tree selects.
		return new TreePath(modelElements.toArray());
	}
	
	/**
	 * expand tree and scroll view to path
	 * @param path
	 */
	private void revealSubItem(TreePath path) {
		// The path is expanded before scrolling, so the target row exists when the tree scrolls to
		// it.
		getTree().expandPath(path);
		getTree().scrollPathToVisible(path);
	}

	/**
	 * Select subitems of this tree:
	 * 
	 * @param path
	 */
	@Override
	public void select(String[] path) throws ComponentException {

		assertEditable();
		
		TreePath tPath = convertToTreePath(path);
		// The click happens only when the path is not yet selected, so selecting an already
		// selected path sends no input.
		if (!getTree().getSelectionModel().isPathSelected(tPath)) {
			revealSubItem(tPath);
			ITreeCell cell = new SwingTreeCell(this, tPath);
			cell.click(1, true, 0);
		}
	}
	
	/**
	 * Deselect subtree of current tree with path {@code path} if selected
	 * @param path
	 * @throws ComponentException
	 */
	@Override
	public void deselect(String[] path) throws ComponentException {
		assertEditable();

		if (getTree().getSelectionModel().getSelectionMode() == TreeSelectionModel.SINGLE_TREE_SELECTION)
			throw new InvalidOperationException(this, 13, false);
		
		TreePath tPath = convertToTreePath(path);
		// deselect clicks only a selected path and addSelect only an unselected one. Both send the
		// same click with modifier 8.
		if (getTree().getSelectionModel().isPathSelected(tPath)) {
			revealSubItem(tPath);
			ITreeCell cell = new SwingTreeCell(this, tPath);
			cell.click(1, true, 8);
		}
	}

	/**
	 * Add select subtree of current tree with path {@code path} to
	 * current selection.
	 * @param path
	 * @throws ComponentException
	 */
	@Override
	public void addSelect(String[] path) throws ComponentException {
		assertEditable();

		if (getTree().getSelectionModel().getSelectionMode() == TreeSelectionModel.SINGLE_TREE_SELECTION)
			throw new InvalidOperationException(this, 21, false);
		
		TreePath tPath = convertToTreePath(path);
		if (! getTree().getSelectionModel().isPathSelected(tPath)) {
			revealSubItem(tPath);
			ITreeCell cell = new SwingTreeCell(this, tPath);
			cell.click(1, true, 8);
		}
	}

	
	/**
	 * Get subcell of current tree with path {@code path}
	 * @param path
	 * @return cell at given path
	 * @throws ComponentException
	 */
	@Override
	public ITreeCell getTreeCell(String[] path) throws ComponentException {
		// Unlike select, this does no editability check, but it still expands and scrolls the
		// tree.
		TreePath tPath = convertToTreePath(path);
		revealSubItem(tPath);
		return  new SwingTreeCell(this, tPath);
	}
	
	/**
	 * @param receiver - users of command creator
	 * @return command creator for this tree
	 */
	@Override
	public ICommandCreator initCommandCreator(IHTSCommandReceiver receiver) {
		return new TreeCommandCreator(this, receiver);
	}

}
