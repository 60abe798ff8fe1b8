package telmenix.editors.pack;

import telmenix.Messages;
import telmenix.model.pack.PackageElement;
import telmenix.util.DefaultImageDescriptor;

import org.eclipse.jface.viewers.TableViewer;

/**
 * <code>Action</code> definition for moving the currently selected script to
 * the end of the list.
 */
class MoveBottomAction extends MoveAction {

    /**
     * Creates a new <code>Action</code> object for moving the currently
     * selected script to the end of the list.
     * 
     * @param tv the table viewer instance used to display the package.
     * @param undoManager the undo manager used to store changes to the
     *            package.
     */
    MoveBottomAction(TableViewer tv, PackageUndoManager undoManager) {
        super(Messages.getString("PackageEditor.6"), Messages
                .getString("PackageEditor.7"), new DefaultImageDescriptor(
                "arrow_bottom.gif"), new DefaultImageDescriptor(
                "arrow_bottom_dis.gif"), tv, undoManager);
    }

    /**
     * Moves the currently selected script to the end of the list.
     */
    public void run() {
        // getCurrentlySelected is provided by MoveAction.
        PackageElement toMove = getCurrentlySelected();
        // The last index is count - 1, e.g. 4 for five scripts; an element that is already last is
        // left where it is.
        if (toMove.getIndex() < getPackage().getNumberOfScripts() - 1)
            moveElement(toMove, getPackage().getNumberOfScripts() - 1);
    }
}
