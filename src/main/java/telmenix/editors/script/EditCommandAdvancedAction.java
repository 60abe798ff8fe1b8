/*
 * Edits one selected command through the advanced dialog, replacing it at the same index with the
 * dialog's result and recording the old and new command for undo.
 */
package telmenix.editors.script;

import telmenix.Messages;
import telmenix.dialog.addcmd.AddCmdAdvancedDlg;
import telmenix.model.hts.command.HTSCommand;
import telmenix.model.script.HTSScript;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;

class EditCommandAdvancedAction extends Action
{
	private TableViewer tv;
	private ScriptUndoManager undoMngr;
	
	EditCommandAdvancedAction(TableViewer _tv, ScriptUndoManager _undoMngr)
	{
		super(Messages.getString("ScriptEditor.14"));
		setAccelerator(SWT.ALT | 'E');
		setToolTipText(Messages.getString("ScriptEditor.15"));
		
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
	 * Any single selection enables it, including disabled and invalid commands that the plain edit
	 * action refuses.
	 */
	private void setEnabledState()
	{
		if (((StructuredSelection) tv.getSelection()).size() == 1)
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
		
		AddCmdAdvancedDlg dlg = new AddCmdAdvancedDlg(Display.getCurrent().getActiveShell(), getScript(), currentCmd);
		
		if (dlg.open() == Dialog.OK)
			{
				// On OK the old command is removed and the new one inserted at the old index, then
				// selected; cancelling leaves the script unchanged.
				getScript().removeCommand(currentCmd);
				getScript().addCommand(dlg.getCommand(), currentCmd.getIndex());
				tv.setSelection(new StructuredSelection(dlg.getCommand()));
				undoMngr.addUndoEdit(currentCmd, dlg.getCommand());
			}
	}
}
