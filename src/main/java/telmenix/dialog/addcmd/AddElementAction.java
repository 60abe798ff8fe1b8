package telmenix.dialog.addcmd;

import telmenix.Messages;
import telmenix.util.DefaultImageDescriptor;

import java.util.Vector;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;

/**
 * Action executee sur le bouton ajouter un &eacute;l&eacute;ment de chemin dans la liste des items de chemin.
 */
class AddElementAction extends Action {
	private ListViewer lv;

	/**
	 * Creer un nouveau bouton ajouter un item de chemin attache a lv.
	 * @param lv ListViewer contenant la liste des items de chemin
	 */
	AddElementAction(ListViewer lv) {
		super(Messages.getString("SubItemWidget.0"));//$NON-NLS-1$
		setAccelerator(SWT.CTRL | 'N');
		setToolTipText(Messages.getString("SubItemWidget.1"));//$NON-NLS-1$
		setImageDescriptor(new DefaultImageDescriptor("add.gif"));//$NON-NLS-1$
		this.lv= lv;
	}

	private Vector getSubitemPath() {
		return (Vector) lv.getInput();
	}

	public void run() {
		Object currentElement= ((StructuredSelection)lv.getSelection()).getFirstElement();
		// When nothing is selected, -1 is passed to the dialog as the current position.
		int currentPos= -1;
		if(currentElement!= null)
			currentPos= getSubitemPath().indexOf(currentElement);
		AddPathElementDlg dlg= new AddPathElementDlg(lv.getList().getShell(), getSubitemPath().size(), currentPos);
		// 0 is the JFace OK code.
		if(dlg.open()== 0) {
			// Inserts straight into the viewer's input, which must be a Vector. The list is
			// refreshed afterwards so the new element shows and can be selected.
			getSubitemPath().add(dlg.getPosition(), dlg.getPathElement());
			lv.refresh();
			lv.setSelection(new StructuredSelection(dlg.getPathElement()));
		}
	}
}
