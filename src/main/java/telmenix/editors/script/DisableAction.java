/*
 * Replaces each selected command that can be disabled with an HTSDisable wrapping it at the same
 * index, and records the wrappers as one undo entry. Commands that cannot be wrapped stay as they
 * were.
 */
package telmenix.editors.script;

import telmenix.Messages;
import telmenix.exception.ParseException;
import telmenix.model.hts.command.CommandIndexComparator;
import telmenix.model.hts.command.HTSCommand;
import telmenix.model.hts.command.HTSComment;
import telmenix.model.hts.command.HTSDisable;
import telmenix.model.hts.command.InvalidCommand;
import telmenix.model.script.HTSScript;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;

class DisableAction extends Action
{
	private TableViewer tv;
	private Comparator indexComparator;
	private ScriptUndoManager undoMngr;
	
	DisableAction(TableViewer _tv, ScriptUndoManager _undoMngr)
	{
		super(Messages.getString("ScriptEditor.32"));
		setAccelerator(SWT.CTRL | 'D');
		
		tv = _tv;
		undoMngr = _undoMngr;
		indexComparator = new CommandIndexComparator();
		setEnabled(((StructuredSelection) tv.getSelection()).size() == 1);
		
		tv.addSelectionChangedListener(new ISelectionChangedListener()
		{
			public void selectionChanged(SelectionChangedEvent e)
			{
				setEnabled(!e.getSelection().isEmpty());
			}
		});
	}
	
	private HTSScript getScript()
	{
		return (HTSScript) tv.getInput();
	}
	
	/**
	 * Invalid commands, comments and already-disabled commands are never wrapped.
	 */
	private boolean canBeDisabled(HTSCommand cmd)
	{
		return !((cmd instanceof InvalidCommand)
				 || (cmd instanceof HTSComment)
				 || (cmd instanceof HTSDisable));
	}
	
	public void run()
	{
		/* Each selected command that can be disabled is removed from the script
		 * and replaced at the same index by a disabled command wrapping it */
		List cmds = ((StructuredSelection) tv.getSelection()).toList();
		// Sorting by index handles the commands from the lowest position upward, so a selection at
		// indices 4 and 1 is processed as 1, then 4.
		Collections.sort(cmds, indexComparator);
		Vector disabledCmds = new Vector(cmds.size());
		for (int i = 0; i < cmds.size(); i++)
		{
			HTSCommand origCmd = (HTSCommand) cmds.get(i);
			if (canBeDisabled(origCmd))
			{
				// The original is removed before the wrapper is added at its index; if the
				// HTSDisable constructor throws ParseException, the original goes back at that
				// same index and keeps its place.
				getScript().removeCommand(origCmd);
				try
				{
					HTSDisable disabled = new HTSDisable(origCmd);
					getScript().addCommand(disabled, origCmd.getIndex());
					disabledCmds.add(disabled);
				}
				catch (ParseException e)
				{
					/* Readd the orignal command */
					getScript().addCommand(origCmd, origCmd.getIndex());
				}
			}
		}
		
		/* Add the actions to the undo manager */
		if (!disabledCmds.isEmpty())
		{
			// Undo is recorded and the selection moved to the wrappers only if at least one
			// command was disabled, so a selection of only comments or invalid commands leaves the
			// history untouched.
			undoMngr.addUndoDisable(disabledCmds);
			tv.setSelection(new StructuredSelection(disabledCmds));
		}
	}
}
