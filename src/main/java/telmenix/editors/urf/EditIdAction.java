/*
 * An action bound to Ctrl+E that replaces the single selected component id with an edited version.
 * Before editing, it offers to save or discard every modified resource. After the dialog, it swaps
 * the id in the URFFile, calls replaceId on the application input, saves whatever that replacement
 * modified, and records an undo change. It is enabled only while exactly one id is selected and
 * the receiver is stopped, and this is recomputed on selection changes and on receiver state
 * changes.
 */
package telmenix.editors.urf;

import telmenix.Messages;
import telmenix.action.SaveRunner;
import telmenix.app.TelmeNixApp;
import telmenix.component.ComponentId;
import telmenix.dialog.ComponentIdDlg;
import telmenix.dialog.SaveResourcesDlg;
import telmenix.listener.URFReceiverListener;
import telmenix.model.urf.URFFile;
import telmenix.model.urf.URFReceiver;
import telmenix.util.DefaultImageDescriptor;

import java.util.Vector;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;

/**
 * Action to edit a component id.
 */
class EditIdAction extends Action {

    private TableViewer tv;
    private URFUndoManager undoMngr;
    
    EditIdAction(final TableViewer tv, final URFReceiver receiver, URFUndoManager undoMngr) {
        super(Messages.getString("URFEditor.2")); //$NON-NLS-1$
        setAccelerator(SWT.CTRL | 'E');
        setToolTipText(Messages.getString("URFEditor.3")); //$NON-NLS-1$
        setImageDescriptor(new DefaultImageDescriptor("edit.gif")); //$NON-NLS-1$
        this.tv = tv;
        this.undoMngr = undoMngr;
        // Sets the initial state with the same rule the two listeners apply later: exactly one
        // selected element and no running receiver.
        setEnabled(((StructuredSelection)tv.getSelection()).size() == 1 && !receiver.isRunning());
        tv.addSelectionChangedListener(new ISelectionChangedListener() {
            public void selectionChanged(SelectionChangedEvent event) {
                setEnabled(((StructuredSelection)tv.getSelection()).size() == 1 && !receiver.isRunning());
            }
        });
        receiver.addListener(new URFReceiverListener() {
            public void runningStateChanged(boolean running) {
                // Uses the running flag delivered with the event rather than asking the receiver
                // again.
                setEnabled(((StructuredSelection)tv.getSelection()).size() == 1 && !running);
            }
            public void idsPublished(Vector ids) {
                return;
            }
        });
    }
    
    private URFFile getUrf() {
        return (URFFile)tv.getInput();
    }
    
    public void run() {
        // ask, if the user wants to save all modified resources
        Vector modifiedResources = 
            TelmeNixApp.getInstance().getInput().getModifiedResources();
                
        // Pending changes are resolved before editing, because the replacement below itself
        // modifies resources. Cancelling the save dialog, or any failure while saving, aborts the
        // edit before the id dialog opens.
        if(!modifiedResources.isEmpty()) {
            SaveResourcesDlg saveDlg = new SaveResourcesDlg(Display.getDefault()
                .getActiveShell(), modifiedResources);
            if(saveDlg.open() != Window.OK)
                return;
            Vector toSave = saveDlg.getElementsToSave();
            Vector toDiscard = saveDlg.getElementsToDiscard();
            try {
                // Runs on the UI thread without cancel (both flags false); any error aborts
                // the edit.
                new ProgressMonitorDialog(Display.getCurrent().getActiveShell())
                .run(false, false, new SaveRunner(toDiscard, toSave));
            } catch (Throwable t) {
                SaveRunner.showError(Messages.getString("URFEditor.20"), t); //$NON-NLS-1$
                return;
            }
    
        }
        // Relies on the enabled rule that exactly one id is selected.
        ComponentId oldId = (ComponentId)((StructuredSelection)tv.getSelection()).getFirstElement();
        ComponentIdDlg dlg = new ComponentIdDlg(Display.getCurrent().getActiveShell(), oldId);

        if (dlg.open() == Window.OK) {
            ComponentId newId = dlg.getId();
            getUrf().removeId(oldId);
            getUrf().addId(newId);
            
            // replaceId can leave resources modified; the list is read again right after to find
            // them.
            TelmeNixApp.getInstance().getInput().replaceId(oldId, newId);
            
            // save all resources modified by the replacement
            modifiedResources = 
                TelmeNixApp.getInstance().getInput().getModifiedResources();
            // If the replacement modified nothing, the undo entry and selection are done without a
            // save step.
            if(modifiedResources.isEmpty()) {
                undoMngr.addUndoChange(oldId, newId);
                tv.setSelection(new StructuredSelection(newId), true);
                return;
            }
            
            try {
                new ProgressMonitorDialog(Display.getCurrent().getActiveShell())
                .run(false, false, new SaveRunner(new Vector(0), modifiedResources));
            } catch (Throwable t) {
                SaveRunner.showError(Messages.getString("URFEditor.20"), t); //$NON-NLS-1$
            }
            undoMngr.addUndoChange(oldId, newId);
            tv.setSelection(new StructuredSelection(newId), true);
        }
    }
}
