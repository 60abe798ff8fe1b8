package telmenix.exception;

/**
 * Base class of all exceptions of TelmeNix. The message is shown to the user as it is.
 */
public class TelmeNixException extends Exception
{
	public TelmeNixException(String message)
	{
		super(message);
	}
}
