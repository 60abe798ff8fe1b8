package telmenix.dialog;

import telmenix.Messages;
import telmenix.rmi.HTSPlayer;

/**
 * Content Provider for the script statistics tables. Used to extract all
 * necessary data from a given input to set the table.
 */
public class ScriptStatisticsTableContentProvider extends StatisticsTableContentProvider {
	/**
	 * This array is used to get the column names of the table.
	 */
	public final static String[] PROPERTIES = new String[] {
			Messages.getString("ScriptStatisticsTableContentProvider.0"), //$NON-NLS-1$
			Messages.getString("ScriptStatisticsTableContentProvider.1"), //$NON-NLS-1$
			Messages.getString("ScriptStatisticsTableContentProvider.2"), //$NON-NLS-1$
			Messages.getString("ScriptStatisticsTableContentProvider.3"), //$NON-NLS-1$
			Messages.getString("ScriptStatisticsTableContentProvider.4") }; //$NON-NLS-1$

	/**
	 * Extracts the script statistics from the object passed.
	 * 
	 * @see telmenix.dialog.StatisticsTableContentProvider#createStatisticTableElements(Object)
	 */
	@Override
	public StatisticsTableElement[] createStatisticTableElements(Object input) {
		// The input must be an HTSPlayer, or the cast throws. The returned elements fill the
		// columns named in PROPERTIES, in that order.
		return ((HTSPlayer) input).getScriptStatistics();
	}
}
