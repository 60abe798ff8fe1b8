package telmenix.editors;

import telmenix.exception.TelmeNixException;
import telmenix.listener.StateChangeListener;

/**
 * An object that can be edited in an editor, saved and discarded (script, package, URF file).
 */
public interface Changeable {

	/**
	 * Registers a listener that is notified when the modified flag (state 0), the valid state
	 * (state 1) or the name (state 2) changes.
	 */
	public void addStateChangeListener(StateChangeListener listener);

	public void removeStateChangeListener(StateChangeListener listener);

	/**
	 * Returns true if the object has unsaved changes.
	 */
	public boolean isModified();

	/**
	 * Returns the valid state: 0 = valid, 1 = error, 2 = warning.
	 */
	public int getValidState();

	/**
	 * Returns the name shown to the user.
	 */
	public String getName();

	/**
	 * Writes the changes to the file.
	 * @throws TelmeNixException if the file cannot be written
	 */
	public void save() throws TelmeNixException;

	/**
	 * Drops the changes and reloads the file.
	 * @throws TelmeNixException if the file cannot be read
	 */
	public void discard() throws TelmeNixException;
}
