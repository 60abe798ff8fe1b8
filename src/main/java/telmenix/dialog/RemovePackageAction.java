/*
 * Removes each entry selected in a table viewer from that viewer's classpath content provider. The
 * action is enabled only while the selection is non-empty, and the Delete key is its accelerator.
 */
package telmenix.dialog;

import telmenix.Messages;
import telmenix.util.DefaultImageDescriptor;

import java.util.Iterator;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;

/**
 * Action removing the selected entries from the list.
 */
class RemovePackageAction extends Action {

  private TableViewer tv;

  public RemovePackageAction(TableViewer tv) {
    this.tv = tv;
    setAccelerator(SWT.DEL);
    setText(Messages.getString("CoverageDlg.6")); //$NON-NLS-1$
    setToolTipText(Messages.getString("CoverageDlg.7")); //$NON-NLS-1$
    setImageDescriptor(new DefaultImageDescriptor("remove.gif"));  //$NON-NLS-1$
    setDisabledImageDescriptor(new DefaultImageDescriptor("remove_dis.gif")); //$NON-NLS-1$
    // Sets the starting state from the current selection; the listener below then updates it on
    // every selection change.
    setEnabled(!tv.getSelection().isEmpty());
    tv.addSelectionChangedListener(new ISelectionChangedListener() {
      public void selectionChanged(SelectionChangedEvent event) {
        setEnabled(!event.getSelection().isEmpty());
      }
    });
  }

  public void run() {
    StructuredSelection ssel = (StructuredSelection) tv.getSelection();
    // Relies on the viewer having been given a ClassPathContentProvider; removal goes through it
    // so the provider changes its entries.
    ClassPathContentProvider provider = (ClassPathContentProvider) tv.getContentProvider();
    for (Iterator it = ssel.iterator(); it.hasNext(); ) {
      provider.remove((String) it.next());
    }
  }
}
