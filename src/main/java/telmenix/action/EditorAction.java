package telmenix.action;

import telmenix.editors.Editor;
import telmenix.listener.EditorListener;

import org.eclipse.jface.action.Action;

/**
 * Base of the actions working on the active editor (save, discard, undo, redo). The
 * EditorManager tells them which editor is active.
 */
public abstract class EditorAction extends Action implements EditorListener {

	/**
	 * @param text the action's label
	 * @param id the action's id
	 */
	public EditorAction(String text, String id) {
		super(text);
		setId(id);
	}

	/**
	 * @param editor the active editor or null if no editor is active
	 */
	public abstract void editorActivated(Editor editor);
}
