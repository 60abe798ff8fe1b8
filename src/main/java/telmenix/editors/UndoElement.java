package telmenix.editors;

/**
 * One entry of an undo or redo stack: an operation code and the data needed to undo or redo it.
 */
public class UndoElement {
	private int operation;
	private Object object;

	/**
	 * @param operation the operation code of the UndoManager
	 * @param object the data of the operation; it is kept by reference
	 */
	public UndoElement(int operation, Object object) {
		this.operation = operation;
		this.object = object;
	}

	public int getOperation() {
		return operation;
	}

	public Object getObject() {
		return object;
	}
}
