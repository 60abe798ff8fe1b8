/*
 * Reports a failed HTSCommand. The command's zero-based index is shown plus one, so index 0 reads
 * as 1.
 */
package telmenix.exception;

import telmenix.Messages;
import telmenix.model.hts.command.HTSCommand;

public class ExecutionException extends TelmeNixException
{
	public ExecutionException(HTSCommand cmd, String message)
	{
		super(createMessage(cmd, message));
	}

	private static String createMessage(HTSCommand cmd, String message)
	{
		return Messages.getString("ExecutionException.0") + (cmd.getIndex()+1) + Messages.getString("ExecutionException.1") + message; //$NON-NLS-1$ //$NON-NLS-2$
	}
}
