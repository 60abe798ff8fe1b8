package telmenix.listener;

import telmenix.editors.Editor;

/**
 * Is notified when another editor becomes active.
 */
public interface EditorListener
{
	/**
	 * @param editor the active editor or null if no editor is active
	 */
	public void editorActivated(Editor editor);
}
