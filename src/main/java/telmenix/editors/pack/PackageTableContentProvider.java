package telmenix.editors.pack;

import telmenix.Messages;
import telmenix.listener.ContentChangeListener;
import telmenix.model.pack.HTSPackage;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;

/**
 * Default <code>IContentProvider</code> implementation for providing the
 * HTS scripts of an <code>HTSPackage</code> to a <code>TableViewer</code> object.
 */
public class PackageTableContentProvider implements IStructuredContentProvider, 
                                                    ContentChangeListener {
    
    /** Property names for all table columns. */
    public final static String[] PROPERTIES = {
        Messages.getString("PackageTableContentProvider.0"), //$NON-NLS-1$
        Messages.getString("PackageTableContentProvider.1") //$NON-NLS-1$
    };
    
    /** Package displayed by this content provider. */
    private HTSPackage pack;
    
    /** Table viewer in which this provider is called. */
    private TableViewer tv;
    
    /**
     * Returns all HTS scripts associated with this
     * <code>PackageTableContentProvider</code>'s <code>HTSPackage</code>.
     * @return the array of HTS scripts associated with this provider's package.
     */
    public Object[] getElements(Object inputElement) {
        // inputElement is ignored; the package stored by inputChanged is used, so a non-null input
        // must have been set.
        return pack.getElements().toArray();
    }

    /**
     * Default <code>IContentProvider</code> implementation for disposing
     * resources used by the provider. <code>PackageTableContentProvider</code>
     * uses no resources, so nothing is done.
     */
    public void dispose() { }

    /**
     * Checks if the input has been changed and assigns the new 
     * <code>HTSPackage</code> object to this content provider.
     * @param viewer the <code>TableViewer</code> for this provider.
     * @param oldInput the old <code>HTSPackage</code> object.
     * @param newInput the new <code>HTSPackage</code> object.
     */
    public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
        // Input removed -> remove the listener from the old package
        if (newInput == null) {
            // The listener is removed only if a package was set, so clearing an input that is
            // already null does no harm.
            if (pack != null)
                pack.removeContentChangeListener(this);
            pack = null;
        } else {  // A new input object was assigned -> listen for content changes
            // The viewer is kept so contentChanged can refresh it; it is only assigned once a
            // non-null input arrives.
            tv = (TableViewer)viewer; 
            if (pack != null)
                pack.removeContentChangeListener(this);
            pack = (HTSPackage)newInput;
            // From here on every content change of the package refreshes the table.
            pack.addContentChangeListener(this);
        }
    }

    /**
     * Updates the contents of the table view the content change event affects.
     * @param o the object that has been changed.
     */
    public void contentChanged(Object o) {
        // The whole table is refreshed whatever object changed. tv is always set before this
        // listener is registered.
        tv.refresh();
    }
}
