/*
 * Parses a COMMENT line that holds exactly one quoted text; executing it does nothing, and cloning
 * reparses a copy of the line.
 */
package telmenix.model.hts.command;

import telmenix.Messages;
import telmenix.exception.ExecutionException;
import telmenix.exception.ParseException;
import telmenix.rmi.IHTSPlayer;
import telmenix.util.CSVLine;

/**
 * A HTS comment. Syntax: <code>COMMENT ["XXX"]</code>
 */
public class HTSComment extends HTSCommand {
	/*
	 * Constructor	
	 */
	public HTSComment(CSVLine line) throws ParseException {
		super(line);
		// The stripped text is discarded; this call only checks that the first parameter exists
		// and is quoted, else a ParseException is thrown.
		getParamUnquoted(0, Messages.getString("HTSComment.0")); //$NON-NLS-1$
		// Rejects extra parameters: COMMENT "a" "b" has a parameter size of 2 and fails here.
		assertParamSize(1);
	}

	/*
	 * @see telmenix.model.hts.command.HTSCommand#execute(telmenix.rmi.IHTSPlayer)
	 */
	public void execute(IHTSPlayer testObject) throws ExecutionException {
	}

	/*
	 * @see telmenix.model.hts.command.HTSCommand#clone()
	 */
	public Object clone() {
		try {
			return new HTSComment((CSVLine) line.clone());
		} catch (ParseException e) {}
		// Reached only when reparsing the copied line throws.
		return null;
	}
}
