package telmenix.component;

import telmenix.exception.ComponentException;

/**
 * A table; its rows are addressed by index.
 */
public interface ITable extends IComponent {
	public void select(int row) throws ComponentException;

	public void addSelect(int row) throws ComponentException;

	public void deselect(int row) throws ComponentException;

	public int getItemCount() throws ComponentException;

	public int getColCount() throws ComponentException;

	public ITableCell getTableCell(int row, int col) throws ComponentException;
}
