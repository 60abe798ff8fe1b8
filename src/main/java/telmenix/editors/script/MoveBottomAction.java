/*
 * Moves the selected script command to the last row, using the selection, script and move helper
 * that MoveAction provides.
 */
package telmenix.editors.script;

import telmenix.Messages;
import telmenix.model.hts.command.HTSCommand;
import telmenix.util.DefaultImageDescriptor;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.TableViewer;

class MoveBottomAction extends MoveAction implements ISelectionChangedListener {
    MoveBottomAction(TableViewer tv, ScriptUndoManager undoMngr) {
        super(
            Messages.getString("ScriptEditor.6"),
            Messages.getString("ScriptEditor.7"),
            new DefaultImageDescriptor(
                "arrow_bottom.gif"),
            new DefaultImageDescriptor(
                "arrow_bottom_dis.gif"),
            tv,
            undoMngr);
    }

    public void run() {
        HTSCommand toMove = getCurrentlySelected();

        // With five commands the last index is 4, so a command already at 4 is left alone and one
        // at 2 is passed to moveCommand with target 4.
        if (toMove.getIndex() < getScript().getNumOfCommands() - 1)
            moveCommand(toMove, getScript().getNumOfCommands() - 1);
    }
}
