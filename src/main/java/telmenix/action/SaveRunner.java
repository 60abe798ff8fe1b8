package telmenix.action;

import telmenix.Messages;
import telmenix.editors.Changeable;
import telmenix.exception.TelmeNixException;

import java.lang.reflect.InvocationTargetException;
import java.util.Vector;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Display;

/**
 *
 * SaveRunner stores the given components one by one.
 */
public class SaveRunner implements IRunnableWithProgress {

    /** Components to discard*/
    private Vector toDiscard;
    
    /** Components to save*/
    private Vector toSave;

    /**
     *Constructor of the class. Both vectors must contain Changeable objects
     * @param toDiscard Components to discard
     * @param toSave Components to save
     */
    public SaveRunner(Vector toDiscard, Vector toSave) {
        this.toDiscard = toDiscard;
        this.toSave = toSave;
    }
    
    /**
     * Runnable-compatible method
     */
    public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
    	 
    	
        // Total work is one unit per component across both vectors.
        monitor.beginTask(Messages.getString("SaveRunner.0"), toDiscard.size() + toSave.size()); //$NON-NLS-1$

        // All saves run before any discards.
        for (int i = 0; i < toSave.size(); i++) {
            Changeable resource = (Changeable)toSave.get(i);
            try{
            monitor.subTask(Messages.getString("SaveRunner.1") + resource.getName()); //$NON-NLS-1$
            resource.save();
            // A component whose save throws TelmeNixException stops the run and the error is
            // passed to the caller.
            monitor.worked(1);
            } catch(TelmeNixException e){
                throw new InvocationTargetException(e);
            }
        }
        for (int i = 0; i < toDiscard.size(); i++) {
            Changeable resource = (Changeable)toDiscard.get(i);
            try{
            monitor.subTask(Messages.getString("SaveRunner.2") + resource.getName()); //$NON-NLS-1$
            // Discard failures are handled like save failures: the run stops and the error is passed on.
            resource.discard();
            monitor.worked(1);
            }catch(TelmeNixException e){
                throw new InvocationTargetException(e);
            }
        }
        // Reached when every component was saved or discarded.
        monitor.done();

    }

    /**
     * Shows the error that stopped a run: the message of the exception that a save or discard threw.
     */
    public static void showError(String title, Throwable t) {
        Throwable cause = t.getCause() != null ? t.getCause() : t;
        MessageDialog.openError(Display.getCurrent().getActiveShell(), title, cause.getMessage());
    }
}
