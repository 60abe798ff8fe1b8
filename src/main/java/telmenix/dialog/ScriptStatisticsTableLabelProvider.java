package telmenix.dialog;

import org.eclipse.jface.viewers.ITableColorProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;

/**
 * Label provider of the package statistics table. Columns: number, script,
 * status, runs, average duration; the table's sixth column stays empty. The
 * status cell shows the status color, the running row is highlighted.
 */
public class ScriptStatisticsTableLabelProvider extends LabelProvider implements
		ITableLabelProvider, ITableColorProvider {

	private static final int STATUS_COLUMN = 2;

	private TableViewer viewer;

	/**
	 * @param viewer The viewer; its content provider knows the highlighted row.
	 */
	public ScriptStatisticsTableLabelProvider(TableViewer viewer) {
		this.viewer = viewer;
	}

	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}

	public String getColumnText(Object element, int columnIndex) {
		ScriptStatisticsTableElement el = (ScriptStatisticsTableElement) element;
		switch (columnIndex) {
		case 0:
			return el.getLineNumber();
		case 1:
			return el.getName();
		case 2:
			return el.getStatus();
		case 3:
			return el.getRuns();
		case 4:
			return el.getAvgDuration();
		}
		return ""; //$NON-NLS-1$
	}

	public Color getForeground(Object element, int columnIndex) {
		return null;
	}

	public Color getBackground(Object element, int columnIndex) {
		return CommandStatisticsTableLabelProvider.getStatisticsBackground(viewer,
				(StatisticsTableElement) element, columnIndex == STATUS_COLUMN);
	}
}
