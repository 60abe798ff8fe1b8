package telmenix.model.hts.command;

import telmenix.exception.ParseException;
import telmenix.util.CSVLine;

/**
 * Start of a block (LOOP, WHILE) which is closed by an HTSEndCommand.
 */
public abstract class HTSCollectionCommand extends HTSCommand {
	private HTSEndCommand end;

	public HTSCollectionCommand(CSVLine line) throws ParseException {
		super(line);
	}

	/**
	 * Sets the command closing this block, or null if there is none.
	 */
	public void setEnd(HTSEndCommand end) {
		this.end = end;
	}

	/**
	 * Returns the command closing this block, or null if there is none.
	 */
	public HTSEndCommand getEnd() {
		return end;
	}

	/**
	 * Returns true if the block is not to be run (again).
	 */
	public abstract boolean isFinished();
}
