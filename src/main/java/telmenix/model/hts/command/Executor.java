package telmenix.model.hts.command;

import telmenix.component.IComponent;
import telmenix.exception.ComponentException;

import java.io.Serializable;
import java.util.Vector;

/**
 * Performs the operation of an ACTION, READ or TEST command on a component. It is chosen while
 * parsing and travels with the command into the application under test.
 */
public abstract class Executor implements Serializable {
	/**
	 * The parameters of the operation, or null if it has none.
	 */
	protected Vector params;
	/**
	 * The sub item path, or null if the command has none.
	 */
	protected Vector subitemPath;

	public void setParams(Vector params) {
		this.params = params;
	}

	public void setSubitemPath(Vector subitemPath) {
		this.subitemPath = subitemPath;
	}

	/**
	 * Performs the operation on the given component.
	 * @return the value read (READ, TEST) or null
	 * @throws ComponentException if the operation fails
	 */
	public abstract Object execute(IComponent component) throws ComponentException;
}
