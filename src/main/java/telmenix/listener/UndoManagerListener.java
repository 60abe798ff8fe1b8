package telmenix.listener;

import telmenix.editors.UndoManager;

/**
 * Is notified when the undo or redo stack of an UndoManager changes.
 */
public interface UndoManagerListener
{
	public void undoManagerChanged(UndoManager manager);
}
