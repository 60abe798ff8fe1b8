package telmenix.model.hts.command;

import telmenix.Messages;
import telmenix.app.Project;
import telmenix.editors.TelmeNixCloneable;
import telmenix.exception.ExecutionException;
import telmenix.exception.IntegrityException;
import telmenix.exception.InvalidParamException;
import telmenix.exception.ParseException;
import telmenix.model.hts.parser.HTSParser;
import telmenix.model.script.HTSScript;
import telmenix.rmi.IHTSPlayer;
import telmenix.util.CSVLine;

import java.io.Serializable;
import java.util.Vector;

/**
 * Abstract superclass for all HTS commands.
 */
public abstract class HTSCommand implements Serializable, TelmeNixCloneable {
	protected CSVLine line;
	/**
	 * -1 marks a command with no assigned index until setIndex is called.
	 */
	protected int index = -1;
	/**
	 * Set through setError. While it is non-null, checkIntegrity always fails with this message.
	 */
	private String error;

	/**
	 * Creates a new HTS command from a given CSV line.
	 * @param line
	 */
	public HTSCommand(CSVLine line) throws ParseException {
		this.line = line;
	}

	/**
	 * Executes the command on the given player.
	 * @param testee The player that executes the command.
	 * @throws ExecutionException If the command cannot be executed correctly.
	 */
	abstract public void execute(IHTSPlayer testee) throws ExecutionException;

	/**
	 * Clones this command.
	 * @return A new object with the same values as this object.
	 */
	public abstract Object clone();

	/**
	 * Returns the index of this command.
	 * @return The index or -1 if no index is assigned.
	 */
	public int getIndex() {
		return index;
	}

	/**
	 * Sets the index of this command.
	 * @param index The index to set.
	 */
	public void setIndex(int index) {
		this.index = index;
	}

	/**
	 * Returns the parameter with the given index.
	 * @param num The parameter index.
	 * @param expectedParam The name of the expected parameter (used in case of a ParseException.
	 * @return The parameter.
	 * @throws ParseException If the parameter is missing.
	 */
	protected String getParam(int num, String expectedParam) throws ParseException {
		try {
			// Element 0 of the line is the command key, so parameter num sits at element num + 1.
			// For example, getParam(0, ...) returns the second CSV element.
			return line.getElement(num + 1);
		} catch (ParseException e) {
			// The message reports num + 1, the element position in the CSV line, not the
			// zero-based parameter number.
			throw new ParseException(this.line, Messages.getString("HTSCommand.0") + (num + 1) + " (" //$NON-NLS-2$
					+ expectedParam + Messages.getString("HTSCommand.2")); //$NON-NLS-2$
		}
	}

	/**
	 * Returns the parameter with the given index and removes the quotes
	 * @param num The parameter index.
	 * @param expectedParam The name of the expected parameter (used in case of a ParseException.
	 * @return The parameter.
	 * @throws ParseException If the parameter is missing.
	 */
	protected String getParamUnquoted(int num, String expectedParam) throws ParseException {
		String ret = getParam(num, expectedParam);
		// Quotes are required. An unquoted value is rejected rather than returned unchanged.
		if (!HTSParser.isQuoted(ret))
			throw new ParseException(this.line, Messages.getString("HTSCommand.3") + (num + 1) + " (" + expectedParam //$NON-NLS-2$
					+ Messages.getString("HTSCommand.5")); //$NON-NLS-2$
		return HTSParser.stripQuotes(ret);
	}

	/**
	 * Returns the count of elements in this command (excluding the command identifer.
	 * @return The size. 
	 */
	protected int getParamSize() {
		// The command key is not counted, so a line with a key and three values gives 3.
		return line.getNumOfElements() - 1;
	}

	/**
	 * Returns the command key.
	 */
	public String getCommandKey() {
		try {
			return line.getElement(0);
		} catch (ParseException e) {
			// A line without a readable key yields an empty string instead of an exception.
			return ""; //$NON-NLS-1$
		}
	}

	/**
	 * Returns an array of all parameters of this command.
	 * @return An array of Strings containing the parameters (not including the command key)
	 */
	public String[] getParameters() {
		Vector ret = new Vector(line.getNumOfElements());
		// Starts at 1 to skip the command key. Elements that fail to read are silently left out,
		// so the array can be shorter than getParamSize().
		for (int i = 1; i < line.getNumOfElements(); i++)
			try {
				ret.add(line.getElement(i));
			} catch (ParseException e) {}
		return (String[]) ret.toArray(new String[ret.size()]);
	}

	/**
	 * Returns the integer of the expected parameter with the given index.
	 * @param num The parameter index.
	 * @param expectedParam The name of the expected parameter (used in case of a ParseException.
	 * @return The parameter.
	 * @throws ParseException If the parameter is missing or invalid.
	 */
	protected Integer getNum(int num, String expectedParam) throws ParseException {
		try {
			// Only a malformed number becomes InvalidParamException. A missing parameter still
			// surfaces as the ParseException thrown by getParam.
			int ret = Integer.parseInt(getParam(num, expectedParam));
			return new Integer(ret);
		} catch (NumberFormatException e) {
			// getParam is called again only to put the raw text into the message. The same call
			// already succeeded before parsing failed.
			throw new InvalidParamException(line, num, getParam(num, expectedParam), expectedParam + Messages.getString("HTSCommand.7")); //$NON-NLS-2$
		}
	}

	/**
	 * Returns the integer of the expected parameter with the given index.
	 * @param num The parameter index.
	 * @param expectedParam The name of the expected parameter (used in case of a ParseException).
	 * @param minNum minimal number value.
	 * @return The parameter.
	 * @throws ParseException If the parameter is missing or invalid.
	 */
	protected Integer getNum(int num, int minNum, String expectedParam) throws ParseException {
		try {
			int ret = Integer.parseInt(getParam(num, expectedParam));

			// The bound is inclusive. With minNum 1, "1" passes and "0" is rejected.
			if (ret < minNum) {
				throw new InvalidParamException(line, num, getParam(num, expectedParam),
						expectedParam + Messages.getString("HTSCommand.8") + minNum + "."); //$NON-NLS-2$
			}
			return new Integer(ret);
		} catch (NumberFormatException e) {
			throw new InvalidParamException(line, num, getParam(num, expectedParam),
					expectedParam + Messages.getString("HTSCommand.10") + minNum + "."); //$NON-NLS-2$
		}
	}

	/**
	 * Returns the float of the expected parameter with the given index.
	 * @param num The parameter index.
	 * @param expectedParam The name of the expected parameter (used in case of a ParseException.
	 * @return The parameter.
	 * @throws ParseException If the parameter is missing or invalid.
	 */
	protected Float getFloat(int num, String expectedParam) throws ParseException {
		try {
			float ret = Float.parseFloat(getParam(num, expectedParam));
			return new Float(ret);
		} catch (NumberFormatException e) {
			throw new InvalidParamException(line, num, getParam(num, expectedParam), expectedParam + Messages.getString("HTSCommand.12")); //$NON-NLS-2$
		}
	}

	/**
	 * Checks if the parameter with the given index equals SUBITEM.
	 * @param num The parameter number.
	 * @throws ParseException If the check fails.
	 */
	protected void assertSubitem(int num) throws ParseException {
		// When the position is missing, building the exception calls getParam, which throws its
		// own missing-parameter ParseException instead.
		if (num >= getParamSize() || !getParam(num, "SUBITEM").equals("SUBITEM"))
			throw new InvalidParamException(line, num, getParam(num, "SUBITEM"), "SUBITEM");
	}

	/**
	 * Checks if the expected parameter count equals the actual parameter count for this command.
	 * @param expectedCount The expected count, excluding the command identifier.
	 * @throws ParseException If the check fails.
	 */
	protected void assertParamSize(int expectedCount) throws ParseException {
		// The count must match exactly, so surplus parameters are rejected as well as missing
		// ones.
		if (getParamSize() != expectedCount)
			throw new ParseException(this.line, Messages.getString("HTSCommand.13")); //$NON-NLS-1$
	}

	/**
	 * Returns the subitem path found in the line commencing at the given index.
	 * @param beginIndex The index where the SUBITEM token occurs.
	 * @param pathValidator The ValidatorPath.
	 * @return The subitem path as a vector of Strings.
	 */
	protected Vector getSubItemPath(int beginIndex, SubitemPathValidator pathValidator) throws ParseException {
		assertSubitem(beginIndex);
		// Counts the parameters after the SUBITEM token. For example, with 6 parameters and
		// SUBITEM at 3, the path has 6 - 4 = 2 elements.
		int pathLen = getParamSize() - (beginIndex + 1);

		if (pathLen == 0)
			throw new ParseException(this.line, Messages.getString("HTSCommand.14")); //$NON-NLS-1$
		// The validator receives the index of the first path element, not the index of SUBITEM.
		return pathValidator.getSubitemPath(beginIndex + 1);
	}

	/**
	 * Returns a String representation of this command.
	 * @return The string.
	 */
	public String toString() {
		return line.toString();
	}

	/**
	 * Checks this command for a previously detected integrity error.
	 * @param project
	 * @param script
	 * @throws IntegrityException If an error has been set.
	 */
	public void checkIntegrity(Project project, HTSScript script) throws IntegrityException {
		// Only reports an error stored earlier through setError. Project and script are not
		// inspected here, and subclasses add their own checks on top.
		if (error != null) throw new IntegrityException(this, error);
	}

	/**
	 *	@param error The detected integrity error.
	 */
	public void setError(String error) {
		this.error = error;
	}

	/**
	 *	Resets this command.  
	 */
	public void reset() {}
}
