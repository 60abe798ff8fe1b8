package telmenix.editors.pack;

import telmenix.Messages;
import telmenix.model.pack.PackageElement;
import telmenix.util.DefaultImageDescriptor;

import org.eclipse.jface.viewers.TableViewer;

/**
 * <code>Action</code> definition for moving the currently selected script to
 * the top of the list.
 */
class MoveTopAction extends MoveAction {

    /**
     * Creates a new <code>Action</code> object for moving the currently
     * selected script to the top of the list.
     * 
     * @param tv the table viewer instance used to display the package.
     * @param undoManager the undo manager used to store changes to the
     *            package.
     */
    MoveTopAction(TableViewer tv, PackageUndoManager undoManager) {
        super(Messages.getString("PackageEditor.4"), Messages
                .getString("PackageEditor.5"), new DefaultImageDescriptor(
                "arrow_top.gif"), new DefaultImageDescriptor(
                "arrow_top_dis.gif"), tv, undoManager);
    }

    /**
     * Moves the currently selected script to the top of the list.
     */
    public void run() {
        // getCurrentlySelected is provided by MoveAction.
        PackageElement toMove = getCurrentlySelected();
        // Index 0 is already the top, so no move is made for the first element.
        if (toMove.getIndex() > 0)
            moveElement(toMove, 0);
    }
}
