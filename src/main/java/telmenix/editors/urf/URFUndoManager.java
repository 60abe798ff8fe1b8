/*
 * Records add, delete and change operations on URF ids and replays them against the URFFile given
 * to setURFFile, which must be set before any undo or redo. Add and delete are reversed in the
 * file only, while a change swaps the old and new id, saves the file at once, and then renames the
 * id across the application's input through replaceId, reverting the swap if saving fails.
 * replaceId first lets the user save or discard other modified resources, runs the replacement
 * under a progress dialog, and then saves whatever the replacement left modified.
 */
package telmenix.editors.urf;

import telmenix.Messages;
import telmenix.action.SaveRunner;
import telmenix.app.TelmeNixApp;
import telmenix.component.ComponentId;
import telmenix.dialog.SaveResourcesDlg;
import telmenix.editors.UndoElement;
import telmenix.editors.UndoManager;
import telmenix.exception.TelmeNixException;
import telmenix.model.urf.URFFile;

import java.lang.reflect.InvocationTargetException;
import java.util.Collection;
import java.util.Vector;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;

public class URFUndoManager extends UndoManager { 

	/**
	 * Operation codes stored in each UndoElement; getOperationName maps them to display names.
	 */
	private static final int OP_DELETE = 0;
	private static final int OP_ADD = 1;
	private static final int OP_CHANGE = 2;
	
	private URFFile urf;
	
	public void setURFFile(URFFile urf) {
		this.urf = urf;
	}
	
	public void performUndo(UndoElement element) {
		switch (element.getOperation()) {
		case OP_DELETE:
			urf.addIds((Collection)element.getObject());
			break;
		
		case OP_ADD:
			urf.removeId((ComponentId)element.getObject());
			break;
			
		case OP_CHANGE:
			// A change element holds {oldId, newId}; undoing a rename of A to B removes B, adds A,
			// saves, then runs replaceId(B, A).
			urf.removeId((ComponentId)((Object[])element.getObject())[1]);
			urf.addId((ComponentId)((Object[])element.getObject())[0]);
			
			try {
				urf.save();
				replaceId((ComponentId)((Object[])element.getObject())[1], (ComponentId)((Object[])element.getObject())[0]);
			}
			catch (TelmeNixException e) {
				// Saving failed, so the swap is reverted, leaving the file as it was before the
				// undo, and no replaceId runs.
				urf.removeId((ComponentId)((Object[])element.getObject())[0]);
				urf.addId((ComponentId)((Object[])element.getObject())[1]);
				MessageDialog.openError(
						null, 
						Messages.getString("URFUndoManager.0"),  //$NON-NLS-1$
						e.getMessage());
			}
			break;
		}
	}
	
	public void performRedo(UndoElement element) {
		switch (element.getOperation()) {
		case OP_DELETE:
			urf.removeIds((Collection)element.getObject());
			break;
		
		case OP_ADD:
			urf.addId((ComponentId)element.getObject());
			break;
			
		case OP_CHANGE:
			// Redo mirrors undo: removes the old id, adds the new one, saves, then runs
			// replaceId(old, new), reverting the same way on failure.
			urf.removeId((ComponentId)((Object[])element.getObject())[0]);
			urf.addId((ComponentId)((Object[])element.getObject())[1]);
			
			try {
				urf.save();
				replaceId((ComponentId)((Object[])element.getObject())[0], (ComponentId)((Object[])element.getObject())[1]);
			}
			catch (TelmeNixException e) {
				urf.removeId((ComponentId)((Object[])element.getObject())[1]);
				urf.addId((ComponentId)((Object[])element.getObject())[0]);
				MessageDialog.openError(
						null, 
						Messages.getString("URFUndoManager.1"),  //$NON-NLS-1$
						e.getMessage());
			}
			break;
		}
	}
	
	public void addUndoAdd(ComponentId adItem) {
		addUndoElement(new UndoElement(OP_ADD, adItem));
	}
	
	/**
	 * The whole collection is stored as one element, so a single undo restores every id removed
	 * together.
	 */
	public void addUndoDelete(Collection adItems) {
		addUndoElement(new UndoElement(OP_DELETE, adItems));
	}
	
	public void addUndoChange(ComponentId oldId, ComponentId newId) {
		addUndoElement(new UndoElement(OP_CHANGE, new Object[]{oldId, newId}));
	}

	protected String getOperationName(int operation) {
		switch (operation) {
		case OP_DELETE:
			return Messages.getString("URFUndoManager.2");  //$NON-NLS-1$
			
		case OP_ADD:
			return Messages.getString("URFUndoManager.3");  //$NON-NLS-1$
		
		case OP_CHANGE:
			return Messages.getString("URFUndoManager.4");  //$NON-NLS-1$
		}
		// Unknown operation codes get an empty name.
		return ""; //$NON-NLS-1$
	}
	
	private void replaceId(final ComponentId oldId, final ComponentId newId) {
		Vector modifiedResources = TelmeNixApp.getInstance().getInput().getModifiedResources();
		// Other modified resources are saved or discarded first; cancelling this dialog returns
		// without any replacement, though the URF file itself was already saved by the caller.
		if (!modifiedResources.isEmpty()) {		
			SaveResourcesDlg dlg = new SaveResourcesDlg(Display.getDefault().getActiveShell(), modifiedResources);
			if (dlg.open() != Window.OK)
				return;
		
			Vector toSave = dlg.getElementsToSave();
			Vector toDiscard = dlg.getElementsToDiscard();
			
			try {
				ProgressMonitorDialog pd = new ProgressMonitorDialog(Display.getCurrent().getActiveShell());
				// fork false and cancelable false: the work runs in the UI thread and the user
				// cannot cancel it.
				pd.run(false, false, new SaveRunner(toDiscard, toSave));
			}
			catch(Throwable e) {
				SaveRunner.showError(Messages.getString("URFUndoManager.6"), e); //$NON-NLS-1$
				return;
			}
		}
		
		IRunnableWithProgress replaceRunner = new IRunnableWithProgress() {
	
			public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
				monitor.beginTask(Messages.getString("URFUndoManager.6"), 1); //$NON-NLS-1$
				
				TelmeNixApp.getInstance().getInput().replaceId(oldId, newId);
				
				monitor.worked(1);
			}
		};
	
		try {
			ProgressMonitorDialog pd = new ProgressMonitorDialog(Display.getCurrent().getActiveShell());
			pd.run(false, false, replaceRunner);
		}
		catch (Throwable t) {
			// A failed replacement is reported, but the follow-up save below still runs.
			SaveRunner.showError(Messages.getString("URFUndoManager.6"), t); //$NON-NLS-1$
		}	
	
		// The list is read again because the replacement may have modified resources; all of them
		// are saved and none discarded.
		modifiedResources = TelmeNixApp.getInstance().getInput().getModifiedResources();
		if (!modifiedResources.isEmpty()) {	
			try {
				ProgressMonitorDialog pd = new ProgressMonitorDialog(Display.getCurrent().getActiveShell());
				pd.run(false, false, new SaveRunner(new Vector(0), modifiedResources));
			}
			catch(Throwable e) {
				SaveRunner.showError(Messages.getString("URFUndoManager.6"), e); //$NON-NLS-1$
			}
		}
	}
}
