package telmenix.dialog;

import java.util.Set;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;

/**
 * Content provider for a table of strings (class path entries or package
 * names). The input is a set of strings; add and remove change that set
 * itself, so the dialog reads the user's changes back from it.
 */
public class ClassPathContentProvider implements IStructuredContentProvider {

	private TableViewer viewer;
	private Set entries;

	/**
	 * @see org.eclipse.jface.viewers.IStructuredContentProvider#getElements(java.lang.Object)
	 */
	public Object[] getElements(Object inputElement) {
		return ((Set) inputElement).toArray();
	}

	/**
	 * @see org.eclipse.jface.viewers.IContentProvider#inputChanged(org.eclipse.jface.viewers.Viewer, java.lang.Object, java.lang.Object)
	 */
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		this.viewer = (TableViewer) viewer;
		entries = (Set) newInput;
	}

	/**
	 * @see org.eclipse.jface.viewers.IContentProvider#dispose()
	 */
	public void dispose() {
	}

	/**
	 * Adds an entry to the input set and to the table; an entry already
	 * contained is not added twice.
	 * 
	 * @param entry The entry.
	 */
	public void add(String entry) {
		if (entries.add(entry))
			viewer.add(entry);
	}

	/**
	 * Removes an entry from the input set and from the table.
	 * 
	 * @param entry The entry.
	 */
	public void remove(String entry) {
		if (entries.remove(entry))
			viewer.remove(entry);
	}
}
