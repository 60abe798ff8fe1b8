/*
 * Shows the component ids of a URF file in a sortable three-column table, beside a vertical
 * toolbar and a matching context menu of add, edit, remove, filter and generator actions. init
 * creates the content provider and a URFReceiver bound to the application's current test object,
 * and createContents then builds the table, the actions (which share that receiver and the
 * URFUndoManager) and the menus. setInput hands the same URFFile to the undo manager and the
 * generator action, and refresh binds it to the viewer. commit stops the receiver and saves or
 * discards the file, onSwitch asks the user before committing a modified file, and dispose
 * releases the receiver.
 */
package telmenix.editors.urf;

import telmenix.Messages;
import telmenix.app.TelmeNixApp;
import telmenix.editors.Changeable;
import telmenix.editors.Editor;
import telmenix.exception.TelmeNixException;
import telmenix.gui.TableResizeListener;
import telmenix.listener.StateChangeListener;
import telmenix.model.urf.URFFile;
import telmenix.model.urf.URFReceiver;
import telmenix.util.AcceleratorHook;
import telmenix.util.UniversalViewerSorter;

import java.rmi.RemoteException;
import java.util.Comparator;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

/**
 * The editor for URF files.
 *
 */
public class URFEditor extends Editor implements StateChangeListener {

	/**
	 * Column property keys, handed to the viewer in createTableArea in this order.
	 */
	public static final String PROP_WINDOWNAME = "WINDOWNAME"; //$NON-NLS-1$
	public static final String PROP_CLASSNAME = "CLASSNAME"; //$NON-NLS-1$
	public static final String PROP_NAME = "NAME"; //$NON-NLS-1$
	public static final String PROP_POSTION = "POSITION"; //$NON-NLS-1$
	
	/**
	 * Created in init and shared by the add, edit, remove and generator actions; commit stops it,
	 * and dispose stops it if still running and then disposes it.
	 */
	private URFReceiver receiver;
	private URFTableContentProvider urfProvider;
	private TableViewer idTable;
	private MenuManager contextMenu;
	private Action addAction;
	private Action editAction;
	private Action removeAction;
	private Action filterAction;
	private Action generatorAction;
	private AcceleratorHook accHook;
	
	public URFEditor(CTabFolder tabFolder) {
		// Each editor gets its own URFUndoManager; setInput and createActions cast
		// getUndoManager() back to this type.
		super(tabFolder, new URFUndoManager());
	}
	
	protected void init() {
		urfProvider = new URFTableContentProvider();
		
		try {
			// init must run before createContents, because createActions passes this receiver to
			// the actions and the table uses urfProvider.
			receiver = new URFReceiver(TelmeNixApp.getInstance().getInput().getTestObject());
		} catch (RemoteException e) {
			// The checked RemoteException is rethrown unchecked, so a failed receiver setup aborts
			// editor creation.
			throw new IllegalStateException(e.getMessage(), e);
		}
	}

	public void createContents(Composite parent) {
		Composite area = new Composite(parent, SWT.NONE);
		GridLayout gl = new GridLayout(1, false);
		gl.marginWidth = 5;
		gl.marginHeight = 5;
		area.setLayout(gl);
		
		createTableArea(area);
	}

	public boolean commit(boolean save) {
		// The receiver is stopped whichever branch follows, even if the save or discard then
		// fails; a false return after the error dialog tells the caller (for example onSwitch) not
		// to proceed.
		receiver.stop();
		
		if (save) {
			try {
				getURFFile().save();
			}
			catch (TelmeNixException e) {
				MessageDialog.openError(
						Display.getCurrent().getActiveShell(), 
						Messages.getString("URFEditor.20"),  //$NON-NLS-1$
						e.getMessage());
				return false;
			}
		}
		else {
			try {
				getURFFile().discard();
			}
			catch (TelmeNixException e) {
				MessageDialog.openError(
						Display.getCurrent().getActiveShell(), 
						Messages.getString("URFEditor.21"),  //$NON-NLS-1$
						Messages.getString("URFEditor.22") + e.getMessage()); //$NON-NLS-1$
				return false;
			}
		}
		
		return true;
	}

	public boolean onSwitch() {
		if (isModified()) {
			// Three buttons, with the first as default: index 0 saves, index 1 discards, and any
			// other result keeps the user on this editor.
			MessageDialog dlg = new MessageDialog(
					Display.getCurrent().getActiveShell(),
					Messages.getString("URFEditor.23"), //$NON-NLS-1$
					null,
					Messages.getString("URFEditor.24") + getInputName() + Messages.getString("URFEditor.25"), //$NON-NLS-1$ //$NON-NLS-2$
					MessageDialog.QUESTION,
					new String[] {Messages.getString("URFEditor.26"), Messages.getString("URFEditor.27"), Messages.getString("URFEditor.28")},  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					0);
			
			switch (dlg.open()) {
			case 0:
				return commit(true);
					
			case 1:
				return commit(false);
					
			default: // cancel, or closed with Esc
				return false;
			}
		}
		
		return true;
	}
	
	private URFFile getURFFile() {
		// Precondition: the editor input must be a URFFile, or this cast throws.
		return (URFFile)getInput();
	}
	
	public void setInput(Changeable newInput) {
		// generatorAction is cast and used here, so createContents must already have built the
		// actions before an input is set.
		super.setInput(newInput);
		((URFUndoManager)getUndoManager()).setURFFile(getURFFile());
		((GeneratorAction)generatorAction).setURFFile(getURFFile());
	}
	
	public void refresh() {
		// Passing the file to the viewer calls the provider's inputChanged, which moves its change
		// listener to this file and reloads every row.
		idTable.setInput(getURFFile());
	}
	
	protected void dispose() {
		super.dispose();
		
		// commit may already have stopped the receiver, so stop is called only while it still
		// runs; dispose is called in every case.
		if (receiver.isRunning())
			receiver.stop();
		receiver.dispose();
	}
	
	private void createTableArea(Composite parent) {
		Composite tableArea = new Composite(parent, SWT.NONE);
		tableArea.setLayoutData(new GridData(GridData.FILL_BOTH));
		GridLayout gl = new GridLayout(2, false);
		gl.marginWidth = 0;
		gl.marginHeight = 0;
		tableArea.setLayout(gl);

		idTable = new TableViewer(tableArea, SWT.MULTI | SWT.BORDER | SWT.FULL_SELECTION);
		idTable.setContentProvider(urfProvider);
		idTable.setLabelProvider(new IdTableLabelProvider());
		idTable.setColumnProperties(new String[]{PROP_WINDOWNAME, PROP_NAME, PROP_CLASSNAME, PROP_POSTION});
		Table table = idTable.getTable();
		// The menu is attached when a menu is requested, not at creation, because contextMenu is
		// only built later in this method; the listener reads the field at event time.
		table.addListener(SWT.MenuDetect, new Listener() {
			public void handleEvent(Event e) {
				idTable.getTable().setMenu(contextMenu.getMenu());
			}
		});
		// One weight is given for each of the three columns created below.
		new TableResizeListener(table, new int[] {25, 50, 25}, 20);
		table.setLayoutData(new GridData(GridData.FILL_BOTH));
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		TableColumn col = new TableColumn(table, SWT.NONE);
		col.setText(Messages.getString("URFEditor.29")); //$NON-NLS-1$
		col = new TableColumn(table, SWT.NONE);
		col.setText(Messages.getString("URFEditor.30")); //$NON-NLS-1$
		col = new TableColumn(table, SWT.NONE);
		col.setText(Messages.getString("URFEditor.31")); //$NON-NLS-1$
		
		// The comparators follow the column order: window name, name, class name.
		UniversalViewerSorter.setColumnSorters(idTable, new Comparator[]{new WindowNameComparator(), new NameComparator(), new ClassNameComparator()}, 0);

		// Actions are created only now because they need the finished idTable; the toolbar and
		// context menu below need the actions.
		createActions();
		
		ToolBarManager buttonsMngr = new ToolBarManager(SWT.VERTICAL);
		buttonsMngr.add(addAction);
		buttonsMngr.add(editAction);
		buttonsMngr.add(removeAction);
		buttonsMngr.add(filterAction);
		buttonsMngr.add(new Separator());
		buttonsMngr.add(generatorAction);
		// The toolbar fills the second column of the two-column grid, next to the table, aligned
		// to the top.
		buttonsMngr.createControl(tableArea).setLayoutData(new GridData(GridData.VERTICAL_ALIGN_BEGINNING));
		
		createContextMenu();
		
		initAccelerators();
	}

	private void createActions() {
		URFUndoManager undoMngr = ((URFUndoManager)getUndoManager());
		addAction = new AddIdAction(idTable, receiver, undoMngr);
		editAction = new EditIdAction(idTable, receiver, undoMngr);
		removeAction = new RemoveIdAction(idTable, receiver, undoMngr);
		filterAction = new FilterAction(idTable);
		generatorAction = new GeneratorAction(receiver, undoMngr);
	}
	
	private void createContextMenu() {
		contextMenu = new MenuManager();
		contextMenu.add(addAction);
		contextMenu.add(editAction);
		contextMenu.add(removeAction);
		contextMenu.add(filterAction);
		contextMenu.add(new Separator());
		contextMenu.add(generatorAction);
		
		contextMenu.createContextMenu(idTable.getTable());
	}
	
	private void initAccelerators() {
		// Only add, remove and filter get keyboard accelerators on the table; edit and generator
		// are reached through the toolbar or menu.
		accHook = new AcceleratorHook(idTable.getTable());
		accHook.add(addAction);
		accHook.add(removeAction);
		accHook.add(filterAction);
	}

	public Image getTitleImage() {
		return TelmeNixApp.getInstance().getImage("id.gif"); //$NON-NLS-1$
	}

	public void setFocus() {
		idTable.getTable().setFocus();
	}
}
