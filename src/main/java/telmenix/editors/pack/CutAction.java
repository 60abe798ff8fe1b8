package telmenix.editors.pack;

import telmenix.Messages;
import telmenix.model.pack.HTSPackage;
import telmenix.util.Clipboard;

import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;

/**
 * <code>Action</code> definition for cutting scripts from a package.
 */
class CutAction extends Action {

    /** Table viewer containing the elements of the package. */
    private TableViewer tv;

    /** Undo/redo manager used to store changes. */
    private PackageUndoManager undoMngr;

    /**
     * Creates a new <code>Action</code> object for cutting scripts from a
     * package.
     * 
     * @param _tv the table viewer containing the elements of the package.
     * @param _undoMngr the undo/redo manager used to store changes.
     */
    CutAction(TableViewer _tv, PackageUndoManager _undoMngr) {
        super(Messages.getString("PackageEditor.15"));
        setAccelerator(SWT.CTRL + 'X');
        tv = _tv;
        undoMngr = _undoMngr;
        // Enabled for any non-empty selection, both initially and after each selection change.
        tv.addSelectionChangedListener(new ISelectionChangedListener() {
            public void selectionChanged(SelectionChangedEvent event) {
                setEnabled(!tv.getSelection().isEmpty());
            }
        });
        setEnabled(!tv.getSelection().isEmpty());
    }

    /**
     * Returns the package associated with the currently active editor.
     * 
     * @return the currently active package.
     */
    private HTSPackage getPackage() {
        return (HTSPackage) tv.getInput();
    }

    /**
     * Removes all selected elements from the package and adds them to the
     * clipboard.
     */
    public void run() {
        // The selection is read before removal, so this list still holds the removed elements for
        // the clipboard and the undo entry.
        List elements = ((StructuredSelection) tv.getSelection()).toList();
        // The elements leave the package first; the clipboard and the undo manager then receive
        // the same list.
        getPackage().removeElements(elements);
        // 2 marks the elements as cut
        Clipboard.getInstance().setElements(elements, 2);
        // The undo entry is recorded only after the removal has been applied.
        undoMngr.addUndoCut(elements);
    }
}
