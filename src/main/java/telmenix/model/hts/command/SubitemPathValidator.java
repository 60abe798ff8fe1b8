package telmenix.model.hts.command;

import telmenix.exception.ParseException;

import java.util.Vector;

/**
 * Reads and checks the sub item path of a command, which has a form of its own per component
 * type.
 */
public interface SubitemPathValidator {

	/**
	 * @param paramIndex the index of the first parameter after SUBITEM
	 * @return the elements of the path
	 * @throws ParseException if the path does not have the expected form
	 */
	public Vector getSubitemPath(int paramIndex) throws ParseException;
}
