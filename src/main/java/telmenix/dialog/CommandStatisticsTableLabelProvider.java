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
		StatisticsTableElement el = (StatisticsTableElement) element;
		switch (columnIndex) {
		case 0:
			return el.getLineNumber();
		case 1:
			return getName(el);
		case 2:
			return el.getStatus();
		case 3:
			return el.getRuns();
		case 4:
			return el.getAvgDuration();
		}
		return ""; //$NON-NLS-1$
	}

	/**
	 * @return The text of the second column: the command's line.
	 */
	protected String getName(StatisticsTableElement element) {
		return ((CommandStatisticsTableElement) element).getCommandText();
	}

	public Color getForeground(Object element, int columnIndex) {
		return null;
	}

	public Color getBackground(Object element, int columnIndex) {
		StatisticsTableElement el = (StatisticsTableElement) element;
		if (columnIndex == STATUS_COLUMN)
			return TelmeNixApp.getInstance().getColor(el.getStatusColor());
		if (((StatisticsTableContentProvider) viewer.getContentProvider())
				.isHighlighted(el))
			return TelmeNixApp.getInstance().getColor(
					StatisticsTableElement.RGB_IS_RUNNING);
		return null;
	}
}
