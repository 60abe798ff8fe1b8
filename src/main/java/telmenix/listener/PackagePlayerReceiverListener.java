package telmenix.listener;

import telmenix.util.Statistics;

/**
 * Is notified about the progress of a package run.
 */
public interface PackagePlayerReceiverListener extends PlayerReceiverListener
{
	/**
	 * Called before the script with the given index of the package is run.
	 */
	public void scriptStarted(int index);

	/**
	 * Called after a script of the package has been run.
	 */
	public void scriptStatisticsReceived(Statistics statistics);
}
