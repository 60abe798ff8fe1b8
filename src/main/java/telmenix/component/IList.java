package telmenix.component;

import telmenix.exception.ComponentException;

/**
 * A list of items.
 */
public interface IList extends IComponent {
	public void select(int index) throws ComponentException;

	public void select(String item) throws ComponentException;

	public void addSelect(int index) throws ComponentException;

	public void addSelect(String item) throws ComponentException;

	public void deselect(int index) throws ComponentException;

	public void deselect(String item) throws ComponentException;

	public int getItemCount() throws ComponentException;

	public String getText(int index) throws ComponentException;
}
