package telmenix.editors.script;

import telmenix.model.hts.command.HTSCommand;
import telmenix.model.script.HTSScript;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;

/**
 * Base of the actions moving one command of a script to another position. Enabled while
 * exactly one command is selected; every move is recorded for undo.
 */
abstract class MoveAction extends Action implements ISelectionChangedListener {
	private TableViewer tv;
	private ScriptUndoManager undoMngr;

	MoveAction(String text, String toolTip, ImageDescriptor image, ImageDescriptor disabledImage,
			TableViewer tv, ScriptUndoManager undoMngr) {
		super(text);
		setToolTipText(toolTip);
		setImageDescriptor(image);
		setDisabledImageDescriptor(disabledImage);
		this.tv = tv;
		this.undoMngr = undoMngr;

		tv.addSelectionChangedListener(this);
		setEnabled(((StructuredSelection) tv.getSelection()).size() == 1);
	}

	public void selectionChanged(SelectionChangedEvent event) {
		setEnabled(((StructuredSelection) tv.getSelection()).size() == 1);
	}

	protected HTSCommand getCurrentlySelected() {
		return (HTSCommand) ((StructuredSelection) tv.getSelection()).getFirstElement();
	}

	protected HTSScript getScript() {
		return (HTSScript) tv.getInput();
	}

	/**
	 * Move a command to a new index, record the move for undo and keep it selected.
	 */
	protected void moveCommand(HTSCommand cmd, int newIndex) {
		int oldIndex = cmd.getIndex();
		getScript().moveCommand(cmd, newIndex);
		undoMngr.addUndoMove(cmd, oldIndex);
		tv.setSelection(new StructuredSelection(cmd), true);
	}
}
