package telmenix.listener;

import telmenix.editors.Changeable;

/**
 * Is notified when the state of a Changeable changes.
 */
public interface StateChangeListener
{
	/**
	 * @param changed the changed object
	 * @param state 0 = modified (Boolean values), 1 = valid state (Integer values), 2 = renamed
	 * @param oldValue the value before the change
	 * @param newValue the value after the change
	 */
	public void stateChanged(Changeable changed, int state, Object oldValue, Object newValue);
}
