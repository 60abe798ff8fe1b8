package telmenix.component;

import telmenix.exception.ComponentException;

/**
 * A cell of an {@link ITable}.
 */
public interface ITableCell extends ILabel, IEditable {
	public boolean isChecked() throws ComponentException;

	public void setChecked(boolean checked) throws ComponentException;
}
