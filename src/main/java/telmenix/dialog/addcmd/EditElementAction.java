/*
 * Edits the single selected path element of a ListViewer whose input is a Vector of elements. The
 * action is enabled only while exactly one item is selected. run opens AddPathElementDlg in edit
 * mode; on ID_ADD it replaces the element at the same index, then refreshes and selects the new
 * value.
 */
package telmenix.dialog.addcmd;

import telmenix.Messages;
import telmenix.util.DefaultImageDescriptor;

import java.util.Vector;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;

class EditElementAction extends Action implements ISelectionChangedListener {

	private ListViewer lv;
		
	EditElementAction(ListViewer lv) {
		super(Messages.getString("SubItemWidget.2")); //$NON-NLS-1$
		setAccelerator(SWT.CTRL | 'E');
		setToolTipText(Messages.getString("SubItemWidget.3")); //$NON-NLS-1$
		setImageDescriptor(new DefaultImageDescriptor("edit.gif")); //$NON-NLS-1$
		this.lv = lv;
		lv.addSelectionChangedListener(this);
		// The enabled state is set here as well, because no selection event has fired yet.
		setEnabled(((StructuredSelection)lv.getSelection()).size() == 1);		
	}
	
	
	public void selectionChanged(SelectionChangedEvent event) {
		setEnabled (((StructuredSelection) lv.getSelection()).size() == 1);
	}

	
	private Vector getSubitemPath() {
		return (Vector) lv.getInput();
	}
	
	public void run() {
		// This index is used directly as the position in the Vector.
		int index = lv.getList().getSelectionIndex();
		AddPathElementDlg dlg = new AddPathElementDlg(lv.getList().getShell(), getSubitemPath().get(index));
		if (dlg.open() == AddPathElementDlg.ID_ADD) {
			// Removing and then inserting at the same index keeps the element in its place in the
			// path.
			getSubitemPath().remove(index);
			getSubitemPath().add(index, dlg.getPathElement());
			lv.refresh();
			lv.setSelection (new StructuredSelection(dlg.getPathElement()));
		}
		
		lv.refresh();
	}
}
