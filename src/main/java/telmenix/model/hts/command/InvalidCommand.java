/*
 * Stands in for a script line that failed to parse, so the script still loads. The parse error is
 * recorded through setError, running the command always throws with that message, and toString
 * returns the line's original text.
 */
package telmenix.model.hts.command;

import telmenix.Messages;
import telmenix.exception.ExecutionException;
import telmenix.exception.ParseException;
import telmenix.rmi.IHTSPlayer;
import telmenix.util.CSVLine;

import java.util.Vector;

public class InvalidCommand extends HTSCommand {
	private ParseException error;
	
	public InvalidCommand(ParseException e) throws ParseException {
		// An empty CSVLine is used because the failed line has no usable fields.
		super(new CSVLine(new Vector()));
		error = e;
		setError(e.getMessage());
	}
	
	public void execute(IHTSPlayer player) throws ExecutionException {
		throw new ExecutionException(this, new StringBuilder().append(Messages.getString("InvalidCommand.0")).append(error.getMessage()).toString()); //$NON-NLS-1$
	}

	public String toString() {
		return error.getOrigLine();	
	}
	
	public Object clone() {
		try {
			return new InvalidCommand(error);
		} catch (ParseException e) {
			return null;
		}
	}
}
