/*
 * Orders ComponentIds by class name, then by window name, then by name.
 */
package telmenix.editors.urf;

import telmenix.component.ComponentId;

import java.util.Comparator;

/**
 * Comparator to compare component ids by class name.
 */
public class ClassNameComparator implements Comparator {

    /**
     * Arguments that are not ComponentIds compare as equal (0). Ties fall through in order; for
     * example, two ids with the same class name and windows "A" and "B" give a negative result
     * before the names are checked.
     */
    public int compare(Object o1, Object o2) {
        if (!(o1 instanceof ComponentId) || !(o2 instanceof ComponentId))
            return 0;

        ComponentId id1 = (ComponentId) o1;
        ComponentId id2 = (ComponentId) o2;

        int ret = id1.getClassName().compareTo(id2.getClassName());
        if (ret == 0) {
            ret = id1.getWindowName().compareTo(id2.getWindowName());
            if (ret == 0) {
                ret = id1.getName().compareTo(id2.getName());
            }
        }
        return ret;
    }
}
