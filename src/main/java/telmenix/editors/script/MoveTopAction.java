/*
 * Moves the selected script command to the first row through the move helper inherited from
 * MoveAction.
 */
package telmenix.editors.script;

import telmenix.Messages;
import telmenix.model.hts.command.HTSCommand;
import telmenix.util.DefaultImageDescriptor;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.TableViewer;

class MoveTopAction extends MoveAction implements ISelectionChangedListener {
    MoveTopAction(TableViewer tv, ScriptUndoManager undoMngr) {
        super(
            Messages.getString("ScriptEditor.4"),
            Messages.getString("ScriptEditor.5"),
            new DefaultImageDescriptor(
                "arrow_top.gif"),
            new DefaultImageDescriptor(
                "arrow_top_dis.gif"),
            tv,
            undoMngr);
    }

    public void run() {
        HTSCommand toMove = getCurrentlySelected();

        // A command already at index 0 is skipped, and one at 3 is passed to moveCommand with
        // target 0.
        if (toMove.getIndex() > 0)
            moveCommand(toMove, 0);
    }
}
