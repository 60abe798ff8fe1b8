/*
 * Action bound to Ctrl+W that reverts the active editor's input to its saved state and then
 * empties that editor's undo history. It stays enabled only while that input is modified.
 * editorActivated moves the state-change subscription from the old input to the new one,
 * stateChanged tracks the modified flag, and inputChanged turns the action off when the
 * application's input becomes null.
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

public class DiscardEditorAction extends EditorAction
								 implements StateChangeListener,InputListener {

	private Editor editor;
	public static final String ID = "DISCARD_EDITOR_ACTION";

	public DiscardEditorAction() {
		super(Messages.getString("DiscardEditorAction.1"),DiscardEditorAction.ID);
		setAccelerator(SWT.CTRL | 'W');
		this.setEnabled(false);
		this.setToolTipText(Messages.getString("DiscardEditorAction.2"));
		setImageDescriptor(new DefaultImageDescriptor("discard.gif"));
		setDisabledImageDescriptor( new DefaultImageDescriptor("discard_dis.gif"));
		TelmeNixApp.getInstance().addInputListener(this);
	}
	
	public void editorActivated(Editor ed) {
		// Unsubscribe from the previous input first; otherwise that input would keep toggling this
		// action after another editor is activated.
		if(this.editor != null) {
			this.editor.getInput().removeStateChangeListener(this);
		}
		this.editor = ed;
		if(this.editor == null) {
			this.setEnabled(false);
		} else {
			this.editor.getInput().addStateChangeListener(this);
			this.setEnabled(editor.getInput().isModified());
		}		
	}
	
	public void run() {
		try {
			editor.getInput().discard();
			// Reached only when discard did not throw, so a failed discard leaves the undo history
			// intact.
			editor.getUndoManager().clear();
		} catch (TelmeNixException e) {
			MessageDialog.openError(null, Messages.getString("DiscardEditorAction.3"),e.getMessage());
		}
	}
	
	public void stateChanged(Changeable changed, int attributeId, Object oldValue, Object newValue) { 
		// attribute 0 is the modified state
		if(attributeId == 0) {
			// newValue must be a Boolean for this attribute; any other type throws
			// ClassCastException.
			setEnabled(((Boolean)newValue).booleanValue());
		}
	}
	
	public void inputChanged(Object oldInput, Object newInput) {
		if(newInput == null) {
			setEnabled(false);
		}
	} 
}
