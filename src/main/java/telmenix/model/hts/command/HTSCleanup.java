package telmenix.model.hts.command;

import telmenix.exception.ExecutionException;
import telmenix.exception.ParseException;
import telmenix.rmi.IHTSPlayer;
import telmenix.util.CSVLine;

/**
 * Marks the start of the cleanup section of a script. Syntax: <code>CLEANUP</code>
 */
public class HTSCleanup extends HTSCommand {

	public HTSCleanup(CSVLine line) throws ParseException {
		super(line);
		assertParamSize(0);
	}

	/**
	 * CLEANUP does nothing of its own when executed.
	 */
	public void execute(IHTSPlayer player) throws ExecutionException {
	}

	public Object clone() {
		try {
			return new HTSCleanup((CSVLine) line.clone());
		} catch (ParseException e) {
			return null;
		}
	}
}
