/*
 * Orders ComponentId elements by window name, then by name, with case-sensitive string comparison;
 * any pair containing a non-ComponentId counts as equal.
 */
package telmenix.editors.urf;

import telmenix.component.ComponentId;

import java.util.Comparator;

public class WindowNameComparator implements Comparator {

	public WindowNameComparator() {
	}

	public int compare(Object e1, Object e2) {
		if (!(e1 instanceof ComponentId) || !(e2 instanceof ComponentId))
			return 0;
		
		ComponentId id0 = (ComponentId)e1;
		ComponentId id1 = (ComponentId)e2;
		
		int ret = id0.getWindowName().compareTo(id1.getWindowName());
		if (ret == 0)
			ret = id0.getName().compareTo(id1.getName());
		
		return ret;
	}
}
