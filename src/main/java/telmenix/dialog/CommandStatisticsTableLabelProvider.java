package telmenix.dialog;

import telmenix.app.TelmeNixApp;

import org.eclipse.jface.viewers.ITableColorProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;

/**
 * Label provider of the command statistics tables. Columns: line number,
 * command, status, runs, average duration. The status cell shows the status
 * color, the running row is highlighted.
 */
public class CommandStatisticsTableLabelProvider extends LabelProvider implements
		ITableLabelProvider, ITableColorProvider {

	private static final int STATUS_COLUMN = 2;

	private TableViewer viewer;

	/**
	 * @param viewer The viewer; its content provider knows the highlighted row.
	 */
	public CommandStatisticsTableLabelProvider(TableViewer viewer) {
		this.viewer = viewer;
	}

	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}

	public String getColumnText(Object element, int columnIndex) {
		CommandStatisticsTableElement el = (CommandStatisticsTableElement) element;
		switch (columnIndex) {
		case 0:
			return el.getLineNumber();
		case 1:
			return el.getCommandText();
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
		return getStatisticsBackground(viewer, (StatisticsTableElement) element,
				columnIndex == STATUS_COLUMN);
	}

	/**
	 * @return The status color for a status cell, the running color for the
	 *         other cells of the highlighted row, else null.
	 */
	static Color getStatisticsBackground(TableViewer viewer,
			StatisticsTableElement element, boolean statusCell) {
		if (statusCell)
			return TelmeNixApp.getInstance().getColor(element.getStatusColor());
		if (((StatisticsTableContentProvider) viewer.getContentProvider())
				.isHighlighted(element))
			return TelmeNixApp.getInstance().getColor(
					StatisticsTableElement.RGB_IS_RUNNING);
		return null;
	}
}
