package telmenix.component;

import telmenix.exception.ComponentException;

/**
 * A component that shows a text.
 */
public interface ILabel extends IComponent {
	public String getText() throws ComponentException;

	/**
	 * @return the text read as a number
	 */
	public float getNum() throws ComponentException;
}
