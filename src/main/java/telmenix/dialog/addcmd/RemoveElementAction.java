/*
 * An action that deletes the selected entries of a sub-item list from the Vector the list viewer
 * shows; it listens to the list and is enabled only while the list has a selection.
 */
package telmenix.dialog.addcmd;

import telmenix.Messages;
import telmenix.util.DefaultImageDescriptor;

import java.util.Iterator;
import java.util.Vector;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;

class RemoveElementAction extends Action implements ISelectionChangedListener {

	private ListViewer lv;
	
	RemoveElementAction(ListViewer lv) {		
		super(Messages.getString("SubItemWidget.4")); //$NON-NLS-1$
		setAccelerator(SWT.DEL);
		setToolTipText(Messages.getString("SubItemWidget.5")); //$NON-NLS-1$
		setImageDescriptor(new DefaultImageDescriptor("remove.gif")); //$NON-NLS-1$
		setDisabledImageDescriptor(new DefaultImageDescriptor("remove_dis.gif")); //$NON-NLS-1$

		this.lv = lv;
		lv.addSelectionChangedListener(this);
		// Sets the initial enabled state; selectionChanged keeps it current afterwards.
		setEnabled(!lv.getSelection().isEmpty());
	}

	public void selectionChanged(SelectionChangedEvent arg0) {
		setEnabled(!lv.getSelection().isEmpty());
	}

	private Vector getSubitemPath() {
		// Requires the viewer's input to be a Vector; SubItemWidget supplies its path Vector, so
		// removals change that path directly.
		return (Vector)lv.getInput();
	}

	public void run() {
		Object[] elements = ((StructuredSelection)lv.getSelection()).toArray();
		/*
		 * elements are matched by identity, so equal values elsewhere
		 * in the path are not removed
		 */
		for (int i = 0; i < elements.length; i++) {
			Iterator it = getSubitemPath().iterator();
			while (it.hasNext()) {
				if (it.next() == elements[i]) {
					it.remove();
					// Stops after the first match, so each selected element removes a single
					// entry.
					break;
				}
			}
		}
		// The Vector was changed underneath the viewer, so the viewer must reread it.
		lv.refresh(); 
	}
}
