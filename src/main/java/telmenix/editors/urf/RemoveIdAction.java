/*
 * A Delete-key action that removes all selected component ids from the table's URFFile and records
 * them for undo. It is enabled only when the selection is non-empty and the receiver is stopped.
 * This state is recomputed by the class's own selection listener and by an anonymous receiver
 * listener.
 */
package telmenix.editors.urf;

import telmenix.Messages;
import telmenix.listener.URFReceiverListener;
import telmenix.model.urf.URFFile;
import telmenix.model.urf.URFReceiver;
import telmenix.util.DefaultImageDescriptor;

import java.util.List;
import java.util.Vector;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;

/**
 * Action to remove a component id.
 */
class RemoveIdAction extends Action implements ISelectionChangedListener {

    private TableViewer tv;
    private URFReceiver receiver;
    private URFUndoManager undoMngr;

    RemoveIdAction(final TableViewer tv, final URFReceiver receiver,
            URFUndoManager undoMngr) {
        super(Messages.getString("URFEditor.4")); //$NON-NLS-1$
        setAccelerator(SWT.DEL);
        setToolTipText(Messages.getString("URFEditor.5")); //$NON-NLS-1$
        setImageDescriptor(new DefaultImageDescriptor("remove.gif")); //$NON-NLS-1$
        setDisabledImageDescriptor(new DefaultImageDescriptor("remove_dis.gif")); //$NON-NLS-1$
        this.tv = tv;
        this.receiver = receiver;
        this.undoMngr = undoMngr;
        // Sets the initial state once here; later updates come only from the two listeners.
        setEnabled(!tv.getSelection().isEmpty() && !receiver.isRunning());
        tv.addSelectionChangedListener(this);
        receiver.addListener(new URFReceiverListener() {
            public void runningStateChanged(boolean running) {
                // Takes the running flag from the event instead of calling receiver.isRunning.
                setEnabled(!tv.getSelection().isEmpty() && !running);
            }

            public void idsPublished(Vector ids) {
                return;
            }
        });
    }

    public void selectionChanged(SelectionChangedEvent event) {
        setEnabled(!tv.getSelection().isEmpty() && !receiver.isRunning());
    }

    public URFFile getUrf() {
        return (URFFile) tv.getInput();
    }

    public void run() {
        // The same selection list is passed to removeIds and then to addUndoDelete, which sorts it
        // in place and keeps it.
        List ids = ((StructuredSelection) tv.getSelection()).toList();
        getUrf().removeIds(ids);
        undoMngr.addUndoDelete(ids);

    }

}
