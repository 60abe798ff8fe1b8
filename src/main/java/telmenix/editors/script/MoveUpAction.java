/*
 * Moves the selected script command one row up through the move helper inherited from MoveAction.
 */
package telmenix.editors.script;

import telmenix.Messages;
import telmenix.model.hts.command.HTSCommand;
import telmenix.util.DefaultImageDescriptor;

import org.eclipse.jface.viewers.TableViewer;

class MoveUpAction extends MoveAction {
    MoveUpAction(TableViewer tv, ScriptUndoManager undoMngr) {
        super(
            Messages.getString("ScriptEditor.0"),
            Messages.getString("ScriptEditor.1"),
            new DefaultImageDescriptor(
                "arrow_up.gif"),
            new DefaultImageDescriptor(
                "arrow_up_dis.gif"),
            tv,
            undoMngr);
    }

    public void run() {
        HTSCommand toMove = getCurrentlySelected();

        // Index 0 is the top, so the first row stays in place, and a command at 4 is sent to 3.
        if (toMove.getIndex() > 0)
            moveCommand(toMove, toMove.getIndex() - 1);
    }
}
