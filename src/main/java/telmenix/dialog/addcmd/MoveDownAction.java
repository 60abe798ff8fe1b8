/*
 * Toolbar action that moves the single selected entry of a ListViewer one place later. It edits
 * the Vector the viewer uses as input and then refreshes the viewer. It listens to the viewer's
 * selection and is enabled only while exactly one entry is selected.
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

/**
 *	This action is for moving an item of the list one place down, so that it gets executed
 * 	later on
 *
 */
class MoveDownAction extends Action implements ISelectionChangedListener {
	
	private ListViewer lv;
	
	MoveDownAction(ListViewer lv) {
		super(Messages.getString("SubItemWidget.8")); //$NON-NLS-1$
		setToolTipText(Messages.getString("SubItemWidget.9")); //$NON-NLS-1$
		setImageDescriptor(
				new DefaultImageDescriptor("arrow_down.gif") //$NON-NLS-1$
				);	
		setDisabledImageDescriptor(
				new DefaultImageDescriptor("arrow_down_dis.gif") //$NON-NLS-1$
				);
		this.lv = lv;
		lv.addSelectionChangedListener(this);
		setEnabled(((StructuredSelection)lv.getSelection()).size()==1);
	}
	
	public void selectionChanged(SelectionChangedEvent event) {
		setEnabled(((StructuredSelection)lv.getSelection()).size()==1);		
	}
	
	private Vector getSubitemPath() {
		return (Vector)lv.getInput();
	}
	
	public void run() {
		// Relies on the List widget's selection index matching the element's position in the input
		// Vector. With [A,B,C] and B at index 1, B is removed and reinserted at 2, giving [A,C,B].
		// The last entry stays put, and then no refresh happens.
		Object toMove = ((StructuredSelection)lv.getSelection()).getFirstElement();
		int index = lv.getList().getSelectionIndex();
		if (index<getSubitemPath().size()-1) {
			getSubitemPath().remove(index);
			getSubitemPath().add(++index,toMove);
			lv.refresh();			
		}      		
	}	

}
