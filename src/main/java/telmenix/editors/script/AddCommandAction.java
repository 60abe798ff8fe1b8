/*
 * Opens the add-command dialog and inserts the command it returns into the script shown in the
 * table, then selects it and records the insertion for undo.
 */
package telmenix.editors.script;

import telmenix.Messages;
import telmenix.dialog.addcmd.AddCmdDlg;
import telmenix.model.hts.command.HTSCommand;
import telmenix.model.script.HTSScript;
import telmenix.util.DefaultImageDescriptor;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;

class AddCommandAction extends Action
{
	private TableViewer tv;
	private ScriptUndoManager undoMngr;
	
	AddCommandAction(TableViewer _tv, ScriptUndoManager _undoMngr)
	{
		super(Messages.getString("ScriptEditor.8"));
		setAccelerator(SWT.CTRL | 'N');
		setToolTipText(Messages.getString("ScriptEditor.9"));
		setImageDescriptor(new DefaultImageDescriptor("add.gif"));
		setDisabledImageDescriptor(new DefaultImageDescriptor("add_dis.gif"));
		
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
		// -1 is passed when nothing is selected; otherwise the first selected command's index goes
		// to the dialog, alongside the command count.
		int currentPos = -1;
		if (currentCmd != null)
			currentPos = currentCmd.getIndex();
		
		AddCmdDlg dlg = new AddCmdDlg(Display.getCurrent().getActiveShell(), getScript(), getScript().getNumOfCommands(), currentPos);
		if (dlg.open() == Dialog.OK)
			{
				// Only an OK result changes the script, and the undo entry is recorded after the
				// insert, using the position the user chose.
				getScript().addCommand(dlg.getCommand(), dlg.getPosition());
				tv.setSelection(new StructuredSelection(dlg.getCommand()));
				undoMngr.addUndoAdd(dlg.getCommand(), dlg.getPosition());
			}
	}
	
	
}
