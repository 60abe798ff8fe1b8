package telmenix.dialog;

import telmenix.Messages;
import telmenix.util.DefaultImageDescriptor;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;

/**
 * This action inserts a package string into the package
 * table in the coverage configuration.
 */
class AddPackageAction extends Action {

	/**
	 * The table viewer in the coverage dialog storing the packages
	 */
	private TableViewer tv;
	
	/**
	 * @param tv the table viewer in the dialog
	 */
	public AddPackageAction(TableViewer tv) {
		this.tv = tv; 
		// Ctrl+N. In the coverage dialog an AcceleratorHook on the package table is given this
		// action.
		setAccelerator(SWT.CTRL + 'N');

		setText(Messages.getString("CoverageDlg.0")); //$NON-NLS-1$
		setToolTipText(Messages.getString("CoverageDlg.1")); //$NON-NLS-1$
		setImageDescriptor(new DefaultImageDescriptor("add.gif")); //$NON-NLS-1$
		setDisabledImageDescriptor(new DefaultImageDescriptor("add_dis.gif")); //$NON-NLS-1$
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.action.Action#run()
	 */
	public void run() {
		final InputDialog dlg = new InputDialog(
				                    tv.getTable().getShell(),
				                    Messages.getString("CoverageDlg.2"), //$NON-NLS-1$
				                    Messages.getString("CoverageDlg.3"), //$NON-NLS-1$
				                    "", //$NON-NLS-1$
				                    new IInputValidator() {
							public String isValid(String text) {
								// An empty entry disables OK and shows this message.
								// Whitespace-only text is accepted as is.
								if (text.length() == 0)
									return Messages.getString("CoverageDlg.5"); //$NON-NLS-1$
								return null;
							}
						
						});
		// Requires the viewer's content provider to be a ClassPathContentProvider. A cancelled
		// input dialog adds nothing.
		if (dlg.open() == InputDialog.OK)
			((ClassPathContentProvider) tv.getContentProvider()).add(dlg.getValue());
	}
}
