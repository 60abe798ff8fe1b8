package telmenix.component;

import java.util.Arrays;
import java.util.List;

/**
 * Publishes the changes of the selection of an {@link IListCommandCreator}'s
 * component: a single new item as SELECT, otherwise every removed item as
 * DESELECT and every added item as ADDSELECT.
 */
public class ListCommandCreatorHelper {
	private IListCommandCreator creator;
	
	/**
	 * Selection at the last change
	 */
	private Object[] selection;
	
	/**
	 * @param creator the command creator, whose selection is followed
	 */
	public ListCommandCreatorHelper(IListCommandCreator creator) {
		this.creator = creator;
		selection = creator.getSelection();
	}
	
	/**
	 * Publishes the change of the selection since the last call.
	 */
	public void selectionChanged() {
		Object[] now = creator.getSelection();
		List before = Arrays.asList(selection);
		List after = Arrays.asList(now);
		
		if (now.length == 1 && !before.contains(now[0])) {
			creator.publishActionCommand("SELECT", null, creator.convertSelectionObjectToPath(now[0])); //$NON-NLS-1$
		} else {
			for (int i = 0; i < selection.length; i++) {
				if (!after.contains(selection[i]))
					creator.publishActionCommand("DESELECT", null, creator.convertSelectionObjectToPath(selection[i])); //$NON-NLS-1$
			}
			for (int i = 0; i < now.length; i++) {
				if (!before.contains(now[i]))
					creator.publishActionCommand("ADDSELECT", null, creator.convertSelectionObjectToPath(now[i])); //$NON-NLS-1$
			}
		}
		selection = now;
	}
	
	/**
	 * @param values int values
	 * @return the values as an array of Integers
	 */
	public static Object[] convertToIntegerArray(int[] values) {
		Integer[] result = new Integer[values.length];
		for (int i = 0; i < values.length; i++) {
			result[i] = new Integer(values[i]);
		}
		return result;
	}
}
