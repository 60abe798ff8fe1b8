/*
 * Moves the selected commands out of the script into the shared clipboard and records the cut for
 * undo.
 */
package telmenix.editors.script;

import telmenix.Messages;
import telmenix.model.script.HTSScript;
import telmenix.util.Clipboard;

import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;

class CutAction extends Action
{
	private TableViewer tv;
	private ScriptUndoManager undoMngr;
	
	CutAction(TableViewer _tv, ScriptUndoManager _undoMngr)
	{
		super(Messages.getString("ScriptEditor.19"));
		setAccelerator(SWT.CTRL | 'X');
		
		tv = _tv;
		undoMngr = _undoMngr;
		setEnabled(!tv.getSelection().isEmpty());
		
		/* Add a listener to ensure that the action is only enabled when there is
		 * something to cut */
		tv.addSelectionChangedListener(new ISelectionChangedListener()
		{
			public void selectionChanged(SelectionChangedEvent event)
			{
				setEnabled(!tv.getSelection().isEmpty());
			}
		});
	}
	
	private HTSScript getScript()
	{
		return (HTSScript) tv.getInput();
	}
	
	public void run()
	{
		// The selection list is taken before removal and used for all three steps, so the script,
		// clipboard and undo entry all see the same commands.
		List commands = ((StructuredSelection) tv.getSelection()).toList();
		getScript().removeCommands(commands);
		// Mode 2 marks a cut, as opposed to the mode 1 that the copy action uses.
		Clipboard.getInstance().setElements(commands, 2);
		undoMngr.addUndoCut(commands);
	}
}
