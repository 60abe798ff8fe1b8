package telmenix.model.hts.command;

import telmenix.Messages;
import telmenix.exception.TelmeNixException;
import telmenix.exception.ExecutionException;
import telmenix.exception.ParseException;
import telmenix.rmi.HTSCommandExecutor;
import telmenix.rmi.IHTSPlayer;
import telmenix.util.CSVLine;

import java.rmi.RemoteException;
import java.util.Vector;

/**
 * Starts an application by providing an array of command line parameters.
 */
public class HTSStart extends HTSCommand
{
	/** arguments for the Java application */
	private String[] args = new String[ 0 ];
	
	/**
	 * The constructor.
	 * Allowed parameters:
	 * <dl>
	 * <dt>1 (optional)</dt><dd>command line arguments</dd>
	 * </dl>
	 * 
	 * @param line parameter set
	 * @throws ParseException in case of problems during parsing
	 */
	public HTSStart( CSVLine line ) throws ParseException
	{
		super(line);
		
		
		// With exactly one parameter it is split into arguments; otherwise no parameters are
		// allowed and args stays empty.
		if (getParamSize() == 1)
		{
			String str = getParamUnquoted(0, Messages.getString("HTSStart.0")); //$NON-NLS-1$
			Vector argsVec = new Vector();

			int i = 0;

			// Splits on spaces only, not tabs. Double quotes group text that contains spaces and
			// are removed; there is no escaping. For example, -a "b c" d gives ["-a", "b c", "d"].
			// An unclosed quote takes the rest of the string.
			while ( i < str.length() )
			{
				char c = str.charAt(i);
				while (c == ' ' && i < str.length())
				{
					i++;
					
					if (i < str.length())
						c = str.charAt(i);
				}
				
				if (i == str.length())
					break;
				
				StringBuffer current = new StringBuffer();
				
				if (c == '"')
				{
					i++;
					
					if (i < str.length())
						c = str.charAt(i);
					
					while (c != '"' && i < str.length())
					{
						current.append(c);
						i++;
						
						if (i < str.length())
							c = str.charAt(i);
					}
					// Skips the closing quote, so text right after it, as in "a"b, starts a new
					// argument.
					i++;
				}
				else
				{
					while (c != ' ' && i < str.length())
					{
						current.append(c);
						i++;
						
						if (i < str.length())
							c = str.charAt(i);
					}
				}
				
				String currentStr = current.toString();
				
				// Drops empty and blank arguments such as "" or " ".
				if (currentStr.trim().length() > 0)
					argsVec.add(currentStr);
			}

			args = (String[])argsVec.toArray(new String[argsVec.size()]);
		}
		else
			assertParamSize(0);
	}

	/**
	 * Executes the <i>HTSStart</i> command.
	 *  
	 * @param player the HTS player executing this command
	 * @throws ExecutionException displays error message and stops test execution
	 */
	public void execute( IHTSPlayer player ) throws ExecutionException
	{
		try
		{
			player.getTestObject().start(20 * 1000, args, null, HTSCommandExecutor.instance, null);
		}
		catch( TelmeNixException e )
		{
			throw new ExecutionException(this, e.getMessage());
		}
		catch( RemoteException e )
		{
			throw new ExecutionException(this, e.getMessage());
		}
	}

	/**
	 * Creates a copy of this command.
	 */
	@Override
	public Object clone()
	{
		try
		{
			return new HTSStart((CSVLine)line.clone());
		}
		catch (ParseException e)
		{
			return null;
		}
	}
}
