/*
 * A checkbox action bound to Ctrl+A that adds or removes one IdTableFilter on the id table.
 */
package telmenix.editors.urf;

import telmenix.Messages;
import telmenix.util.DefaultImageDescriptor;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;

/**
 * Action to enable/disable a filter for the table.
 */
class FilterAction extends Action {
    private TableViewer tv;
    /**
     * A single instance is kept, so removeFilter removes the same filter object that addFilter
     * installed.
     */
    private ViewerFilter filter = new IdTableFilter();
    
    FilterAction(TableViewer tv) {
        super(Messages.getString("URFEditor.6"), IAction.AS_CHECK_BOX); //$NON-NLS-1$
        setAccelerator(SWT.CTRL | 'A');
        setToolTipText(Messages.getString("URFEditor.7")); //$NON-NLS-1$
        setImageDescriptor(new DefaultImageDescriptor("eye.gif")); //$NON-NLS-1$
        this.tv = tv;
    }
    
    /**
     * For an AS_CHECK_BOX action, JFace flips the checked state before calling run, so isChecked
     * already reflects the new state.
     */
    public void run() {
        if (isChecked()) {
            tv.addFilter(filter);
        } else {
            tv.removeFilter(filter);
        }
    }
}
