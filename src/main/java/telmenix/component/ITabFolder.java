package telmenix.component;

import telmenix.exception.ComponentException;

/**
 * A tab folder.
 */
public interface ITabFolder extends IComponent {
	public void select(int index) throws ComponentException;

	public void select(String title) throws ComponentException;

	public int getItemCount() throws ComponentException;

	/**
	 * @return the title of the selected tab
	 */
	public String getText() throws ComponentException;

	public String getText(int index) throws ComponentException;
}
