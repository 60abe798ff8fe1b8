package telmenix.model.hts.command;

import telmenix.exception.ParseException;
import telmenix.util.CSVLine;

/**
 * End of a block (ENDLOOP, ENDWHILE) which is opened by an HTSCollectionCommand.
 */
public abstract class HTSEndCommand extends HTSCommand {
	private HTSCommand start;

	public HTSEndCommand(CSVLine line) throws ParseException {
		super(line);
	}

	/**
	 * Sets the command opening this block, or null if there is none.
	 */
	public void setStart(HTSCommand start) {
		this.start = start;
	}

	/**
	 * Returns the command opening this block, or null if there is none.
	 */
	public HTSCommand getStart() {
		return start;
	}
}
