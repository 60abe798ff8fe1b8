package telmenix.component;

import telmenix.exception.ComponentException;

/**
 * A radio button.
 */
public interface IRadio extends IButton {
	public void check() throws ComponentException;

	public boolean isChecked() throws ComponentException;
}
