package telmenix.editors;

import telmenix.listener.StateChangeListener;

import java.util.Iterator;
import java.util.Vector;

/**
 * Base class for <code>Changeable</code>. Adds allready listener mechanism.
 */
public abstract class BaseChangeable implements Changeable {

	/**
	 * Holds plain Objects. addListener keeps out duplicates, and only StateChangeListener entries
	 * are notified.
	 */
	private Vector listeners = new Vector();
	private boolean modified = false;
	// 0 = valid, 1 = error, 2 = warning
	private int validState = 0;
	private String message = ""; //$NON-NLS-1$

	/**
	 * State codes are 0 for the modified flag and 1 for the valid state. Editor also treats 2 as a
	 * title change.
	 */
	protected synchronized void fireStateChange(int state, Object oldValue,
			Object newValue) {
		Iterator it = listeners.iterator();
		while (it.hasNext()) {
			Object listener = it.next();
			if (listener instanceof StateChangeListener)
				((StateChangeListener) listener).stateChanged(this, state,
						oldValue, newValue);
		}
	}

	@Override
	public synchronized void addStateChangeListener(StateChangeListener listener) {
		addListener(listener);
	}

	@Override
	public synchronized void removeStateChangeListener(
			StateChangeListener listener) {
		removeListener(listener);
	}

	protected synchronized void addListener(Object listener) {
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	protected synchronized void removeListener(Object listener) {
		listeners.remove(listener);
	}

	/**
	 * Returns the live Vector, not a copy, so changes made through it affect who gets notified.
	 */
	protected Vector getListeners() {
		return listeners;
	}

	@Override
	public boolean isModified() {
		return modified;
	}

	@Override
	public int getValidState() {
		return validState;
	}

	public String getMessage() {
		return message;
	}

	/**
	 * An event fires only when the flag really changes; setting the same value is silent.
	 */
	protected void setModified(boolean newModified) {
		if (modified != newModified) {
			boolean oldModified = modified;
			modified = newModified;
			// state 0: modified flag changed
			fireStateChange(0, new Boolean(
					oldModified), new Boolean(newModified));
		}
	}

	/**
	 * Sets the type-based message wich math to an error.
	 * 
	 * @param message
	 *            the new message
	 */
	protected void setError(String message) {
		// The message is stored before the state changes, so listeners already read the new text.
		// If the state is already error, no event fires even though the message changed.
		this.message = message;
		setValidState(1);
	}

	/**
	 * Sets the type-based message wich math to a warning.
	 * 
	 * @param message
	 *            the new message
	 */
	protected void setWarning(String message) {
		this.message = message;
		setValidState(2);
	}

	/**
	 * Removes the type-based message and resets the valid state to
	 * valid.
	 */
	protected void setValid() {
		message = ""; //$NON-NLS-1$
		setValidState(0);
	}

	private void setValidState(int newState) {
		if (validState != newState) {
			int oldState = validState;
			validState = newState;
			// state 1: valid state changed
			fireStateChange(1,
					new Integer(oldState), new Integer(newState));
		}
	}

}
