package telmenix.util;

import java.util.Comparator;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

/**
 * Sorter working with any <code>Comparator</code>. Optionally the elements are first
 * ordered by their class, in the order of a given class list.
 */
public class UniversalViewerSorter extends ViewerSorter {
	private Comparator comparator;
	private Class[] classOrder;
	private boolean reverse;

	public UniversalViewerSorter(Comparator comparator) {
		this(comparator, null);
	}

	/**
	 * @param comparator compares elements of the same rank
	 * @param classOrder elements of classOrder[0] come first, then those of classOrder[1] ...
	 */
	public UniversalViewerSorter(Comparator comparator, Class[] classOrder) {
		this.comparator = comparator;
		this.classOrder = classOrder;
	}

	public int category(Object element) {
		if (classOrder != null) {
			for (int i = 0; i < classOrder.length; i++) {
				if (classOrder[i].isInstance(element))
					return i;
			}
			return classOrder.length;
		}
		return 0;
	}

	public int compare(Viewer viewer, Object e1, Object e2) {
		int cat = category(e1) - category(e2);
		if (cat != 0)
			return cat;
		int result = comparator.compare(e1, e2);
		return reverse ? -result : result;
	}

	/**
	 * Make the table sortable by a click on a column header: column i sorts with
	 * comparators[i], a second click on the same column reverses the order.
	 *
	 * @param tv the table
	 * @param comparators one comparator per column, in the order of the columns
	 * @param initialColumn the column sorted at first
	 */
	public static void setColumnSorters(final TableViewer tv, final Comparator[] comparators, int initialColumn) {
		final Table table = tv.getTable();
		TableColumn[] cols = table.getColumns();
		for (int i = 0; i < cols.length && i < comparators.length; i++) {
			final int index = i;
			cols[i].addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					TableColumn col = (TableColumn) e.widget;
					UniversalViewerSorter sorter = new UniversalViewerSorter(comparators[index]);
					if (table.getSortColumn() == col)
						sorter.reverse = table.getSortDirection() == SWT.UP;
					table.setSortColumn(col);
					table.setSortDirection(sorter.reverse ? SWT.DOWN : SWT.UP);
					tv.setSorter(sorter);
				}
			});
		}
		if (initialColumn >= 0 && initialColumn < cols.length && initialColumn < comparators.length) {
			table.setSortColumn(cols[initialColumn]);
			table.setSortDirection(SWT.UP);
			tv.setSorter(new UniversalViewerSorter(comparators[initialColumn]));
		}
	}
}
