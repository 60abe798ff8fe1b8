package telmenix.component;

import telmenix.exception.ComponentException;

/**
 * A component that can be pressed.
 */
public interface IButton extends ILabel {
	public void select() throws ComponentException;
}
