package telmenix.editors.pack;

import telmenix.Messages;
import telmenix.dialog.AddScriptDlg;
import telmenix.model.pack.HTSPackage;
import telmenix.model.pack.PackageElement;
import telmenix.model.script.HTSScript;
import telmenix.util.DefaultImageDescriptor;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;

/**
 * <code>Action</code> definition for adding scripts to a package.
 */
class AddScriptAction extends Action {
    
    /** Table view containing the elements of the package. */
    private TableViewer tv;

    /** Undo/redo manager used to store changes. */
    private PackageUndoManager undoMngr;

    /**
     * Creates a new <code>Action</code> object for adding scripts to a package.
     *
     * @param tv the table view containing the elements of the package.
     * @param undoMngr the <code>UndoManager</code> used to store changes to
     *        the package.
     */
    AddScriptAction(TableViewer tv, PackageUndoManager undoMngr) {
        // Label and tooltip come from the message bundle; Ctrl+N is also registered with the
        // editor's accelerator hook.
        super(Messages.getString("PackageEditor.8"));
        setAccelerator(SWT.CTRL + 'N');
        setToolTipText(Messages.getString("PackageEditor.9"));
        setImageDescriptor(new DefaultImageDescriptor("add.gif"));
        setDisabledImageDescriptor(new DefaultImageDescriptor("add_dis.gif"));
        this.tv = tv;
        this.undoMngr = undoMngr;
    }

    /**
     * Returns the package associated with the currently active editor.
     *
     * @return the currently active package.
     */
    private HTSPackage getPackage() {
        return (HTSPackage)tv.getInput();
    }

    /**
     * Initializes the dialog for adding scripts to the package and
     * adds the scripts if the dialog was not cancelled by the user.
     */
    public void run() {
        // getFirstElement returns null on an empty selection, which leaves currentPos at -1.
        PackageElement currentElement =
            (PackageElement)((StructuredSelection)tv.getSelection())
                .getFirstElement();
        int currentPos = -1;
        if (currentElement != null)
            currentPos = currentElement.getIndex();
        // The dialog gets the current script count and the selected index, or -1 when no element
        // is selected.
        AddScriptDlg dlg = new AddScriptDlg(
            Display.getCurrent().getActiveShell(), getPackage(),
            getPackage().getNumberOfScripts(), currentPos);
        if (dlg.open() == Window.OK)
            addScripts(dlg.getScripts(), dlg.getPosition());
    }

    /**
     * Adds the specified scripts to the package at the specified position.
     *
     * @param scripts the collection of scripts to add.
     * @param startIndex the position to start the scripts at.
     */
    private void addScripts(Collection scripts, int startIndex) {
        Iterator it = scripts.iterator();
        Vector addedElements = new Vector(scripts.size());
        // New elements get consecutive indices starting at startIndex, e.g. startIndex 2 with
        // three scripts gives 2, 3 and 4.
        int elementIndex = startIndex;
        while (it.hasNext()) {
            PackageElement newElement =
                new PackageElement((HTSScript)it.next(),elementIndex);
            addedElements.add(newElement);
            elementIndex++;
        }
        // The elements are added to the package before they are selected, so the viewer can find
        // them; the undo entry uses the same list and start index.
        getPackage().addElements(addedElements, startIndex);
        tv.setSelection(new StructuredSelection(addedElements));
        undoMngr.addUndoAdd(addedElements, startIndex);
    }
}
