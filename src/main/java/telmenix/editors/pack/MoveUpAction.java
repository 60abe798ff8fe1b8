package telmenix.editors.pack;

import telmenix.Messages;
import telmenix.model.pack.PackageElement;
import telmenix.util.DefaultImageDescriptor;

import org.eclipse.jface.viewers.TableViewer;

/**
 * <code>Action</code> definition for moving the currently selected script one
 * position up in the list.
 */
class MoveUpAction extends MoveAction {

    /**
     * Creates a new <code>Action</code> object for moving the currently
     * selected script one position up in the list.
     * 
     * @param tv the table viewer instance used to display the package.
     * @param undoManager the undo manager used to store changes to the
     *            package.
     */
    MoveUpAction(TableViewer tv, PackageUndoManager undoManager) {
        super(Messages.getString("PackageEditor.0"), Messages
                .getString("PackageEditor.1"), new DefaultImageDescriptor(
                "arrow_up.gif"), new DefaultImageDescriptor("arrow_up_dis.gif"),
                tv, undoManager);
    }

    /**
     * Moves the currently selected script one position up in the list.
     */
    public void run() {
        // getCurrentlySelected is provided by MoveAction.
        PackageElement toMove = getCurrentlySelected();
        int index = toMove.getIndex();
        // Index 0 cannot move up; with index 3 the element moves to 2.
        if (index > 0) {
            index--;
            moveElement(toMove, index);
        }
    }
}
