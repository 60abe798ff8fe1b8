package telmenix.component;

import telmenix.exception.ComponentException;

/**
 * A component whose text can be edited.
 */
public interface IEditable extends IComponent {
	public void setText(String text) throws ComponentException;
}
