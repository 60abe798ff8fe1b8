package telmenix.exception;

/**
 * Thrown by a component of the application under test when an operation on it fails.
 */
public class ComponentException extends TelmeNixException
{
	public ComponentException(String message)
	{
		super(message);
	}
}
