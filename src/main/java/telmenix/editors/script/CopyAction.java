/*
 * Copies the table selection into the shared clipboard and is enabled only while something is
 * selected.
 */
package telmenix.editors.script;

import telmenix.Messages;
import telmenix.util.Clipboard;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;

class CopyAction extends Action
{
	private TableViewer tv;
	
	CopyAction(TableViewer _tv)
	{
		super(Messages.getString("ScriptEditor.18"));
		setAccelerator(SWT.CTRL | 'C');
		
		tv = _tv;
		setEnabled(!tv.getSelection().isEmpty());
		
		tv.addSelectionChangedListener(new ISelectionChangedListener()
		{
			public void selectionChanged(SelectionChangedEvent e)
			{
				setEnabled(!e.getSelection().isEmpty());
			}
		});
	}
	
	/**
	 * Mode 1 marks a copy (the cut action stores mode 2). No undo entry is made, since the script
	 * is not changed.
	 */
	public void run()
	{
		/* Copy whatever is selected into the clipboard */
		Clipboard.getInstance().setElements(((StructuredSelection) tv.getSelection()).toList(), 1);
	}

}
