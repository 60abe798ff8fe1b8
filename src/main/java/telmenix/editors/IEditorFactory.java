package telmenix.editors;

import org.eclipse.swt.custom.CTabFolder;

/**
 * Creates the editor for one kind of resource; registered at the EditorManager per class.
 */
public interface IEditorFactory {

	/**
	 * Create a new editor as a tab of the given folder.
	 */
	public Editor createEditor(CTabFolder parent);
}
