/*
 * Signals that a component identified by a ComponentId could not be found. Each constructor builds
 * a localized prefix followed by the id's text, and can add a detail message or a path of
 * sub-items.
 */
package telmenix.exception;

import telmenix.Messages;
import telmenix.component.ComponentId;

import java.util.Vector;

public class ComponentNotFoundException extends ComponentException
{
	public ComponentNotFoundException(ComponentId id, String message)
	{
		super(Messages.getString("ComponentNotFoundException.0") + id.toString() + "\n" + message); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public ComponentNotFoundException(ComponentId id)
	{
		super(Messages.getString("ComponentNotFoundException.2") + id.toString()); //$NON-NLS-1$
	}

	public ComponentNotFoundException(ComponentId id, Vector subItemPath, String message)
	{
		super(createSubItemNotFoundMessage(id, subItemPath, message));
	}
	
	/**
	 * Joins the path elements with commas and no trailing comma, so a path [a, b, c] gives
	 * "a,b,c". The id and then the message follow, each on its own line. An empty path leaves only
	 * the prefix.
	 */
	private static String createSubItemNotFoundMessage(ComponentId id, Vector subItemPath, String message)
	{
		String ret = Messages.getString("ComponentNotFoundException.3"); //$NON-NLS-1$
		for (int i = 0; i < subItemPath.size(); i++)
		{
			ret += subItemPath.get(i);
			if (i < subItemPath.size() - 1)
				ret += ","; //$NON-NLS-1$
		}
		ret += "\n" + id.toString() + "\n" + message; //$NON-NLS-1$ //$NON-NLS-2$
		
		return ret; 
	}
}
