/*
 * An action bound to Ctrl+N that asks for a new component id through ComponentIdDlg. It adds the
 * id to the URFFile shown in the table, records an undo entry, and then reveals and selects the
 * id. A receiver listener keeps the action disabled while the URF receiver runs.
 */
package telmenix.editors.urf;

import telmenix.Messages;
import telmenix.component.ComponentId;
import telmenix.dialog.ComponentIdDlg;
import telmenix.listener.URFReceiverListener;
import telmenix.model.urf.URFFile;
import telmenix.model.urf.URFReceiver;
import telmenix.util.DefaultImageDescriptor;

import java.util.Vector;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;

/**
 * The action to add an id.
 */
class AddIdAction extends Action {

    private TableViewer tv;
    private URFUndoManager undoMngr;
    
    AddIdAction(TableViewer tv, URFReceiver receiver, URFUndoManager undoMngr) {
        super(Messages.getString("URFEditor.0")); //$NON-NLS-1$
        setAccelerator(SWT.CTRL | 'N');
        setToolTipText(Messages.getString("URFEditor.1")); //$NON-NLS-1$
        setImageDescriptor(new DefaultImageDescriptor("add.gif")); //$NON-NLS-1$
        setDisabledImageDescriptor(new DefaultImageDescriptor("add_dis.gif")); //$NON-NLS-1$
        this.tv = tv;
        this.undoMngr = undoMngr;
        // Enablement follows only the receiver's running flag; published ids are ignored by this
        // listener.
        receiver.addListener(new URFReceiverListener(){
            public void runningStateChanged(boolean running) {
                setEnabled(!running);
            }
            public void idsPublished(Vector ids) {
                return;
            }
        });
    }
    
    /**
     * Reads the table's current input on every call and assumes that input is a URFFile.
     */
    private URFFile getUrf() {
        return (URFFile)tv.getInput();
    }
    
    public void run() {
        ComponentIdDlg dlg = new ComponentIdDlg(Display.getCurrent().getActiveShell());

        // Cancelling the dialog leaves the file, the undo history and the selection untouched.
        if (dlg.open() == Window.OK) {
            ComponentId id = dlg.getId();
            getUrf().addId(id);
            undoMngr.addUndoAdd(id);
            tv.reveal(id);
            tv.setSelection(new StructuredSelection(id));
        }
    }
}
