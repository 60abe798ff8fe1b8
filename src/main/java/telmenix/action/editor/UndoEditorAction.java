/*
 * Action bound to Ctrl+Z whose enabled state and tooltip mirror the active editor's undo manager.
 * On each editor activation it moves its listener registration to the new editor and reads the
 * manager once. After that, undoManagerChanged refreshes both whenever the history changes, and
 * run undoes one step.
 */
package telmenix.action.editor;

import telmenix.Messages;
import telmenix.action.EditorAction;
import telmenix.editors.Editor;
import telmenix.editors.UndoManager;
import telmenix.listener.UndoManagerListener;
import telmenix.util.DefaultImageDescriptor;

import org.eclipse.swt.SWT;

/**
 * The UndoAction is a Action invoked by the menu or
 * by the tool bar. It's used to undo the last action in
 * the active Editor. 
 * @see UndoManager
 * @see UndoManagerListener
 *
 */
public class UndoEditorAction extends EditorAction 
							  implements UndoManagerListener {
	private static final String ID = "UNDO_ACTION";
	/**
	 * Editor whose undo manager is listened to; null while no editor is active.
	 */
	private Editor currentEditor;
	
	public UndoEditorAction() {
		super(Messages.getString("UndoEditorAction.1"),UndoEditorAction.ID);
		setAccelerator(SWT.CTRL | 'Z');
		setToolTipText(Messages.getString("UndoEditorAction.2"));
		this.setEnabled(false);
		setImageDescriptor(new DefaultImageDescriptor("undo.gif"));
		setDisabledImageDescriptor( new DefaultImageDescriptor("undo_dis.gif"));		
	}
	
	public void editorActivated(Editor editMe) {
		if(currentEditor != null) {
			currentEditor.removeUndoManagerListener(this);
		}
		currentEditor = editMe;
		
		// Without an editor there is nothing to undo, so the action is disabled and gets the
		// default tooltip.
		if(currentEditor == null) {
			setEnabled(false);
			setToolTipText(Messages.getString("UndoEditorAction.3"));
		} else {
			currentEditor.addUndoManagerListener(this);
			setEnabled(currentEditor.getUndoManager() != null && currentEditor.getUndoManager().hasUndoElements());
			setToolTipText(currentEditor.getUndoManager().getCurrentUndoName());
		}
	}
	
	public void undoManagerChanged(UndoManager mngr) {
		setEnabled(mngr.hasUndoElements());
		// The tooltip names the step that the next run call would undo.
		setToolTipText(mngr.getCurrentUndoName());
	}
	
	public void run() {
		currentEditor.getUndoManager().undo();
	}
	
}
