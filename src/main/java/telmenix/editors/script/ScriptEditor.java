/*
 * An editor tab for one HTSScript, shown as a two-column table with a vertical toolbar beside it.
 * init creates the content provider and the command receiver. createContents builds the table,
 * then the actions, which all share the viewer and this editor's ScriptUndoManager, and places
 * them on the toolbar, a context menu and an accelerator hook. setInput keeps the undo manager
 * pointed at the current script, commit saves or discards it, and dispose stops and releases the
 * receiver.
 */
package telmenix.editors.script;

import telmenix.Messages;
import telmenix.app.TelmeNixApp;
import telmenix.editors.Changeable;
import telmenix.editors.Editor;
import telmenix.exception.TelmeNixException;
import telmenix.exception.IntegrityException;
import telmenix.gui.BalloonWindow;
import telmenix.gui.TableResizeListener;
import telmenix.model.hts.command.HTSCommand;
import telmenix.model.recorder.HTSCommandReceiver;
import telmenix.model.script.HTSScript;
import telmenix.util.AcceleratorHook;

import java.rmi.RemoteException;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class ScriptEditor extends Editor {
	 /**
	  * This is the viewer over the script; the actions read its selection and input, so it must
	  * exist before createActions runs.
	  */
	 private TableViewer scriptTV;
	 private ScriptTableContentProvider scriptProvider;
	 
	 /**
	  * It stays null if creating it threw RemoteException in init.
	  */
	 private HTSCommandReceiver commandReceiver;
	 
	 /**
	  * Built in createContextMenu and set as the table's menu on each menu-detect event.
	  */
	 private MenuManager contextMenu;
	 
	 private Action addCommandAction;
	 private Action addCommandAdvancedAction;
	 private Action editCommandAction;
	 private Action editCommandAdvancedAction;
	 private Action removeCommandAction;
	 private Action topAction;
	 private Action upAction;
	 private Action downAction;
	 private Action bottomAction;
	 private Action copyAction;
	 private Action cutAction;
	 private Action pasteAction;
	 private Action recorderAction;
	 private Action pauseRecorderAction;
	 private Action disableAction;
	 private Action enableAction;
	 
	private AcceleratorHook accHook;
	
	public ScriptEditor(CTabFolder parent) {
		// Each editor gets its own ScriptUndoManager, which createActions shares among all actions
		// and setInput points at the script.
		super(parent, new ScriptUndoManager());
	}

	protected void init() {
		scriptProvider = new ScriptTableContentProvider();
		try {
			// The receiver is bound to the current input's test object; a RemoteException is only
			// printed and leaves commandReceiver null.
			commandReceiver = new HTSCommandReceiver(TelmeNixApp.
				getInstance().getInput().getTestObject());
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	public void createContents(Composite parent) {
		
		Composite tableArea = new Composite(parent, SWT.NONE);
		tableArea.setLayout(new GridLayout(2, false));
		
		// SWT.MULTI lets several rows be selected at once, and the remove and enable actions act
		// on them as lists.
		scriptTV = new TableViewer(tableArea, SWT.MULTI | SWT.FULL_SELECTION | 
									  SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
			scriptTV.setLabelProvider(new ScriptTableLabelProvider(scriptTV));
		scriptTV.setContentProvider(scriptProvider);
		
		Table table = scriptTV.getTable();
		table.addMouseListener(new MouseAdapter() {
			public void mouseDoubleClick(MouseEvent e) {
				final Point p = new Point(e.x, e.y);
				TableItem item = scriptTV.getTable().getItem(p);
				if(item == null)
					return;
				
				// The command comes from the selection's first element rather than from the
				// clicked item.
				StructuredSelection ssel = 
					(StructuredSelection) scriptTV.getSelection();
				if(ssel.isEmpty())
					return;
				
				HTSCommand command = (HTSCommand)ssel.getFirstElement();
				// A double click in the first column checks the command's integrity and shows any
				// failure in a balloon at the click point; a double click in the second column
				// runs the advanced edit action.
				if(item.getBounds(0).contains(p)) {
					try {
						command.checkIntegrity(TelmeNixApp.getInstance().getInput(), 
											   getScript());
					} catch (IntegrityException ex) {
						final BalloonWindow exWindow = 
							new BalloonWindow(Display.getCurrent(), SWT.TITLE | SWT.CLOSE);
						exWindow.setImage(TelmeNixApp.getInstance().getImage("error.gif"));
						exWindow.setTitle(Messages.getString("ScriptEditor.34"));
						exWindow.setText(ex.getMessage());
						
						exWindow.setLocation(scriptTV.getTable().toDisplay(e.x, e.y));
						// The balloon closes as soon as its shell loses activation, so clicking
						// elsewhere dismisses it.
						exWindow.getShell().addShellListener(new ShellAdapter() {
							public void shellDeactivated(ShellEvent event) {
								exWindow.close();
							}
						});
										
						exWindow.open();
					}
				}
				else if(item.getBounds(1).contains(p)) {
					editCommandAdvancedAction.run();
				}	
			}
		});
			
		table.addListener(SWT.MenuDetect, new Listener() {
			public void handleEvent(Event e) {
				// The menu is set again on every menu-detect event, always using the single
				// contextMenu built in createContextMenu.
				scriptTV.getTable().setMenu(contextMenu.getMenu());
			}
		});
		new TableResizeListener(
			table, 
			new int[] {10, 90}, 
			new int[] {40, 200}
		);
		table.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		// Two columns are added here, matching the two entries in each TableResizeListener array
		// and the two getBounds checks in the double-click handler.
		TableColumn col = new TableColumn(table, SWT.NONE);
		col.setText(Messages.getString("ScriptEditor.35"));
		col = new TableColumn(table, SWT.NONE);
		col.setText(Messages.getString("ScriptEditor.36"));

		Composite buttonArea = new Composite(tableArea, SWT.NONE);
		buttonArea.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_BEGINNING));
		GridLayout gl = new GridLayout(1, false);
		gl.marginHeight = 0;
		gl.marginWidth = 0;
		buttonArea.setLayout(gl);
		
		// Actions are created only after scriptTV exists, because the shown action constructors
		// read its selection or control; the toolbar, menu and accelerators below need the actions
		// in place.
		createActions();
		
		// The toolbar holds add, edit, remove, the four move actions and the recorder pair; the
		// advanced, copy, cut, paste, enable and disable actions are reached only from the context
		// menu and keys.
		final ToolBarManager buttonsMngr = new ToolBarManager(SWT.VERTICAL);
		buttonsMngr.add(addCommandAction);
		buttonsMngr.add(editCommandAction);
		buttonsMngr.add(removeCommandAction);
		buttonsMngr.add(new Separator());
		buttonsMngr.add(topAction);
		buttonsMngr.add(upAction);
		buttonsMngr.add(downAction);
		buttonsMngr.add(bottomAction);
		buttonsMngr.add(new Separator());
		buttonsMngr.add(recorderAction);
		buttonsMngr.add(pauseRecorderAction);
		buttonsMngr.createControl(buttonArea).
			setLayoutData(new GridData(GridData.VERTICAL_ALIGN_BEGINNING));
		
		createContextMenu();
		initAccelerators();
	}
	
	private void createActions() {
		ScriptUndoManager undoManager = (ScriptUndoManager)getUndoManager();
		
		addCommandAction = new AddCommandAction(scriptTV, undoManager);		
		addCommandAdvancedAction = new AddCommandAdvancedAction(scriptTV, undoManager);
		editCommandAction = new EditCommandAction(scriptTV, undoManager);
		editCommandAdvancedAction = new EditCommandAdvancedAction(scriptTV, undoManager);		
		removeCommandAction = new RemoveCommandAction(scriptTV, undoManager);
		topAction = new MoveTopAction(scriptTV, undoManager);
		upAction = new MoveUpAction(scriptTV, undoManager);
		downAction = new MoveDownAction(scriptTV, undoManager);
		bottomAction = new MoveBottomAction(scriptTV, undoManager);
		copyAction = new CopyAction(scriptTV);
		cutAction = new CutAction(scriptTV, undoManager);
		pasteAction = new PasteAction(scriptTV, undoManager);
		// Both recorder actions share commandReceiver, so pausing and recording act on the same
		// receiver.
		recorderAction = new RecorderAction(scriptTV, commandReceiver, undoManager);
		pauseRecorderAction = new PauseRecorderAction(commandReceiver);
		disableAction = new DisableAction(scriptTV, undoManager);
		enableAction = new EnableAction(scriptTV, undoManager);
	}

	private void createContextMenu() {
		contextMenu = new MenuManager();
		contextMenu.add(addCommandAction);
		contextMenu.add(addCommandAdvancedAction);
		contextMenu.add(editCommandAction);
		contextMenu.add(editCommandAdvancedAction);
		contextMenu.add(removeCommandAction);
		contextMenu.add(new Separator());
		contextMenu.add(topAction);
		contextMenu.add(upAction);
		contextMenu.add(downAction);
		contextMenu.add(bottomAction);
		contextMenu.add(new Separator());
		contextMenu.add(copyAction);
		contextMenu.add(cutAction);
		contextMenu.add(pasteAction);
		contextMenu.add(new Separator());
		contextMenu.add(enableAction);
		contextMenu.add(disableAction);

		contextMenu.createContextMenu(scriptTV.getTable());
	}
	
	private void initAccelerators() {
		// The move, recorder and pause actions are not added to this hook, so pause's Ctrl+P is
		// not registered here.
		accHook = new AcceleratorHook(scriptTV.getTable());
		
		accHook.add(addCommandAction);		
		accHook.add(addCommandAdvancedAction);		
		accHook.add(editCommandAction);
		accHook.add(editCommandAdvancedAction);
		accHook.add(removeCommandAction);		
		accHook.add(copyAction);
		accHook.add(cutAction);
		accHook.add(pasteAction);
		accHook.add(enableAction);
		accHook.add(disableAction);
	}

	/**
	 * A true save saves the script and a false one discards its changes; the result is true on
	 * success and false after an error dialog is shown.
	 */
	public boolean commit(boolean save) {
		if(save) {
			try {
				getScript().save();
				return true;
			} catch (TelmeNixException e) {
				MessageDialog.openError(Display.getCurrent().getActiveShell(), 
										Messages.getString("ScriptEditor.37"), 
										e.getMessage());
				return false;
			}
		} else {
			try {
				getScript().discard();
				return true;
			} catch (TelmeNixException e) {
				MessageDialog.openError(Display.getCurrent().getActiveShell(), 
										Messages.getString("ScriptEditor.38"),
										Messages.getString("ScriptEditor.39") + e.getMessage());
				return false;
			}
		}
	}
	
	/**
	 * A receiver that is still running is stopped before it is disposed, and the whole step is
	 * skipped when init failed to create it.
	 */
	protected void dispose() {
		super.dispose();
		
		if(commandReceiver != null) {
			if(commandReceiver.isRunning())
				commandReceiver.stop();
			commandReceiver.dispose();
		}
	}
	
	private HTSScript getScript() {
		return (HTSScript)getInput();
	}

	/**
	 * super.setInput must run first, because getScript reads the input it stores, and the undo
	 * manager then follows the new script.
	 */
	public void setInput(Changeable input) {
		super.setInput(input);
		
		((ScriptUndoManager)getUndoManager()).setScript(getScript());
	}


	public void refresh() {
		// Handing the script to the viewer again makes it reload all rows through the content
		// provider.
		scriptTV.setInput(getScript());
	}
	
	public Image getTitleImage() {
		// 0 = valid, 1 = error, 2 = warning
		switch (getScript().getValidState()) {
			case 0 :
				return TelmeNixApp.getInstance().getImage("script.gif");
			case 1 :
				return TelmeNixApp.getInstance().getImage("script_error.gif");
			case 2 :
				return TelmeNixApp.getInstance()
					.getImage("script_warning.gif");
		}
	
		return null;
	}
	
	public void setFocus() {
		scriptTV.getTable().setFocus();
	}

}
