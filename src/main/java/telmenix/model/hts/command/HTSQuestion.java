package telmenix.model.hts.command;

import telmenix.Messages;
import telmenix.app.TelmeNixApp;
import telmenix.component.swt.SWTThreadSafeAction;
import telmenix.dialog.MessageWindow;
import telmenix.exception.ComponentException;
import telmenix.exception.ExecutionException;
import telmenix.exception.InvalidParamException;
import telmenix.exception.ParseException;
import telmenix.rmi.HTSPlayer;
import telmenix.rmi.IHTSPlayer;
import telmenix.util.CSVLine;
import telmenix.util.Snooze;

/**
 * Shows a question dialog and checks that it is answered with the expected button.
 */
public class HTSQuestion extends HTSCommand
{
	/** Question string */
	private String question;
	/** if true the positive button should be clicked, otherwise the negative one */
	private boolean yes;

	/**
	 * Created on the SWT thread by execute() and polled from the calling thread; stays null until
	 * execute() runs, which is why reset() checks for null.
	 */
	private MessageWindow msgWnd;

	/**
	 * The constructor.
	 * Allowed parameters:
	 * 1. question
	 * 2. YES/NO
	 * 
	 * @param line parameter set
	 * @throws ParseException in case of problems during parsing
	 */
	public HTSQuestion( CSVLine line ) throws ParseException
	{
		super(line);

		question = getParamUnquoted(0, Messages.getString("HTSQuestion.0")); //$NON-NLS-1$
		
		String answer = getParam(1, Messages.getString("HTSQuestion.1")); //$NON-NLS-1$
		// The answer is compared case-sensitively, so only the exact words YES or NO are accepted.
		if ( answer.equals("YES") ) //$NON-NLS-1$
			yes = true;
		else if ( answer.equals("NO") ) //$NON-NLS-1$
			yes = false;
		else
			throw new InvalidParamException(line, 1, answer, new String[] {"YES","NO"}); //$NON-NLS-1$ //$NON-NLS-2$
		
		assertParamSize(2);
	}

	/**
	 * Executes the <i>HTSQuestion</i> command.
	 *  
	 * @param player the HTS player executing this command
	 * @throws ExecutionException displays error message and stops test execution
	 */
	public void execute( IHTSPlayer player ) throws ExecutionException
	{
		SWTThreadSafeAction action = new SWTThreadSafeAction()
		{
			public Object performAction() throws Throwable
			{
				// Button order matters: the first label has index 0, which a YES answer must
				// return, and the second has index 1, which a NO answer must return.
				msgWnd = new MessageWindow(((HTSPlayer)player).getRunDlgShell(), Messages.getString("HTSQuestion.2"), TelmeNixApp.getInstance().getImage("gator.gif"), question, 3, new String[] {Messages.getString("HTSQuestion.3"), Messages.getString("HTSQuestion.4")}, 0); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				msgWnd.open();
				msgWnd.getShell().forceActive();
				return msgWnd;
			}
		};

		try
		{
			action.go();
		}
		catch( ComponentException e )
		{
			throw new ExecutionException(this, e.getMessage());
		}
		
		// Polls every 100 ms with no time limit; the loop ends only once the window is closed,
		// either by the user or by reset().
		while (!msgWnd.isClosed())
			new Snooze(100);
		
		// Any return code other than the expected button index fails the step.
		if ( yes )
		{
			if ( msgWnd.getReturnCode() != 0 )
				throw new ExecutionException(this, Messages.getString("HTSQuestion.5")); //$NON-NLS-1$
		}
		else
		{
			if ( msgWnd.getReturnCode() != 1 )
				throw new ExecutionException(this, Messages.getString("HTSQuestion.6")); //$NON-NLS-1$
		}
	}

	/**
	 * Closes a still open question window on the SWT thread; a ComponentException while doing so
	 * is ignored.
	 */
	@Override
	public void reset()
	{
		SWTThreadSafeAction action = new SWTThreadSafeAction()
		{
			public Object performAction() throws Throwable
			{
				if (msgWnd != null)
					msgWnd.close();
				return null;
			}
		};

		try
		{
			action.go();
		}
		catch( ComponentException e )
		{}
	}

	/**
	 * Builds a fresh command from a copy of the line, so the clone has no window of its own yet;
	 * returns null if reparsing fails.
	 */
	@Override
	public Object clone()
	{
		try
		{
			return new HTSQuestion((CSVLine)line.clone());
		}
		catch (ParseException e)
		{
			return null;
		}
	}
}
