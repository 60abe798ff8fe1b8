/*
 * Action bound to Ctrl+S that writes the active editor's input and reports a TelmeNixException in
 * an error dialog. It subscribes to state changes of the active editor's input and follows the
 * modified flag carried by attribute 0. It is switched off when the application's input becomes
 * null.
 */
package telmenix.action.editor;

import telmenix.Messages;
import telmenix.action.EditorAction;
import telmenix.app.TelmeNixApp;
import telmenix.editors.Changeable;
import telmenix.editors.Editor;
import telmenix.exception.TelmeNixException;
import telmenix.listener.InputListener;
import telmenix.listener.StateChangeListener;
import telmenix.util.DefaultImageDescriptor;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;

public class SaveEditorAction extends EditorAction
							  implements StateChangeListener,InputListener {
	private Editor editor;
	public static final String ID = "SAVE_EDITOR_ACTION";
	
	public SaveEditorAction() {
		super(Messages.getString("SaveEditorAction.1"),SaveEditorAction.ID);
		setAccelerator(SWT.CTRL | 'S');
		setToolTipText(Messages.getString("SaveEditorAction.2"));
		this.setEnabled(false);
		this.setImageDescriptor(new DefaultImageDescriptor("save.gif"));
		this.setDisabledImageDescriptor( new DefaultImageDescriptor("save_dis.gif"));
		// Registered as an input listener once at construction; this class never removes the
		// registration.
		TelmeNixApp.getInstance().addInputListener(this);		
	}
	
	/**
	 * Detach from the previous input before attaching to the new one, so only the active editor's
	 * modified flag drives this action.
	 */
	public void editorActivated(Editor ed) {
		if(this.editor != null) {
			this.editor.getInput().removeStateChangeListener(this);
		}
		this.editor = ed;
		if(this.editor == null) {
			this.setEnabled(false);
		} else {
			this.editor.getInput().addStateChangeListener(this);
			// The initial state is read from the input directly, because no state change may
			// arrive until the next edit or save.
			this.setEnabled(editor.getInput().isModified());	
		}		
	}


	public void run() {
		try {
			editor.getInput().save();
		} catch (TelmeNixException e) {
			MessageDialog.openError(null, Messages.getString("SaveEditorAction.3"),e.getMessage());
		}

	}


	public void stateChanged(Changeable changed, int attributeId, Object oldValue, Object newValue) {
		// attribute 0 is the modified state
		if(attributeId == 0) {
			setEnabled(((Boolean)newValue).booleanValue());
		}
	}
	
	
	/**
	 * This only disables the action; a non-null new input leaves the state alone until the next
	 * editor activation or state change.
	 */
	public void inputChanged(Object oldInput, Object newInput) {
		if(newInput == null) {
			setEnabled(false);
		} 
	}

}
