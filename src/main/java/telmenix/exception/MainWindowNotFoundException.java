/*
 * Signals that no main window with the given title was found, with a localized prefix followed by
 * the title.
 */
package telmenix.exception;

import telmenix.Messages;

public class MainWindowNotFoundException extends TelmeNixException
{
	public MainWindowNotFoundException(String windowTitle)
	{
		super(Messages.getString("MainWindowNotFoundException.0") + windowTitle); //$NON-NLS-1$
	}
}
