package telmenix.editors.pack;

import telmenix.Messages;
import telmenix.util.Clipboard;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;

/**
 * <code>Action</code> definition for copying elements from a package.
 */
class CopyAction extends Action {

    /** Table viewer containing the elements of the package. */
    private TableViewer tv;

    /**
     * Creates a new <code>Action</code> object for copying elements from a
     * package.
     * 
     * @param _tv the table viewer containing the elements of the package.
     */
    CopyAction(TableViewer _tv) {
        // Ctrl+C is also registered with the editor's accelerator hook.
        super(Messages.getString("PackageEditor.14"));
        setAccelerator(SWT.CTRL + 'C');
        tv = _tv;
        // Any non-empty selection enables copying, including multiple elements.
        tv.addSelectionChangedListener(new ISelectionChangedListener() {
            public void selectionChanged(SelectionChangedEvent event) {
                setEnabled(!tv.getSelection().isEmpty());
            }
        });
        // The initial state follows the same rule: any non-empty selection enables the action.
        setEnabled(!tv.getSelection().isEmpty());
    }

    /**
     * Copies the currently selected elements from the current table viewer to
     * the clipboard.
     */
    public void run() {
        // 1 marks the elements as copied
        Clipboard.getInstance().setElements(
                ((StructuredSelection) tv.getSelection()).toList(),
                1);
    }
}
