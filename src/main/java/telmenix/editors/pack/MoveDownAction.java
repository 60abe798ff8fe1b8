package telmenix.editors.pack;

import telmenix.Messages;
import telmenix.model.pack.PackageElement;
import telmenix.util.DefaultImageDescriptor;

import org.eclipse.jface.viewers.TableViewer;

/**
 * <code>Action</code> definition for moving the currently selected script one
 * position down in the list.
 */
class MoveDownAction extends MoveAction {

    /**
     * Creates a new <code>Action</code> object for moving the currently
     * selected script one position down in the list.
     * 
     * @param tv the table viewer instance used to display the package.
     * @param undoManager the undo manager used to store changes to the
     *            package.
     */
    MoveDownAction(TableViewer tv, PackageUndoManager undoManager) {
        super(Messages.getString("PackageEditor.2"), Messages
                .getString("PackageEditor.3"), new DefaultImageDescriptor(
                "arrow_down.gif"), new DefaultImageDescriptor(
                "arrow_down_dis.gif"), tv, undoManager);
    }

    /**
     * Moves the currently selected script one position down in the list.
     */
    public void run() {
        // getCurrentlySelected is provided by MoveAction.
        PackageElement toMove = getCurrentlySelected();
        int index = toMove.getIndex();
        // An element at the last index stays put; with three scripts, index 1 moves to 2 and index
        // 2 is left alone.
        if (index < getPackage().getNumberOfScripts() - 1) {
            index++;
            moveElement(toMove, index);
        }
    }
}
