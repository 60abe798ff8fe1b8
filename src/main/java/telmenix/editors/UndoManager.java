package telmenix.editors;

import telmenix.Messages;
import telmenix.listener.UndoManagerListener;

import java.util.LinkedList;
import java.util.Vector;

/**
 * Abstract base class for undo managers. Manages a stack of undo operations and
 * a stack of inverse undo operations - they're called redo operations. The
 * amount of stored operations is limited.<br>
 * <br>
 * Be aware that you calls <code>undo()</code> only when <code>hasUndoElements()</code> returns true, otherwise
 * the call will be ignored.
 */
public abstract class UndoManager {

	/**
	 * Each stack keeps at most 5 operations; the oldest is dropped when a sixth is added.
	 */
	private static final int MAX_SIZE = 5;

	private LinkedList undoList;
	private LinkedList redoList;
	private Vector listeners = new Vector();

	public UndoManager() {
		undoList = new LinkedList();
		redoList = new LinkedList();
	}

	public boolean hasUndoElements() {
		return !undoList.isEmpty();
	}
	
	public boolean hasRedoElements() {
		return !redoList.isEmpty();
	}

	/**
	 * A new operation clears the redo stack, since those redos no longer follow from the current
	 * state.
	 */
	protected void addUndoElement(UndoElement element) {
		if (undoList.size() == MAX_SIZE)
			undoList.removeFirst();
		undoList.addLast(element);
		redoList.clear();
		fireChange();
	}

	private void addRedoElement(UndoElement element) {
		if (redoList.size() == MAX_SIZE)
			redoList.removeFirst();
		redoList.addLast(element);
		fireChange();
	}

	/**
	 * Calls without undo elements are ignored. Listeners are notified twice per undo, once from
	 * addRedoElement and once here.
	 */
	public void undo() {
		if (hasUndoElements()) {
			UndoElement element = (UndoElement) undoList.removeLast();
			performUndo(element);
			addRedoElement(element);
			fireChange();
		}
	}
	
	protected abstract void performUndo(UndoElement element);

	/**
	 * Unlike addUndoElement, redo leaves the remaining redo stack intact, so several redos can
	 * follow each other.
	 */
	public void redo() {
		if (hasRedoElements()) {
			UndoElement element = (UndoElement) redoList.removeLast();
			performRedo(element);
			if (undoList.size() == MAX_SIZE)
				undoList.removeFirst();
			undoList.addLast(element);
			fireChange();
		}
	}

	protected abstract void performRedo(UndoElement element);

	public void clear() {
		undoList.clear();
		redoList.clear();
		fireChange();
	}

	/**
	 * Receives the operation code from UndoElement.getOperation and returns its display name.
	 */
	protected abstract String getOperationName(int operation);

	/**
	 * Returns the type of the current undo operation.
	 * 
	 * @return the type of the current undo operation or an empty string if the
	 *         operation stack is empty
	 */
	public String getCurrentUndoName() {
		// The label is the operation name plus a localized suffix, or "" when nothing can be
		// undone.
		if (hasUndoElements()) {
			return getOperationName(((UndoElement) undoList.getLast()).getOperation())
			+ Messages.getString("UndoManager.0"); //$NON-NLS-1$
		} else
			return ""; //$NON-NLS-1$
	}

	/**
	 * Returns the type of the current redo operation.
	 * 
	 * @return the type of the current redo operation or an empty string if the
	 *         operation stack is empty
	 */
	public String getCurrentRedName() {
		if (hasRedoElements()) {
			return getOperationName(((UndoElement) redoList.getLast()).getOperation())
			+ Messages.getString("UndoManager.2"); //$NON-NLS-1$
		} else
			return "";  //$NON-NLS-1$
	}

	/**
	 * Runs under the manager's lock, the same lock used when adding or removing listeners.
	 */
	private synchronized void fireChange() {
		for (int i = 0; i < listeners.size(); i++)
			((UndoManagerListener) listeners.get(i)).undoManagerChanged(this);
	}

	public synchronized void addUndoManagerListener(UndoManagerListener listener) {
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	public synchronized void removeUndoManagerListener(
			UndoManagerListener listener) {
		listeners.remove(listener);
	}

}
