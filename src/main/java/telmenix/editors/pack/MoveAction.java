package telmenix.editors.pack;

import telmenix.model.pack.HTSPackage;
import telmenix.model.pack.PackageElement;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;

/**
 * Base of the actions moving one script of a package to another position. Enabled while
 * exactly one element is selected; every move is recorded for undo.
 */
abstract class MoveAction extends Action {
	private TableViewer tv;
	private PackageUndoManager undoMngr;

	MoveAction(String text, String toolTip, ImageDescriptor image, ImageDescriptor disabledImage,
			TableViewer tv, PackageUndoManager undoMngr) {
		super(text);
		setToolTipText(toolTip);
		setImageDescriptor(image);
		setDisabledImageDescriptor(disabledImage);
		this.tv = tv;
		this.undoMngr = undoMngr;

		tv.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent e) {
				updateEnabled();
			}
		});
		updateEnabled();
	}

	private void updateEnabled() {
		setEnabled(((StructuredSelection) tv.getSelection()).size() == 1);
	}

	protected PackageElement getCurrentlySelected() {
		return (PackageElement) ((StructuredSelection) tv.getSelection()).getFirstElement();
	}

	protected HTSPackage getPackage() {
		return (HTSPackage) tv.getInput();
	}

	/**
	 * Move an element to a new index, record the move for undo and keep it selected.
	 */
	protected void moveElement(PackageElement element, int newIndex) {
		int oldIndex = element.getIndex();
		getPackage().moveElement(element, newIndex);
		undoMngr.addUndoMove(element, oldIndex);
		tv.setSelection(new StructuredSelection(element), true);
	}
}
