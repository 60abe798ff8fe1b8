/*
 * Toolbar action that moves the single selected entry of a ListViewer one place earlier. It edits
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
 *	This action enables the user to move an item in the list one step up, so that the command will
 * 	be executed earlier. 
 *
 */
class MoveUpAction extends Action implements ISelectionChangedListener {
	
	private ListViewer lv;
	
	MoveUpAction(ListViewer lv) {
		super(Messages.getString("SubItemWidget.6")); //$NON-NLS-1$
		setToolTipText(Messages.getString("SubItemWidget.7")); //$NON-NLS-1$
		setImageDescriptor(
				new DefaultImageDescriptor("arrow_up.gif") //$NON-NLS-1$
				);
		setDisabledImageDescriptor(
				new DefaultImageDescriptor("arrow_up_dis.gif") //$NON-NLS-1$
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
		Object toMove = ((StructuredSelection)lv.getSelection()).getFirstElement();
		int index = lv.getList().getSelectionIndex();
		// Index 0 cannot move higher, and -1 (no selection) is also skipped. With [A,B,C] and B at
		// index 1, B goes to 0, giving [B,A,C]. The viewer is refreshed even when nothing moved.
		if (index>0) {
			getSubitemPath().remove(index);
			getSubitemPath().add(--index,toMove);
		}
		lv.refresh();			
	}

}
