/*
 * Reports an integrity problem for an HTSCommand, either with free text or with a ComponentId. The
 * two overloads of createMessage use different Messages keys, and both show the command index plus
 * one.
 */
package telmenix.exception;

import telmenix.Messages;
import telmenix.component.ComponentId;
import telmenix.model.hts.command.HTSCommand;

public class IntegrityException extends TelmeNixException
{
	public IntegrityException(HTSCommand command, String message)
	{
		super(createMessage(command, message));
	}
	
	public IntegrityException(HTSCommand command, ComponentId id)
	{
		super(createMessage(command, id));
	}
	
	private static String createMessage(HTSCommand command, String message)
	{
		return Messages.getString("IntegrityException.0") + (command.getIndex()+1) + Messages.getString("IntegrityException.1") + message; //$NON-NLS-1$ //$NON-NLS-2$
	}
	
	/**
	 * Appends the id's text directly after the localized wording.
	 */
	private static String createMessage(HTSCommand command, ComponentId id)
	{
		return Messages.getString("IntegrityException.2") + (command.getIndex()+1) + Messages.getString("IntegrityException.3") + id.toString(); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
