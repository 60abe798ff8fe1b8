package telmenix.dialog;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;

/**
 * Sorts the class path entries alphabetically.
 */
public class ClassPathSorter extends ViewerSorter {

	public int compare(Viewer viewer, Object e1, Object e2) {
		return e1.toString().compareTo(e2.toString());
	}
}
