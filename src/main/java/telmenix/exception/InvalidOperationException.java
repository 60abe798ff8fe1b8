/*
 * Reports an operation that a component could not perform. The message is built from a prefix, a
 * text chosen by the operation code, a text chosen by always, and then the component's id on a new
 * line. The constructor that takes a Throwable uses the always=false wording and adds the cause's
 * class name and quoted message.
 */
package telmenix.exception;

import telmenix.Messages;
import telmenix.component.MComponent;

public class InvalidOperationException extends ComponentException
{
	public InvalidOperationException(MComponent comp, int operation, boolean always)
	{
		super(createMessage(comp, operation, always));
	}
	
	private static String createMessage(MComponent comp, int operation, boolean always)
	{
		String message = ""; //$NON-NLS-1$
		message += Messages.getString("InvalidOperationException.1"); //$NON-NLS-1$
		// Operation codes do not map to keys in order: 6 gives key 10, 21 gives key 18, and 22
		// gives key 8. A code outside 0 to 23 matches no case, so the prefix runs straight into
		// the always text.
		switch (operation)
		{
			case 0: {
				message += Messages.getString("InvalidOperationException.2"); //$NON-NLS-1$
				break;
			}
			case 1: {
				message += Messages.getString("InvalidOperationException.3"); //$NON-NLS-1$
				break;
			}
			case 2: {
				message += Messages.getString("InvalidOperationException.4"); //$NON-NLS-1$
				break;
			}
			case 3: {
				message += Messages.getString("InvalidOperationException.5"); //$NON-NLS-1$
				break;
			}
			case 4: {
				message += Messages.getString("InvalidOperationException.6"); //$NON-NLS-1$
				break;
			}
			case 5: {
				message += Messages.getString("InvalidOperationException.7"); //$NON-NLS-1$
				break;
			}
			case 6: {
				message += Messages.getString("InvalidOperationException.10"); //$NON-NLS-1$
				break;
			}
			case 7: {
				message += Messages.getString("InvalidOperationException.11"); //$NON-NLS-1$
				break;
			}
			case 8: {
				message += Messages.getString("InvalidOperationException.12"); //$NON-NLS-1$
				break;
			}
			case 9: {
				message += Messages.getString("InvalidOperationException.13"); //$NON-NLS-1$
				break;
			}
			case 10: {
				message += Messages.getString("InvalidOperationException.14"); //$NON-NLS-1$
				break;
			}
			case 11: {
				message += Messages.getString("InvalidOperationException.15"); //$NON-NLS-1$
				break;
			}
			case 12: {
				message += Messages.getString("InvalidOperationException.16"); //$NON-NLS-1$
				break;
			}
			case 13: {
				message += Messages.getString("InvalidOperationException.17"); //$NON-NLS-1$
				break;
			}
			case 14: {
				message += Messages.getString("InvalidOperationException.19"); //$NON-NLS-1$
				break;
			}
			case 15: {
				message += Messages.getString("InvalidOperationException.20"); //$NON-NLS-1$
				break;
			}
			case 16: {
				message += Messages.getString("InvalidOperationException.21"); //$NON-NLS-1$
				break;
			}
			case 17: {
				message += Messages.getString("InvalidOperationException.22"); //$NON-NLS-1$
				break;
			}
			case 18: {
				message += Messages.getString("InvalidOperationException.23"); //$NON-NLS-1$
				break;
			}
			case 19: {
				message += Messages.getString("InvalidOperationException.24"); //$NON-NLS-1$
				break;
			}
			case 20: {
				message += Messages.getString("InvalidOperationException.25"); //$NON-NLS-1$
				break;
			}
			case 21: {
				message += Messages.getString("InvalidOperationException.18"); //$NON-NLS-1$
				break;
			}
			case 22: {
				message += Messages.getString("InvalidOperationException.8"); //$NON-NLS-1$
				break;
			}
			case 23: {
				message += Messages.getString("InvalidOperationException.9"); //$NON-NLS-1$
				break;
			}
		}
		
		// always selects key 26, and otherwise key 27 is used.
		if (always)
			message += Messages.getString("InvalidOperationException.26"); //$NON-NLS-1$
		else
			message += Messages.getString("InvalidOperationException.27"); //$NON-NLS-1$
		
		// comp is dereferenced here, so a null component throws NullPointerException before the
		// exception is built.
		message += "\n" + comp.getComponentId().toString(); //$NON-NLS-1$
		
		return message;
	}
	
	public InvalidOperationException(MComponent comp, int operation, Throwable t)
	{
		// For a cause IllegalStateException("busy"), the message gains the key 29 text, the class
		// name and "busy" in quotes. A null cause message appears as null inside the quotes.
		super(createMessage(comp, operation, false) + Messages.getString("InvalidOperationException.29") + t.getClass().getName() + " \"" + t.getMessage() + "\""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
}
