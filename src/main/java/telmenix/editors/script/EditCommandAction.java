/*
 * Edits one selected command in the add-command dialog opened on that command, then swaps the old
 * command for the dialog's result at the same index and records both for undo.
 */
package telmenix.editors.script;

import telmenix.Messages;
import telmenix.dialog.addcmd.AddCmdDlg;
import telmenix.model.hts.command.HTSCommand;
import telmenix.model.hts.command.HTSDisable;
import telmenix.model.hts.command.InvalidCommand;
import telmenix.model.script.HTSScript;
import telmenix.util.DefaultImageDescriptor;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;

class EditCommandAction extends Action
{
	private TableViewer tv;
	private ScriptUndoManager undoMngr;
	
	EditCommandAction(TableViewer _tv, ScriptUndoManager _undoMngr)
	{
		super(Messages.getString("ScriptEditor.12"));
		setAccelerator(SWT.CTRL | 'E');
		setToolTipText(Messages.getString("ScriptEditor.13"));
		setImageDescriptor(new DefaultImageDescriptor("edit.gif"));
		
		tv = _tv;
		undoMngr = _undoMngr;
		setEnabledState();
		
		tv.addSelectionChangedListener(new ISelectionChangedListener()
		{
			public void selectionChanged(SelectionChangedEvent event)
			{
				setEnabledState();
			}
		});
	}
	
	/**
	 * Enabled only for a single selected command that is neither disabled nor invalid; the null
	 * check covers an empty selection.
	 */
	private void setEnabledState()
	{
		HTSCommand cmd = (HTSCommand) ((StructuredSelection) tv.getSelection()).getFirstElement();
		if ((((StructuredSelection) tv.getSelection()).size() == 1)
			&& (cmd != null)
		    && !(cmd instanceof HTSDisable)
		    && !(cmd instanceof InvalidCommand))
			setEnabled(true);
		else
			setEnabled(false);
	}
	
	private HTSScript getScript()
	{
		return (HTSScript) tv.getInput();
	}
	
	public void run()
	{
		HTSCommand currentCmd = (HTSCommand) ((StructuredSelection) tv.getSelection()).getFirstElement();
		
		// This dialog constructor takes the command being edited, instead of the command count and
		// position that the add action passes.
		AddCmdDlg dlg = new AddCmdDlg(Display.getCurrent().getActiveShell(), getScript(), currentCmd);
		
		if (dlg.open() == Dialog.OK)
			{
				// Removal comes before insertion at the old command's index, so the new command
				// takes exactly that slot; the undo entry keeps both the old and the new command.
				getScript().removeCommand(currentCmd);
				getScript().addCommand(dlg.getCommand(), currentCmd.getIndex());
				tv.setSelection(new StructuredSelection(dlg.getCommand()));
				undoMngr.addUndoEdit(currentCmd, dlg.getCommand());
			}
	}
}
