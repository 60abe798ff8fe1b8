package telmenix.editors;

import telmenix.Messages;
import telmenix.action.SaveRunner;
import telmenix.dialog.SaveResourcesDlg;
import telmenix.listener.EditorListener;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabFolder2Adapter;
import org.eclipse.swt.custom.CTabFolderEvent;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Manages editors. All Editor objects are placed in the editor area.
 */
public class EditorManager {

	/**
	 * Factories are looked up by the exact class of the object, so a subclass without its own
	 * entry gets no editor.
	 */
	private HashMap classToEditorMap = new HashMap(); // Class -> IEditorFactory
	private HashMap objectToEditorMap = new HashMap(); // Object -> Editor
	private CTabFolder editorArea;
	private MenuManager menu = new MenuManager();
	private Editor currentEditor;
	private Vector editorListeners = new Vector();

	public EditorManager(CTabFolder editorArea) {
		this.editorArea = editorArea;
		initListeners();
		initMenu();
	}

	private void initMenu() {
		// The tab is disposed only when removeEditor agrees, which may first ask the user to save
		// or discard.
		Action closeAction = new Action(Messages.getString("EditorManager.0")) //$NON-NLS-1$
		{
			@Override
			public void run() {
				Editor editor = (Editor) EditorManager.this.editorArea
						.getSelection().getData();
				if (removeEditor(editor.getInput())) {
					if (currentEditor == editor)
						currentEditor = null;
					editor.getTabItem().dispose();
					// Once the last editor is closed, listeners are told that no editor is active.
					if (objectToEditorMap.isEmpty())
						fireEditorActivated(null);
				}
			}
		};

		Action closeOthersAction = new Action(Messages
				.getString("EditorManager.1")) //$NON-NLS-1$
		{
			// The active resource is skipped both in the save dialog and when closing. Cancelling
			// the dialog aborts the whole action.
			@Override
			public void run() {
				// first get all edited objects which should be closed but
				// are modified
				Object[] editedResources = getEditedObjects();
				Vector toSave = new Vector(editedResources.length);
				for (int i = 0; i < editedResources.length; i++) {
					Changeable resource = (Changeable) editedResources[i];
					if (resource.isModified()
							&& getActiveObject() != resource) {
						toSave.add(editedResources[i]);
					}
				}
				// show the SaveResourcesDlg only if needed
				if (!toSave.isEmpty()) {
					// show the SaveResourcesDlg
					SaveResourcesDlg dlg = new SaveResourcesDlg(
							editorArea.getShell(), toSave);
					if (dlg.open() != IDialogConstants.OK_ID)
						return;
					// save/discard all marked elements
					try {
						// Runs in the UI thread and cannot be cancelled. A save failure is reported
						// and the editors stay open.
						new ProgressMonitorDialog(editorArea.getShell()).run(
								false, false, new SaveRunner(dlg
										.getElementsToDiscard(), dlg
										.getElementsToSave()));
					} catch (Throwable e) {
						SaveRunner.showError(Messages.getString("EditorManager.3"), e); //$NON-NLS-1$
						return;
					}
				}
				// now close the editors of all other resources
				for (int i = 0; i < editedResources.length; i++) {
					// closeEditor does not prompt, because the dialog above already handled
					// modified resources.
					if (getActiveObject() != editedResources[i])
						closeEditor(editedResources[i]);
				}
			}
		};

		Action closeAllAction = new Action(Messages
				.getString("EditorManager.2")) //$NON-NLS-1$
		{
			// Like close-others, but every modified resource is offered for saving and all editors
			// close.
			@Override
			public void run() {
				// first get all edited resources which are modified
				Object[] editedResources = getEditedObjects();
				Vector toSave = new Vector(editedResources.length);
				for (int i = 0; i < editedResources.length; i++)
					if (((Changeable) editedResources[i]).isModified())
						toSave.add(editedResources[i]);
				// show the SaveResourcesDlg only if needed
				if (!toSave.isEmpty()) {
					// show the SaveResourcesDlg
					SaveResourcesDlg dlg = new SaveResourcesDlg(
							editorArea.getShell(), toSave);
					if (dlg.open() != IDialogConstants.OK_ID)
						return;
					// save/discard all marked elements
					try {
						new ProgressMonitorDialog(editorArea.getShell()).run(
								false, false, new SaveRunner(dlg
										.getElementsToDiscard(), dlg
										.getElementsToSave()));
					} catch (Throwable e) {
						SaveRunner.showError(Messages.getString("EditorManager.3"), e); //$NON-NLS-1$
						return;
					}
				}
				closeAllEditors();
			}
		};

		menu.add(closeAction);
		menu.add(closeOthersAction);
		menu.add(closeAllAction);
		menu.createContextMenu(editorArea);
	}

	private void initListeners() {
		// Setting e.doit to false keeps the tab open when the user cancels or the commit fails.
		editorArea.addCTabFolder2Listener(new CTabFolder2Adapter() {
			public void close(CTabFolderEvent e) {
				Editor editor = (Editor) e.item.getData();
				e.doit = removeEditor(editor.getInput());
				if (e.doit && currentEditor == editor)
					currentEditor = null;
				if (e.doit && objectToEditorMap.isEmpty())
					fireEditorActivated(null);
			}
		});
		editorArea.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				fireEditorActivated((Editor) e.item.getData());
			}
		});
		/*
		 * On a menu-detect event the context menu of the editor area is set:
		 * if the current editor has its own menu it is appended to the
		 * action-based menu, otherwise only the action-based menu is used.
		 */
		editorArea.addListener(SWT.MenuDetect, new Listener() {
			@Override
			public void handleEvent(Event e) {
				// A new combined menu is built on every menu-detect, so each editor's own menu
				// follows the shared actions.
				if (currentEditor != null && currentEditor.getMenu() != null) {
					// add the current menu to the action-based menu
					MenuManager extendedMenu = new MenuManager();
					extendedMenu.add(menu);
					extendedMenu.add(new Separator());
					extendedMenu.add(currentEditor.getMenu());
					editorArea.setMenu(extendedMenu.createContextMenu(editorArea));
				} else
					editorArea.setMenu(menu.getMenu());
			}
		});
	}

	public void addEditor(Class edit, IEditorFactory factory) {
		classToEditorMap.put(edit, factory);
	}

	/**
	 * An object that already has an editor just gets its tab selected. With no factory for its
	 * class, nothing happens.
	 */
	public void addEditor(Object editMe) {
		Editor activeEditor = (Editor) objectToEditorMap.get(editMe);
		if (activeEditor != null) {
			editorArea.setSelection(activeEditor.getTabItem());
			fireEditorActivated(activeEditor);
		} else {
			IEditorFactory factory = (IEditorFactory) classToEditorMap
					.get(editMe.getClass());
			if (factory != null) {
				Editor newEditor = factory.createEditor(editorArea);
				// The editor is registered before setInput so the map is current when activation
				// is fired.
				objectToEditorMap.put(editMe, newEditor);
				newEditor.setInput((Changeable) editMe);
				editorArea.setSelection(newEditor.getTabItem());
				fireEditorActivated(newEditor);
			}
		}
	}

	/**
	 * Returns true if the editor could be closed, false otherwise.
	 */
	protected boolean removeEditor(Object editMe) {
		Editor editor = (Editor) objectToEditorMap.get(editMe);
		if (editor == null)
			return false;
		if (editor.isModified()) {
			MessageDialog dlg = new MessageDialog(
					Display.getCurrent().getActiveShell(),
					Messages.getString("EditorManager.3"), null, //$NON-NLS-1$
					Messages.getString("EditorManager.4") //$NON-NLS-1$
							+ editor.getInputName()
							+ Messages.getString("EditorManager.5"), //$NON-NLS-1$
					MessageDialog.QUESTION, new String[] {
							Messages.getString("EditorManager.6"), //$NON-NLS-1$
							Messages.getString("EditorManager.7"), //$NON-NLS-1$
							Messages.getString("EditorManager.8") }, 0); //$NON-NLS-1$
			switch (dlg.open()) {
			case 0: // save clicked
			{
				boolean commited = editor.commit(true);
				if (commited) {
					objectToEditorMap.remove(editMe);
				}
				return commited;
			}
			case 1: // discard clicked
			{
				boolean commited = editor.commit(false);
				if (commited) {
					objectToEditorMap.remove(editMe);
				}
				return commited;
			}
			default: // cancel clicked, or closed with Esc
				return false;
			}
		} else {
			objectToEditorMap.remove(editMe);
			return true;
		}
	}

	/**
	 * Closes without asking, even if the object is modified.
	 */
	public void closeEditor(Object editMe) {
		Editor editor = (Editor) objectToEditorMap.get(editMe);
		if (editor == null)
			return;
		editor.getTabItem().dispose();
		objectToEditorMap.remove(editMe);
		// a closed editor is not asked whether it may be left
		if (currentEditor == editor)
			currentEditor = null;
		if (objectToEditorMap.isEmpty())
			fireEditorActivated(null);
	}

	public void closeAllEditors() {
		if (objectToEditorMap.isEmpty())
			return;

		// Disposing a tab only detaches the editor from its input and never touches the map, so
		// the iterator stays valid. The map is cleared afterwards.
		Iterator it = objectToEditorMap.keySet().iterator();
		while (it.hasNext()) {
			Object editMe = it.next();
			Editor editor = (Editor) objectToEditorMap.get(editMe);
			editor.getTabItem().dispose();
		}
		objectToEditorMap.clear();

		// the closed editors are not asked whether they may be left
		currentEditor = null;
		fireEditorActivated(null);
	}

	/**
	 * Returns an array containing all objects which have a linked editor
	 * 
	 * @return an <code>Object[]</code> containing all objects which have a
	 *         linked editor
	 */
	public Object[] getEditedObjects() {
		// The order follows the tabs in the editor area, not the map.
		CTabItem[] items = editorArea.getItems();
		Object[] resources = new Object[items.length];
		for (int i = 0; i < items.length; i++) {
			resources[i] = ((Editor) items[i].getData()).getInput();
		}
		return resources;
	}

	/**
	 * Returns the active object or null of no object active. An object is
	 * active if the editor for it is opened and active.
	 * 
	 * @return the active <code>Object</code> or null if no editor active
	 */
	public Object getActiveObject() {
		CTabItem item = editorArea.getSelection();
		if (item == null)
			return null;
		return ((Editor) item.getData()).getInput();
	}

	public void addEditorListener(EditorListener listener) {
		editorListeners.add(listener);
	}

	public void removeEditorListener(EditorListener listener) {
		editorListeners.remove(listener);
	}

	/**
	 * If the current editor vetoes the switch, its tab is reselected and listeners are not
	 * notified. A null editor means none is active.
	 */
	private void fireEditorActivated(Editor editor) {
		if (currentEditor != null && !currentEditor.onSwitch()) {
			editorArea.setSelection(currentEditor.getTabItem());
			return;
		}
		currentEditor = editor;
		if (editor != null)
			editor.setFocus();
		Iterator it = editorListeners.iterator();
		while (it.hasNext())
			((EditorListener) it.next()).editorActivated(editor);
	}
}
