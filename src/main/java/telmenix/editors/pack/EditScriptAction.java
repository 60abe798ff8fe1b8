package telmenix.editors.pack;

import telmenix.Messages;
import telmenix.app.TelmeNixApp;
import telmenix.model.pack.PackageElement;
import telmenix.util.DefaultImageDescriptor;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;

/**
 * <code>Action</code> definition for starting the script editor for a script.
 */
class EditScriptAction extends Action {

    /** Table viewer containing the list of scripts. */
    private TableViewer tv;

    /**
     * Creates a new <code>Action</code> object for starting the script editor
     * for a script.
     * 
     * @param _tv the table viewer containing the list of scripts.
     */
    EditScriptAction(TableViewer _tv) {
        super(Messages.getString("PackageEditor.10"));
        setAccelerator(SWT.CTRL + 'E');
        setToolTipText(Messages.getString("PackageEditor.11"));
        setImageDescriptor(new DefaultImageDescriptor("edit.gif"));
        tv = _tv;
        // Enabled only for exactly one selected element; the state is set once here and again on
        // every selection change.
        setEnabled(((StructuredSelection) tv.getSelection()).size() == 1);
        tv.addSelectionChangedListener(new ISelectionChangedListener() {
            public void selectionChanged(SelectionChangedEvent event) {
                setEnabled(((StructuredSelection) tv.getSelection()).size() == 1);
            }
        });
    }

    /**
     * Opens the script editor for the first selected script in the table view.
     */
    public void run() {
        // getFirstElement returns null on an empty selection; the double-click handler in
        // PackageEditor checks for a non-empty selection before calling run directly.
        PackageElement element = (PackageElement) ((StructuredSelection) tv
                .getSelection()).getFirstElement();
        TelmeNixApp.getInstance().getMainWindow().openEditor(element.getScript());
    }
}
