/*
 * Deletes every selected command from the script in one call and hands the same list to the undo
 * manager as one delete step. The action is bound to the Delete key and is enabled while the table
 * has a selection.
 */
package telmenix.editors.script;

import telmenix.Messages;
import telmenix.model.script.HTSScript;
import telmenix.util.DefaultImageDescriptor;

import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;

class RemoveCommandAction extends Action {
    private TableViewer tv;
    private ScriptUndoManager undoMngr;

    RemoveCommandAction(TableViewer _tv, ScriptUndoManager _undoMngr) {
        super(Messages.getString("ScriptEditor.16"));
        setAccelerator(SWT.DEL);
        setToolTipText(Messages.getString("ScriptEditor.17"));
        setImageDescriptor(new DefaultImageDescriptor("remove.gif"));
        setDisabledImageDescriptor(
            new DefaultImageDescriptor("remove_dis.gif"));

        tv = _tv;
        undoMngr = _undoMngr;

        // The listener only covers later changes, so the current selection sets the starting
        // state.
        setEnabled(!tv.getSelection().isEmpty());
        tv.addSelectionChangedListener(new ISelectionChangedListener() {
            public void selectionChanged(SelectionChangedEvent e) {
                setEnabled(!tv.getSelection().isEmpty());
            }
        });
    }

    private HTSScript getScript() {
        return (HTSScript) tv.getInput();
    }

    public void run() {
        List commands = ((StructuredSelection) tv.getSelection()).toList();

        // The same selection list is used for the removal and for the undo step, so undo gets
        // exactly the command objects that were removed.
        getScript().removeCommands(commands);

        undoMngr.addUndoDelete(commands);
    }
}
