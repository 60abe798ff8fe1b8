/*
 * Orders Changeable objects by their names using String.compareTo, so the character codes of the
 * names decide the order.
 */
package telmenix.editors;

import java.util.Comparator;

/**
 * <code>Comparator</code> for <code>Changeable</code>. Internally
 * <code>String.compareTo()</code> comparison is used.
 */
public class ChangeableNameComparator implements Comparator {

	@Override
	public int compare(Object o1, Object o2) {
		// Whenever either argument is not a Changeable, -1 is returned, whichever order the
		// arguments come in.
		if (o1 instanceof Changeable && o2 instanceof Changeable)
			return ((Changeable) o1).getName().compareTo(
					((Changeable) o2).getName());
		else
			return -1;
	}

}
