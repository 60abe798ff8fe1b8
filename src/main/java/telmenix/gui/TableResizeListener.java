package telmenix.gui;

import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

/**
 * Keeps the column widths of a table at given percentages of its client width, each
 * column at least its minimum width. It can be created before the columns exist.
 */
public class TableResizeListener extends ControlAdapter {
	private Table table;
	private int[] percents;
	private int[] minWidths;

	/**
	 * @param table the table
	 * @param percents the width of each column in percent of the table's width
	 * @param minWidth the minimum width of every column
	 */
	public TableResizeListener(Table table, int[] percents, int minWidth) {
		this(table, percents, new int[] {minWidth});
	}

	/**
	 * @param table the table
	 * @param percents the width of each column in percent of the table's width
	 * @param minWidths the minimum width of each column; the last one holds for the rest
	 */
	public TableResizeListener(Table table, int[] percents, int[] minWidths) {
		this.table = table;
		this.percents = percents;
		this.minWidths = minWidths;
		table.addControlListener(this);
	}

	public void controlResized(ControlEvent e) {
		int width = table.getClientArea().width;
		TableColumn[] cols = table.getColumns();
		for (int i = 0; i < cols.length && i < percents.length; i++) {
			int min = minWidths[Math.min(i, minWidths.length - 1)];
			cols[i].setWidth(Math.max(min, width * percents[i] / 100));
		}
	}
}
