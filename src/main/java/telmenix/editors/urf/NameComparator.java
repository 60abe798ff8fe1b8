package telmenix.editors.urf;

import telmenix.component.ComponentId;

import java.util.Comparator;

/**
 * Comparator to compare the names of two component ids.
 */
public class NameComparator implements Comparator {

    /**
     * Compares by name only; arguments that are not ComponentId compare equal.
     */
    public int compare(Object o1, Object o2) {
        if (!(o1 instanceof ComponentId) || !(o2 instanceof ComponentId))
            return 0;
        return ((ComponentId) o1).getName().compareTo(((ComponentId) o2).getName());
    }
}
