package telmenix.listener;

import telmenix.util.Statistics;

/**
 * Is notified about the progress of a script run.
 */
public interface PlayerReceiverListener extends ReceiverListener
{
	/**
	 * Called before the command with the given index is executed.
	 */
	public void commandStarted(int index);

	/**
	 * Called after a command has been executed.
	 */
	public void commandStatisticsReceived(Statistics statistics);
}
