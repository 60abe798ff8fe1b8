/*
 * Toggles the URFReceiver between started and stopped and also listens to it. Label, tooltip and
 * icon follow the running state, and published ids are appended to the URFFile given through
 * setURFFile. Starting happens on a new thread, and the undo history is cleared after a successful
 * start. A start failure is shown in an error dialog posted to the UI thread.
 */
package telmenix.editors.urf;

import telmenix.Messages;
import telmenix.exception.TelmeNixException;
import telmenix.listener.URFReceiverListener;
import telmenix.model.urf.URFFile;
import telmenix.model.urf.URFReceiver;
import telmenix.util.DefaultImageDescriptor;

import java.util.Vector;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

/**
 * An action to start and stop the URF generation.
 */
class GeneratorAction extends Action implements URFReceiverListener {

    /**
     * Stays null until setURFFile is called; ids published before then are dropped.
     */
    private URFFile urf;
    private URFReceiver  receiver;
    private URFUndoManager undoMngr;

    GeneratorAction(URFReceiver receiver, URFUndoManager undoMngr) {
        super(Messages.getString("URFEditor.8")); //$NON-NLS-1$
        setToolTipText(Messages.getString("URFEditor.9")); //$NON-NLS-1$
        setImageDescriptor(new DefaultImageDescriptor("record.gif")); //$NON-NLS-1$
        this.receiver = receiver;
        this.undoMngr = undoMngr;
        receiver.addListener(this);
    }

    /**
     * Stopping runs on the calling thread. Starting runs on a separate thread, so the caller does
     * not wait for receiver.start.
     */
    public void run() {
        if (receiver.isRunning()) {
            receiver.stop();
        } else {
            // start in a separate thread
            Thread starter = new Thread() {
                public void run() {
                    try {
                        receiver.start();
                        // Reached only when start returns without throwing, and it runs on the
                        // starter thread.
                        undoMngr.clear();
                    } catch (TelmeNixException e) {
                        // open error
                        Display.getDefault().asyncExec(new Runnable() {
                            public void run() {
                                MessageDialog.openError(null,
                                        Messages.getString("URFEditor.10"),
                                        Messages.getString("URFEditor.11")
                                                + e.getMessage());
                            }
                        });
                    }
                }
            };
            starter.start();
        }
    }

    /**
     * Running shows text keys 12 and 14 with the stop icon; stopped shows keys 13 and 15 with the
     * record icon.
     */
    public void runningStateChanged(boolean running) {
        setText(running ? Messages.getString("URFEditor.12") //$NON-NLS-1$
                : Messages.getString("URFEditor.13")); //$NON-NLS-1$
        setToolTipText(running ? Messages.getString("URFEditor.14") //$NON-NLS-1$
                : Messages.getString("URFEditor.15")); //$NON-NLS-1$
        setImageDescriptor(running ? new DefaultImageDescriptor("stop.gif") //$NON-NLS-1$
                : new DefaultImageDescriptor("record.gif")); //$NON-NLS-1$
    }

    public void idsPublished(Vector ids) {
        if (urf == null)
            return;
        urf.addIds(ids);
    }

    public void setURFFile(URFFile urf) {
        this.urf = urf;
    }
}
