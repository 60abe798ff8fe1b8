/*
 * Follows the same flow as the plain add action but uses the advanced dialog: the returned command
 * is inserted at the chosen position, selected and recorded for undo.
 */
package telmenix.editors.script;

import telmenix.Messages;
import telmenix.dialog.addcmd.AddCmdAdvancedDlg;
import telmenix.model.hts.command.HTSCommand;
import telmenix.model.script.HTSScript;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;

class AddCommandAdvancedAction extends Action
{
	private TableViewer tv;
	private ScriptUndoManager undoMngr;
	
	AddCommandAdvancedAction(TableViewer _tv, ScriptUndoManager _undoMngr)
	{
		super(Messages.getString("ScriptEditor.10"));
		// Alt+N, beside the Ctrl+N of the plain add action.
		setAccelerator(SWT.ALT | 'N');
		setToolTipText(Messages.getString("ScriptEditor.11"));
		
		tv = _tv;
		undoMngr = _undoMngr;
	}
	
	private HTSScript getScript()
	{
		return (HTSScript) tv.getInput();
	}
	
	public void run()
	{
		HTSCommand currentCmd = (HTSCommand) ((StructuredSelection) tv.getSelection()).getFirstElement();
		// With no selection the dialog gets -1 as the current position; otherwise it gets the
		// first selected command's index.
		int currentPos = -1;
		if (currentCmd != null)
			currentPos = currentCmd.getIndex();
		
		AddCmdAdvancedDlg dlg = new AddCmdAdvancedDlg(Display.getCurrent().getActiveShell(), getScript(), getScript().getNumOfCommands(), currentPos);
		// A cancelled dialog leaves the script and undo history unchanged.
		if (dlg.open() == Dialog.OK)
			{
				getScript().addCommand(dlg.getCommand(), dlg.getPosition());
				tv.setSelection(new StructuredSelection(dlg.getCommand()));
				undoMngr.addUndoAdd(dlg.getCommand(), dlg.getPosition());
			}
	}
	
	
}
