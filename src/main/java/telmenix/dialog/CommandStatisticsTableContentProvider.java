package telmenix.dialog;

import telmenix.Messages;
import telmenix.rmi.HTSPlayer;

/**
 * This content provider converts the command statictis delivered
 * by the HTSPlayer into an array of StatisticsTableElement's to be 
 * presented inside a table.
 */
public class CommandStatisticsTableContentProvider extends
		StatisticsTableContentProvider {
	
	/**
	 * The properties string array defining the columns
	 */
	public static final String[] PROPERTIES = { 
			Messages.getString("CommandStatisticsTableContentProvider.0"), //$NON-NLS-1$
			Messages.getString("CommandStatisticsTableContentProvider.1"), //$NON-NLS-1$
			Messages.getString("CommandStatisticsTableContentProvider.2"), //$NON-NLS-1$
			Messages.getString("CommandStatisticsTableContentProvider.3"), //$NON-NLS-1$
			Messages.getString("CommandStatisticsTableContentProvider.4")  //$NON-NLS-1$
	};
	
	
	/**
	 * The number of the script for which the statistics should be retrieved.
	 */
	private int scriptIndex;
	
	/**
	 * Constructor.
	 * 
	 * @param scriptIndex The index of the script whose command statistics should be retrieved.
	 */
	public CommandStatisticsTableContentProvider(int scriptIndex) {
		// The script index is fixed for the life of this provider.
		this.scriptIndex = scriptIndex;		
	}
	
	/* (non-Javadoc)
	 * @see telmenix.dialog.StatisticsTableContentProvider#createStatisticTableElements(java.lang.Object)
	 */
	public StatisticsTableElement[] createStatisticTableElements(Object input) {
		// The input must be an HTSPlayer. The statistics for the stored script index are fetched
		// from it on every call and are not cached here.
		return ((HTSPlayer) input).getCommandStatistics(scriptIndex);
	}
	
}
