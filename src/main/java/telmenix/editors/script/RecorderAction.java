/*
 * Starts and stops recording, and turns each received command into a script row. run toggles the
 * receiver and starts it on a background thread. The receiver reports back through
 * runningStateChanged, which swaps the label, tooltip and icon. It also reports through
 * commandReceived, which appends the command, records its component id in the URF file, selects
 * the new row and records an undo step.
 */
package telmenix.editors.script;

import telmenix.Messages;
import telmenix.app.TelmeNixApp;
import telmenix.exception.TelmeNixException;
import telmenix.listener.CommandReceiverListener;
import telmenix.model.hts.command.HTSCommand;
import telmenix.model.hts.command.HTSComponentCommand;
import telmenix.model.recorder.HTSCommandReceiver;
import telmenix.model.script.HTSScript;
import telmenix.model.urf.URFFile;
import telmenix.util.DefaultImageDescriptor;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.Display;

class RecorderAction extends Action implements CommandReceiverListener {
    private TableViewer tv;
    private HTSCommandReceiver receiver;
    private ScriptUndoManager undoMngr;
    
    RecorderAction(TableViewer tv, HTSCommandReceiver receiver, ScriptUndoManager undoMngr) {
        super(Messages.getString("ScriptEditor.22"));
        setToolTipText(Messages.getString("ScriptEditor.23"));
        setImageDescriptor(new DefaultImageDescriptor("record.gif"));
        
        this.tv = tv;
        this.receiver = receiver;
        this.undoMngr = undoMngr;
        // Registering here makes the label and the script follow the receiver from the moment the
        // action exists.
        receiver.addListener(this);
    }
    
    public void run() {
        if(receiver.isRunning()) {
            receiver.stop();
        }
        else {
            // Starting runs off the UI thread, so any error dialog is posted back to the display
            // thread with asyncExec.
            Thread starter = new Thread() {
                public void run() {
                    try {
                        receiver.start();
                        // The undo history is cleared only after a successful start, so earlier
                        // steps cannot be undone once recording begins.
                        undoMngr.clear();
                    }
                    catch (final TelmeNixException e) {
                        Display.getDefault().asyncExec(new Runnable() {
                            public void run() {
                                MessageDialog.openError(
                                    null,
                                    Messages.getString("ScriptEditor.24"),
                                    Messages.getString("ScriptEditor.25") + e.getMessage());
                            }
                        });
                    }
                }
            };
        
            starter.start();
        }
    }
    
    public void runningStateChanged(boolean running) {
        // The icon switches to stop.gif while recording and back to record.gif otherwise, and the
        // text and tooltip are chosen the same way.
        setText(running ? Messages.getString("ScriptEditor.26") : Messages.getString("ScriptEditor.27"));
        setToolTipText(running ? Messages.getString("ScriptEditor.28") : Messages.getString("ScriptEditor.29"));
        setImageDescriptor(running ? new DefaultImageDescriptor("stop.gif") :
            new DefaultImageDescriptor("record.gif"));
    }
    
    /**
     * The command goes into the script first, and the undo step at the end records the index the
     * script gave it.
     */
    public void commandReceived(HTSCommand cmd) {
        ((HTSScript) tv.getInput()).addCommand(cmd);
        
        // Component commands also add their component id to the URF file, which is saved at once.
        // A failed save is reported to the user, and the command stays in the script.
        if (cmd instanceof HTSComponentCommand) {
            URFFile urf = TelmeNixApp.getInstance().getInput().getURFFile();
            
            urf.addId(((HTSComponentCommand) cmd).getComponentId());
            
            try {
                urf.save();
            }
            catch (final TelmeNixException e) {
                e.printStackTrace();
                Display.getDefault().asyncExec(new Runnable() {
                    public void run() {
                        MessageDialog.openError(
                            null,
                            Messages.getString("ScriptEditor.24"),
                            e.getMessage());
                    }
                });
            }
        }
        
        // Passing true makes the viewer reveal the new row as well as select it.
        tv.setSelection(new StructuredSelection(cmd), true);
        
        undoMngr.addUndoAdd(cmd, cmd.getIndex());
    }
}
