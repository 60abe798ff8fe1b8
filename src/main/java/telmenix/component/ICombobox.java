package telmenix.component;

import telmenix.exception.ComponentException;

/**
 * A combo box.
 */
public interface ICombobox extends ILabel, IEditable {
	public void select(int index) throws ComponentException;

	public void select(String item) throws ComponentException;

	public int getItemCount() throws ComponentException;
}
