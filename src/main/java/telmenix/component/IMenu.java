package telmenix.component;

import telmenix.exception.ComponentException;

/**
 * A menu; its items are addressed by their label path.
 */
public interface IMenu extends IComponent {
	public void select(String[] path) throws ComponentException;

	public void setChecked(String[] path, boolean checked) throws ComponentException;

	public boolean isChecked(String[] path) throws ComponentException;

	public boolean isEnabled(String[] path) throws ComponentException;
}
