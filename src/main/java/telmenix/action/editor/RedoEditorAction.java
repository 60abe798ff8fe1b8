/*
 * Action bound to Ctrl+Y that redoes the next step in the active editor's undo manager.
 * editorActivated moves its undo-manager subscription to the newly active editor and sets the
 * enabled state and tooltip from that manager. undoManagerChanged then keeps both current as the
 * history changes.
 */
package telmenix.action.editor;

import telmenix.Messages;
import telmenix.action.EditorAction;
import telmenix.editors.Editor;
import telmenix.editors.UndoManager;
import telmenix.listener.UndoManagerListener;
import telmenix.util.DefaultImageDescriptor;

import org.eclipse.swt.SWT;

public class RedoEditorAction extends EditorAction 
							  implements UndoManagerListener {
	private static final String ID = "REDO_ACTION";
	private Editor currentEditor;
	
	public RedoEditorAction() {
		super(Messages.getString("RedoEditorAction.1"),RedoEditorAction.ID);
		setAccelerator(SWT.CTRL | 'Y');
		setToolTipText(Messages.getString("RedoEditorAction.2"));
		this.setEnabled(false);
		setImageDescriptor(new DefaultImageDescriptor("redo.gif"));
		setDisabledImageDescriptor( new DefaultImageDescriptor("redo_dis.gif"));		
	}
	
	/**
	 * A null editor disables the action and restores the default tooltip.
	 */
	public void editorActivated(Editor editMe) {
		if(this.currentEditor != null) {
			this.currentEditor.removeUndoManagerListener(this);
		}
		
		this.currentEditor = editMe;
		
		if(this.currentEditor == null) {
			setEnabled(false);
			setToolTipText(Messages.getString("RedoEditorAction.3"));
		} else {
			this.currentEditor.addUndoManagerListener(this);
			// Enabled only when an undo manager exists and has at least one step to redo.
			setEnabled(this.currentEditor.getUndoManager() != null && this.currentEditor.getUndoManager().hasRedoElements());
			setToolTipText(this.currentEditor.getUndoManager().getCurrentRedName());
		}
	}
	
	public void undoManagerChanged(UndoManager mngr) {
		setEnabled(mngr.hasRedoElements());		
		// The tooltip shows the name of the step that run would redo next.
		setToolTipText(mngr.getCurrentRedName());
	}	
	
	public void run() {
		currentEditor.getUndoManager().redo();
	}
}
