package telmenix.dialog;

import org.eclipse.jface.viewers.TableViewer;

/**
 * Label provider of the package statistics table. Columns: number, script,
 * status, runs, average duration; the table's sixth column stays empty. The
 * status cell shows the status color, the running row is highlighted.
 */
public class ScriptStatisticsTableLabelProvider extends
		CommandStatisticsTableLabelProvider {

	/**
	 * @param viewer The viewer; its content provider knows the highlighted row.
	 */
	public ScriptStatisticsTableLabelProvider(TableViewer viewer) {
		super(viewer);
	}

	protected String getName(StatisticsTableElement element) {
		return ((ScriptStatisticsTableElement) element).getName();
	}
}
