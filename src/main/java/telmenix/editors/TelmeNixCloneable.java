package telmenix.editors;

/**
 * An object that can be copied with clone() (used by copy and paste and by undo).
 */
public interface TelmeNixCloneable {

	/**
	 * Returns a copy of this object.
	 */
	public Object clone();
}
