/*
 * Moves the selected script command one row down through the move helper inherited from
 * MoveAction, with the same label, icon and undo manager wiring as the other move actions.
 */
package telmenix.editors.script;

import telmenix.Messages;
import telmenix.model.hts.command.HTSCommand;
import telmenix.util.DefaultImageDescriptor;

import org.eclipse.jface.viewers.TableViewer;

class MoveDownAction extends MoveAction {
    MoveDownAction(TableViewer tv, ScriptUndoManager undoMngr) {
        super(
            Messages.getString("ScriptEditor.2"),
            Messages.getString("ScriptEditor.3"),
            new DefaultImageDescriptor(
                "arrow_down.gif"),
            new DefaultImageDescriptor(
                "arrow_down_dis.gif"),
            tv,
            undoMngr);
    }

    public void run() {
        HTSCommand toMove = getCurrentlySelected();

        // The last row has no row below it, so nothing happens there.
        if (toMove.getIndex() < getScript().getNumOfCommands() - 1)
            moveCommand(toMove, toMove.getIndex() + 1);
    }
}
