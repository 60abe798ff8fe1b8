package telmenix.component;

import telmenix.exception.ComponentException;

/**
 * A button with a checked state.
 */
public interface ICheckbox extends IButton {
	public boolean isChecked() throws ComponentException;

	public void setChecked(boolean checked) throws ComponentException;
}
