/*
 * Inserts the clipboard's commands into the script at a position the user picks in a dialog, then
 * selects the pasted commands and records one undo step. The action is enabled only while the
 * shared clipboard holds nothing but HTSCommand objects. A listener on the clipboard tracks this,
 * and the listener is removed when the table is disposed.
 */
package telmenix.editors.script;

import telmenix.Messages;
import telmenix.dialog.PositionDlg;
import telmenix.listener.ClipboardListener;
import telmenix.model.hts.command.HTSCommand;
import telmenix.model.script.HTSScript;
import telmenix.util.Clipboard;

import java.util.Vector;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.Display;

class PasteAction extends Action {
    private TableViewer tv;
    private ScriptUndoManager undoMngr;

    PasteAction(TableViewer _tv, ScriptUndoManager _undoMngr) {
        super(Messages.getString("ScriptEditor.20"));
        setAccelerator(SWT.CTRL | 'V');

        tv = _tv;
        undoMngr = _undoMngr;

        // The listener reacts to changes, so the current clipboard contents set the starting
        // state.
        setEnabled(Clipboard.getInstance().containsOnlyClass(HTSCommand.class));
        final ClipboardListener listener = new ClipboardListener() {
            public void clipboardChanged(Clipboard clip) {
                setEnabled(clip.containsOnlyClass(HTSCommand.class));
            }
        };
        Clipboard.getInstance().addClipboardListener(listener);
        // The clipboard outlives the editor, so the listener goes with the editor's table.
        tv.getControl().addDisposeListener(new DisposeListener() {
            public void widgetDisposed(DisposeEvent e) {
                Clipboard.getInstance().removeClipboardListener(listener);
            }
        });
    }

    private HTSScript getScript() {
        return (HTSScript) tv.getInput();
    }

    public void run() {
        HTSCommand currentElement =
            (HTSCommand) ((StructuredSelection) tv.getSelection()).getFirstElement();

        // With no selection, the dialog is given -1 as the current position.
        int currentPos = -1;
        if (currentElement != null)
            currentPos = currentElement.getIndex();
            
        PositionDlg dlg = 
        	new PositionDlg(Display.getCurrent().getActiveShell(),  
						    Messages.getString("ScriptEditor.21"), 
						    getScript().getNumOfCommands(), 
						    currentPos);

        // Cancelling the dialog leaves the script and the undo history untouched.
        if (dlg.open() == Window.OK) {
			int mode = Clipboard.getInstance().getMode();
			Vector original = Clipboard.getInstance().getElements();
			
			// mode 1: the clipboard holds copies, so paste fresh clones
			if(mode == 1) {
				Vector copy = new Vector(original.size()); 
				for (int i = 0; i < original.size(); i++)
					copy.add(((HTSCommand) original.get(i)).clone());
				getScript().addCommands(copy, dlg.getPosition());

				// The undo step gets the clones rather than the clipboard's objects, so undo
				// removes exactly what was inserted.
				undoMngr.addUndoPaste(copy, dlg.getPosition(), true);
				tv.setSelection(new StructuredSelection(copy));
			} 
			else {
				// In any other mode the clipboard's own command objects go into the script, and
				// the undo step is flagged false instead of true.
				getScript().addCommands(original, dlg.getPosition());
				undoMngr.addUndoPaste(original, dlg.getPosition(), false);
				tv.setSelection(new StructuredSelection(original));
			}
	}
    }

}
