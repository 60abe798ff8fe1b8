package telmenix.editors.pack;

import telmenix.Messages;
import telmenix.dialog.PositionDlg;
import telmenix.listener.ClipboardListener;
import telmenix.model.pack.HTSPackage;
import telmenix.model.pack.PackageElement;
import telmenix.util.Clipboard;

import java.util.Vector;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.Display;

/**
 * Pastes the clipboard's package elements at a position chosen in a dialog and records the paste
 * for undo.
 */
class PasteAction extends Action
{
	private TableViewer tv;
	private PackageUndoManager undoMngr;
	
	PasteAction(TableViewer _tv, PackageUndoManager _undoMngr)
	{
		super(Messages.getString("PackageEditor.16"));
		setAccelerator(SWT.CTRL | 'V');
		
		tv = _tv;
		undoMngr = _undoMngr;
		
		/* Add a listener to the clipboard to set the enabled state of this action */
		final ClipboardListener listener = new ClipboardListener()
		{
			public void clipboardChanged(Clipboard clip)
			{
				// Paste is available only while the clipboard holds nothing but package elements.
				PasteAction.this.setEnabled(clip.containsOnlyClass(PackageElement.class));
			}
		};
		Clipboard.getInstance().addClipboardListener(listener);
		// The clipboard outlives the editor, so the listener goes with the editor's table.
		tv.getControl().addDisposeListener(new DisposeListener()
		{
			public void widgetDisposed(DisposeEvent e)
			{
				Clipboard.getInstance().removeClipboardListener(listener);
			}
		});
		
		setEnabled(Clipboard.getInstance().containsOnlyClass(PackageElement.class));
	}
	
	private HTSPackage getPackage()
	{
		return (HTSPackage) tv.getInput();
	}
	
	public void run()
	{
		/* Show a dialog where the user can select the position, where to paste the
		 * elmements. */
		PackageElement currentElement = (PackageElement) ((StructuredSelection) tv.getSelection()).getFirstElement();
		// Stays -1 when nothing is selected; it is passed to the dialog as the current position.
		int currentPos = -1;
		if (currentElement != null)
			currentPos = currentElement.getIndex();
		
		PositionDlg dlg = new PositionDlg(Display.getCurrent().getActiveShell(), Messages.getString("PackageEditor.17"), getPackage().getNumberOfScripts(), currentPos);
		if (dlg.open() == Dialog.OK)
			{
				/* Shall the elements be copied (in that case are all the script objects in the clipboard be copies from
				 * the original elements of the package), or shall only references be used? */
				int mode = Clipboard.getInstance().getMode();
				Vector original = Clipboard.getInstance().getElements();
				if (mode == 1)
				{
					/* Copy the elements */
					Vector copy = new Vector(original.size());
					
					for (int i = 0; i < original.size(); i++)
						copy.add(((PackageElement) original.get(i)).clone());
					
					/* Add the elements to the package and select them */
					getPackage().addElements(copy, dlg.getPosition());
					tv.setSelection(new StructuredSelection(copy));
					
					/* Add the action to the undo manager */
					undoMngr.addUndoPaste(copy, dlg.getPosition(), true);
				}
				else
				{
					/* Add the elements to the package and select them */
					getPackage().addElements(original, dlg.getPosition());
					tv.setSelection(new StructuredSelection(original));
					
					/* Add the action to the undo manager */
					undoMngr.addUndoPaste(original, dlg.getPosition(), false);
				}
			}
	}
}
