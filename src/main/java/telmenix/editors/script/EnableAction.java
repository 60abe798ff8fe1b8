/*
 * Restores disabled script commands: each selected HTSDisable wrapper is taken out of the script
 * and the command it holds is put back at the same index. The selected commands are handled in
 * index order, and only the wrappers that were actually replaced are handed to the undo manager,
 * as one enable step.
 */
package telmenix.editors.script;

import telmenix.Messages;
import telmenix.model.hts.command.CommandIndexComparator;
import telmenix.model.hts.command.HTSCommand;
import telmenix.model.hts.command.HTSDisable;
import telmenix.model.script.HTSScript;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;

class EnableAction extends Action {
    private TableViewer tv;
    private Comparator indexComparator;
    private ScriptUndoManager undoMngr;

    EnableAction(TableViewer _tv, ScriptUndoManager _undoMngr) {
        super(Messages.getString("ScriptEditor.33"));
        setAccelerator(SWT.CTRL | 'A');

        tv = _tv;
        undoMngr = _undoMngr;
        indexComparator = new CommandIndexComparator();

        // At construction the action starts enabled only for a single selected row, while the
        // listener below enables it for any non-empty selection.
        setEnabled(((StructuredSelection) tv.getSelection()).size() == 1);

        tv.addSelectionChangedListener(new ISelectionChangedListener() {
            public void selectionChanged(SelectionChangedEvent e) {
                setEnabled(!e.getSelection().isEmpty());
            }
        });
    }

    private HTSScript getScript() {
        return (HTSScript) tv.getInput();
    }

    public void run() {
        List cmds = ((StructuredSelection) tv.getSelection()).toList();
        // Sorting by index makes the wrappers get replaced from the top down; for example, rows 7
        // and 3 are handled as 3 and then 7.
        Collections.sort(cmds, indexComparator);

        Vector disabledCmds = new Vector(cmds.size());

        for (int i = 0; i < cmds.size(); i++) {
            HTSCommand cmd = (HTSCommand) cmds.get(i);
            if (cmd instanceof HTSDisable) {
                getScript().removeCommand(cmd);
                // The restored command is added at the wrapper's index, so it takes the row the
                // wrapper held.
                getScript().addCommand(((HTSDisable) cmd).getOrigCommand(), cmd.getIndex());
                disabledCmds.add(cmd);
            }
        }

        // A selection that holds no wrapper adds no undo step.
        if(!disabledCmds.isEmpty()) undoMngr.addUndoEnable(disabledCmds);
    }
}
