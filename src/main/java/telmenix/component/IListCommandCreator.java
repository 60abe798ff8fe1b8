package telmenix.component;

import java.util.Vector;

/**
 * A command creator of a component with a selection of several items.
 */
public interface IListCommandCreator extends ICommandCreator {
	/**
	 * @return the selected items
	 */
	public Object[] getSelection();

	/**
	 * @return the SUBITEM path of a selected item
	 */
	public Vector convertSelectionObjectToPath(Object selectionObject);
}
