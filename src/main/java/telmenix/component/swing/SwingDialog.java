/*
 * Wraps an AWT Dialog for playback and recording. Only closing is supported, and it needs focus
 * within the dialog's window and a decorated dialog; maximize, minimize and normalize always throw
 * InvalidOperationException. The inner DialogCommandCreator records a CLOSE action when the dialog
 * is being closed, and the dialog title serves as its text.
 */
package telmenix.component.swing;

import telmenix.component.ComponentId;
import telmenix.component.ICommandCreator;
import telmenix.component.IWindow;
import telmenix.event.awt.CloseMainWindowEvent;
import telmenix.exception.ComponentException;
import telmenix.exception.InvalidOperationException;
import telmenix.model.recorder.IHTSCommandReceiver;

import java.awt.Dialog;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class SwingDialog extends SwingComponent implements IWindow{

	
	private class DialogCommandCreator extends SwingCommandCreator {
		public DialogCommandCreator(SwingDialog dialog, IHTSCommandReceiver receiver) {
			super(dialog, receiver);
			addListener(new WindowAdapter(){
				// Fires when the user asks to close the dialog, so CLOSE is recorded at the
				// request itself.
				public void windowClosing(WindowEvent e){
					publishActionCommand("CLOSE", null, null);
				}
			});
		}
	}
	
	public SwingDialog(Dialog window, ComponentId id) {
		super(window, id);
	}
	
	private Dialog getDialog(){
		return (Dialog)getComponent();
	}

	/**
	 * @see telmenix.component.IWindow#close()
	 */
	public void close() throws ComponentException {
		assertEditable();
		// Both must hold: the focus request must not be refused and the dialog must be decorated;
		// an undecorated dialog, or one that can't take focus, throws instead of closing.
		if(prepareWindowOperation() && !getDialog().isUndecorated() ){
			new CloseMainWindowEvent(this).fire();
		}else{
			throw new InvalidOperationException(this, 6, false);
		}
	}

	/**
	 * @see telmenix.component.IWindow#maximize()
	 */
	public void maximize() throws ComponentException {
		throw new InvalidOperationException(this, 7, false);
	}

	/**
	 * @see telmenix.component.IWindow#minimize()
	 */
	public void minimize() throws ComponentException {
		throw new InvalidOperationException(this, 8, false);
	}

	/**
	 * @see telmenix.component.IWindow#normalize()
	 */
	public void normalize() throws ComponentException {
		throw new InvalidOperationException(this, 9, false);
	}

	/**
	 * Requests the focus within the dialog's window.
	 * @see telmenix.component.swing.SwingComponent#requestFocus()
	 */
	public boolean prepareWindowOperation() {
		// requestFocusInWindow returns false when the request is certain to fail, which makes
		// close() refuse the operation.
		return getAWTComponent().requestFocusInWindow();
	}

	/**
	 * @see telmenix.component.MComponent#getText()
	 */
	public String getText() throws ComponentException {
		return getDialog().getTitle();		
	}
	
	/**
	 * @see telmenix.component.MComponent#initCommandCreator(telmenix.model.recorder.IHTSCommandReceiver)
	 */
	public ICommandCreator initCommandCreator(IHTSCommandReceiver receiver) {
		return new DialogCommandCreator(this, receiver);
	}
}
