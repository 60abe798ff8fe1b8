package telmenix.editors.pack;

import telmenix.Messages;
import telmenix.app.TelmeNixApp;
import telmenix.editors.Changeable;
import telmenix.editors.Editor;
import telmenix.exception.TelmeNixException;
import telmenix.gui.BalloonWindow;
import telmenix.gui.TableResizeListener;
import telmenix.model.pack.HTSPackage;
import telmenix.model.pack.PackageElement;
import telmenix.util.AcceleratorHook;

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

/**
 * Editor implementation for editing HTS Packages.
 */
public class PackageEditor extends Editor {

    /** <code>TableViewer</code> for displaying the HTS of the package. */
    private TableViewer packTable;
    
    /** <code>IContentProvider</code> for the table view. */
    private PackageTableContentProvider packProvider;

    /** Context menu for the package entries. */
    private MenuManager contextMenu;

    /** <code>Action</code> for adding a new script to the package. */
    private Action addScriptAction;
    
    /** <code>Action</code> for editing the selected script. */
    private Action editScriptAction;
    
    /** <code>Action</code> for removing the selected command from package. */
    private Action removeScriptAction;
    
    /** <code>Action</code> for moving the selected command to the top of the
     * list. */
    private Action topAction;
    
    /** <code>Action</code> for moving the selected command up one position. */
    private Action upAction;
    
    /** <code>Action</code> for moving the selected command down one position. */
    private Action downAction;
    
    /** <code>Action</code> for moving the selected command to the end of the
     * list. */
    private Action bottomAction;
    
    /** <code>Action</code> for copying elements to the clipboard. */
    private Action copyAction;
    
    /** <code>Action</code> for cutting elements to the clipboard. */
    private Action cutAction;
    
    /** <code>Action</code> for pasting elements from the clipboard. */
    private Action pasteAction;

    /** <code>AcceleratorHook</code> object for registering key bindings. */
    private AcceleratorHook accHook;

    /**
     * Creates a new <code>PackageEditor</code> instance in the specified parent
     * container.
     * 
     * @param parent the parent <code>CTabFolder</code> in which to create the
     *            form area.
     */
    public PackageEditor(CTabFolder parent) {
        // Each editor gets its own PackageUndoManager; createActions and setInput cast
        // getUndoManager back to this type.
        super(parent, new PackageUndoManager());
    }

    /**
     * Default implementation of the abstract <code>init</code> method.
     * Initializes all variables of this editor.
     */
    protected void init() {
        // The content provider must exist before createTableArea passes it to the viewer.
        packProvider = new PackageTableContentProvider();
    }

    /**
     * Default implementation of the abstract <code>createContents</code>
     * method. Creates all <code>Control</code> objects neccessary for the form
     * area.
     * 
     * @param parent the parent form area.
     */
    public void createContents(Composite parent) {
        Composite area = new Composite(parent, SWT.NONE);
        GridLayout gl = new GridLayout(1, false);
        gl.marginWidth = 5;
        gl.marginHeight = 5;
        area.setLayout(gl);
        createTableArea(area);
    }

    /**
     * Creates the package table and all buttons used for editing the table and
     * the contents of the package.
     * 
     * @param parent the parent form area for the table.
     */
    private void createTableArea(Composite parent) {
        Composite tableArea = new Composite(parent, SWT.NONE);
        tableArea.setLayoutData(new GridData(GridData.FILL_BOTH));
        GridLayout gl = new GridLayout(2, false);
        gl.marginWidth = 0;
        gl.marginHeight = 0;
        tableArea.setLayout(gl);
        // SWT.MULTI allows several selected rows, which copy and cut use; edit is enabled only for
        // a single selection.
        packTable = new TableViewer(tableArea,
                SWT.MULTI | SWT.FULL_SELECTION | SWT.BORDER);
        packTable.setContentProvider(packProvider);
        packTable.setLabelProvider(new PackageTableLabelProvider());
        packTable.setColumnProperties(PackageTableContentProvider.PROPERTIES);
        Table table = packTable.getTable();
        // The menu is attached when the menu event fires, because contextMenu is only created
        // later, by createContextMenu.
        table.addListener(SWT.MenuDetect, new Listener() {
            public void handleEvent(Event e) {
                packTable.getTable().setMenu(contextMenu.getMenu());
            }
        });
        table.addMouseListener(new MouseAdapter() {
            public void mouseDoubleClick(MouseEvent e) {
                Point p = new Point(e.x, e.y);
                // getItem returns null when the click is below the last row.
                final TableItem item = packTable.getTable().getItem(p);
                if (item == null)
                    return; // Empty area
                StructuredSelection ssel =
                    (StructuredSelection) packTable.getSelection();
                if (ssel.isEmpty())
                    return; // Not a command
                PackageElement command =
                    (PackageElement) ssel.getFirstElement();
                // Column 0 shows the validation state and column 1 opens the script editor;
                // double-clicks on the other columns do nothing.
                if (item.getBounds(0).contains(p)) {
                    int state = command.getScript().getValidState();
                    // 1 = error, 2 = warning
                    if (state == 1
                            || state == 2) {
                        // A balloon is shown only for error or warning states; a valid script gets
                        // no popup.
                        final BalloonWindow exWindow =
                            new BalloonWindow(Display.getCurrent(),
                                    SWT.TITLE | SWT.CLOSE);
                        exWindow.setImage(TelmeNixApp.getInstance().getImage(
                                state == 1 ? "error.gif"
                                        : "warning.gif"));
                        exWindow.setTitle(state == 1 ? Messages
                                .getString("PackageEditor.18") : Messages
                                .getString("PackageEditor.19"));
                        exWindow.setText(command.getScript().getMessage());
                        // The click position is relative to the table and is converted to display
                        // coordinates for the balloon.
                        exWindow.setLocation(packTable.getTable().toDisplay(
                                e.x, e.y));
                        // The balloon closes as soon as its shell loses activation, so clicking
                        // elsewhere dismisses it.
                        exWindow.getShell().addShellListener(
                            new ShellAdapter() {
                                public void shellDeactivated(ShellEvent event) {
                                    exWindow.close();
                                }
                            });
                        exWindow.open();
                    }
                } else if (item.getBounds(1).contains(p)) {
                    // editScriptAction is created later in this method, but it is only used when a
                    // double-click arrives.
                    editScriptAction.run();
                }
            }
        });
        // One entry per column created below; the entries add up to 100.
        new TableResizeListener(table, new int[] {
                20, 40, 20, 20
        }, 40);
        table.setLayoutData(new GridData(GridData.FILL_BOTH));
        table.setHeaderVisible(true);
        table.setLinesVisible(true);
        TableColumn col;
        col = new TableColumn(table, SWT.NONE);
        // All four columns start at the same width of 200 pixels.
        col.setWidth(200);
        col.setText(Messages.getString("PackageEditor.20"));
        col = new TableColumn(table, SWT.NONE);
        col.setWidth(200);
        col.setText(Messages.getString("PackageEditor.21"));
        col = new TableColumn(table, SWT.NONE);
        col.setWidth(200);
        col.setText(Messages.getString("PackageEditor.22"));
        col = new TableColumn(table, SWT.NONE);
        col.setWidth(200);
        col.setText(Messages.getString("PackageEditor.23"));
        // The actions register selection listeners on packTable and read its selection, so they
        // must be created after the viewer and before the toolbar, menu and accelerators.
        createActions();
        // The toolbar holds only the add, edit, remove and move actions; copy, cut and paste are
        // reached through the context menu and the accelerators.
        ToolBarManager buttonsMngr = new ToolBarManager(SWT.VERTICAL);
        buttonsMngr.add(addScriptAction);
        buttonsMngr.add(editScriptAction);
        buttonsMngr.add(removeScriptAction);
        buttonsMngr.add(new Separator());
        buttonsMngr.add(topAction);
        buttonsMngr.add(upAction);
        buttonsMngr.add(downAction);
        buttonsMngr.add(bottomAction);
        // The toolbar fills the second grid column beside the table, aligned to the top.
        buttonsMngr.createControl(tableArea).setLayoutData(
            new GridData(GridData.VERTICAL_ALIGN_BEGINNING));
        // The context menu and the accelerators use the actions, so both come after createActions.
        createContextMenu();
        initAccelerators();
    }

    /**
     * Creates all actions used for the menu items and the context menu.
     */
    private void createActions() {
        PackageUndoManager undoMngr = (PackageUndoManager) getUndoManager();
        addScriptAction = new AddScriptAction(packTable, undoMngr);
        editScriptAction = new EditScriptAction(packTable);
        removeScriptAction = new RemoveScriptAction(packTable, undoMngr);
        topAction = new MoveTopAction(packTable, undoMngr);
        upAction = new MoveUpAction(packTable, undoMngr);
        downAction = new MoveDownAction(packTable, undoMngr);
        bottomAction = new MoveBottomAction(packTable, undoMngr);
        copyAction = new CopyAction(packTable);
        cutAction = new CutAction(packTable, undoMngr);
        pasteAction = new PasteAction(packTable, undoMngr);
    }

    /**
     * Creates the context menu of the package table using the <code>
     * Action</code> objects associated with this editor.
     */
    private void createContextMenu() {
        contextMenu = new MenuManager();
        contextMenu.add(addScriptAction);
        contextMenu.add(editScriptAction);
        contextMenu.add(removeScriptAction);
        contextMenu.add(new Separator());
        contextMenu.add(topAction);
        contextMenu.add(upAction);
        contextMenu.add(downAction);
        contextMenu.add(bottomAction);
        contextMenu.add(new Separator());
        contextMenu.add(copyAction);
        contextMenu.add(cutAction);
        contextMenu.add(pasteAction);
        contextMenu.createContextMenu(packTable.getTable());
    }

    /**
     * Initialize the system accelerators for all actions used by this editor.
     */
    private void initAccelerators() {
        // The move actions are not added here and get no key bindings through this hook.
        accHook = new AcceleratorHook(packTable.getTable());
        accHook.add(addScriptAction);
        accHook.add(editScriptAction);
        accHook.add(removeScriptAction);
        accHook.add(copyAction);
        accHook.add(cutAction);
        accHook.add(pasteAction);
    }

    /**
     * Gets the package currently edited by this editor.
     * 
     * @return the package currently edited.
     */
    private HTSPackage getPackage() {
        return (HTSPackage) getInput();
    }

    /**
     * Default implementation of the abstract <code>commit</code> method. Saves
     * the package if <code>save</code> is set, otherwise discards the changes.
     * Shows an error dialog if this fails.
     * 
     * @param save whether to save or to discard the changes.
     * @return <code>true</code> on success, <code>false</code> otherwise.
     */
    public boolean commit(boolean save) {
        // Saving returns inside this branch; the discard path runs only when save is false.
        if (save) {
            try {
                getPackage().save();
                return true;
            } catch (TelmeNixException e) {
                // Failures are reported in a dialog and through the false result; no exception
                // leaves this method.
                MessageDialog.openError(Display.getCurrent().getActiveShell(),
                        Messages.getString("PackageEditor.24"), e.getMessage());
                return false;
            }
        }
        try {
            getPackage().discard();
            return true;
        } catch (TelmeNixException e) {
            // The second message is used as a prefix to the exception text.
            MessageDialog.openError(Display.getCurrent().getActiveShell(),
                    Messages.getString("PackageEditor.25"), Messages
                            .getString("PackageEditor.26")
                            + e.getMessage());

            return false;
        }
    }

    /**
     * Modified implementation of the <code>setInput</code> method. Re-sets the
     * internal data used by the table view.
     * 
     * @param newInput the new input object of the editor.
     */
    public void setInput(Changeable newInput) {
        // The base class must store the input first, because getPackage reads it back through
        // getInput.
        super.setInput(newInput);
        ((PackageUndoManager) getUndoManager()).setPackage(getPackage());
    }

    /**
     * Default implementation of the refresh method. Refreshes the table view.
     */
    public void refresh() {
        // Setting the viewer input calls inputChanged on the content provider and reloads all
        // elements.
        packTable.setInput(getPackage());
    }

    /**
     * Returns the tab image matching the validation state of the package.
     * 
     * @return the image for the editor tab, or <code>null</code> for an
     *         unknown state.
     */
    public Image getTitleImage() {
        // 0 means valid, 1 error and 2 warning, the same codes the double-click handler checks;
        // any other state gives no image.
        switch (getPackage().getValidState()) {
        case 0:
            return TelmeNixApp.getInstance().getImage("package.gif");
        case 1:
            return TelmeNixApp.getInstance().getImage("package_error.gif");
        case 2:
            return TelmeNixApp.getInstance().getImage("package_warning.gif");
        default:
            return null;
        }
    }

    /**
     * Default implementation of the abstract method <code>setFocus</code>.
     * Sets the focus to the package table.
     */
    public void setFocus() {
        packTable.getTable().setFocus();
    }
}
