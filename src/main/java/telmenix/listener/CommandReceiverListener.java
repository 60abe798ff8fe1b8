package telmenix.listener;

import telmenix.model.hts.command.HTSCommand;

/**
 * Is notified about every command recorded in the application under test.
 */
public interface CommandReceiverListener extends ReceiverListener
{
	public void commandReceived(HTSCommand cmd);
}
