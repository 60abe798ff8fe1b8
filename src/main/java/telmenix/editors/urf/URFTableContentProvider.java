/*
 * Supplies a table viewer with the ids of its URFFile input and keeps the viewer current by
 * listening for content changes on that file; inputChanged moves the registration from old file to
 * new, and every notification refreshes the whole viewer.
 */
package telmenix.editors.urf;

import telmenix.listener.ContentChangeListener;
import telmenix.model.urf.URFFile;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;

public class URFTableContentProvider implements IStructuredContentProvider, ContentChangeListener {

	private TableViewer viewer;
	private URFFile urf;
	
	public URFTableContentProvider() {
		super();
	}

	public Object[] getElements(Object input) {
		return ((URFFile)input).getIds().toArray();
	}

	public void dispose() {
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		// A null input unregisters from the previous file but keeps the old viewer reference.
		if (newInput == null) {
			if (urf != null)
				urf.removeContentChangeListener(this);
			urf = null;
			return;
		}
		this.viewer = (TableViewer)viewer;
		if (urf != null)
			urf.removeContentChangeListener(this);
		urf = (URFFile)newInput;
		urf.addContentChangeListener(this);
	}

	public void contentChanged(Object container) {
		viewer.refresh();
	}
}
