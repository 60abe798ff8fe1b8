package telmenix.model.hts.command;

import telmenix.Messages;
import telmenix.exception.ExecutionException;
import telmenix.exception.ParseException;
import telmenix.rmi.IHTSPlayer;
import telmenix.util.CSVLine;
import telmenix.util.Snooze;

/**
 * Add delay in execution.
 */
public class HTSWait extends HTSCommand
{
	/** delay in milliseconds */
	private int duration;

	/**
	 * The constructor.
	 * Allowed parameters:
	 * <dl>
	 * <dt>1</dt><dd>delay duration in milliseconds</dd>
	 * </dl>
	 * 
	 * @param line parameter set
	 * @throws ParseException in case of problems during parsing
	 */
	public HTSWait( CSVLine line ) throws ParseException
	{
		super(line);
		
		// The only parameter is the delay in milliseconds.
		duration = getNum(0, 1, Messages.getString("HTSWait.0")); //$NON-NLS-1$
		
		assertParamSize(1);
	}

	/**
	 * Executes the <i>HTSWait</i> command.
	 *  
	 * @param player the HTS player executing this command
	 * @throws ExecutionException displays error message and stops test execution
	 */
	public void execute( IHTSPlayer player ) throws ExecutionException
	{
		// Blocks the executing thread for the whole delay; the next command runs only afterwards.
		new Snooze(duration);
	}

	/**
	 * Creates a copy of this command.
	 */
	@Override
	public Object clone()
	{
		try
		{
			return new HTSWait((CSVLine)line.clone());
		}
		catch (ParseException e)
		{
			return null;
		}
	}
}
