package telmenix.editors.pack;

import telmenix.Messages;
import telmenix.model.pack.HTSPackage;
import telmenix.util.DefaultImageDescriptor;

import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;

/**
 * Action which will remove scripts from an HTS package. This action supports
 * the undo/redo function.
 */
class RemoveScriptAction extends Action
{
	private TableViewer tv;
	private PackageUndoManager undoMngr;
	
	RemoveScriptAction(TableViewer _tv, PackageUndoManager _undoMngr)
	{
		super(Messages.getString("PackageEditor.12"));
		setAccelerator(SWT.DEL);
		setToolTipText(Messages.getString("PackageEditor.13"));
		setImageDescriptor(new DefaultImageDescriptor("remove.gif"));
		setDisabledImageDescriptor(new DefaultImageDescriptor("remove_dis.gif"));
		
		tv = _tv;
		undoMngr = _undoMngr;
		
		/* Add a listener to ensure that the action is only enabled when there is
		 * something to delete */
		tv.addSelectionChangedListener(new ISelectionChangedListener()
		{
			public void selectionChanged(SelectionChangedEvent e)
			{
				setEnabled(!tv.getSelection().isEmpty());
			}
		});
		
		// Sets the initial state; the listener only reacts to later selection changes.
		setEnabled(!tv.getSelection().isEmpty());
	}
	
	private HTSPackage getPackage()
	{
		return (HTSPackage) tv.getInput();
	}
	
	public void run()
	{
		// The selected elements are removed first, then the same objects are recorded. The undo
		// manager sorts the list by index, and undo adds these objects back.
		List elements = ((StructuredSelection) tv.getSelection()).toList();
		getPackage().removeElements(elements);
		undoMngr.addUndoDelete(elements);
	}
}
