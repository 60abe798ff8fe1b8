package telmenix.editors;

import telmenix.listener.StateChangeListener;
import telmenix.listener.UndoManagerListener;

import org.eclipse.jface.action.MenuManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * Base class for editors.
 */
public abstract class Editor implements StateChangeListener {

	private Changeable input;
	private CTabItem tabItem;
	// this is the menu for the edited element
	private MenuManager menu;
	private UndoManager undoMngr;

	/**
	 * Create a new <code>Editor</code> with undo manager.
	 * 
	 * @param parent
	 *            the <code>CTabFolder</code> which is parent for the editor
	 * @param undoMngr
	 *            the resource specific undo manager
	 */
	public Editor(CTabFolder parent, UndoManager undoMngr) {
		this.undoMngr = undoMngr;
		tabItem = new CTabItem(parent, SWT.CLOSE);
		tabItem.addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(DisposeEvent e) {
				// Disposing the tab also detaches this editor from its input.
				dispose();
			}
		});
		// EditorManager maps tab items back to their editors through getData, so this must be set
		// for every tab.
		tabItem.setData(this);

		Composite c = new Composite(parent, SWT.NONE);

		// set fill layout
		FillLayout fl = new FillLayout();
		fl.marginWidth = 0;
		fl.marginHeight = 0;
		c.setLayout(fl);

		init();
		createContents(c);
		tabItem.setControl(c);
		menu = createMenu();
	}

	/**
	 * Create a new <code>Editor</code> without undo manager.
	 * 
	 * @param parent
	 *            the <code>CTabFolder</code> which is parent for the editor
	 */
	public Editor(CTabFolder parent) {
		this(parent, null);
	}

	/**
	 * Places for initialization. Method is called allready in the constructor,
	 * so be carefully about using not allready initialized variables.
	 */
	protected void init() {
	}

	protected void setTitle() {
		// A modified input gets a "*" prefix, e.g. "*foo".
		tabItem.setText((input.isModified() ? "*" : "") + getInputName()); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public String getTitle() {
		return tabItem.getText();
	}

	protected void setImage() {
		tabItem.setImage(getTitleImage());
	}

	public CTabItem getTabItem() {
		return tabItem;
	}

	public MenuManager getMenu() {
		return menu;
	}

	/**
	 * Called once from the constructor. Use it to create the editors local
	 * <code>MenuManager</code>.
	 * 
	 * @return the editor's <code>MenuManager</code> or null if no
	 *         <code>MenuManager</code> should be used
	 */
	protected MenuManager createMenu() {
		return null;
	}

	/**
	 * newInput must not be null. The old input is detached first so it no longer updates this tab.
	 */
	public void setInput(Changeable newInput) {
		if (input != null)
			input.removeStateChangeListener(this);
		input = newInput;
		input.addStateChangeListener(this);
		setTitle();
		setImage();
		refresh();
	}

	public Changeable getInput() {
		return input;
	}

	public String getInputName() {
		return input.getName();
	}

	/**
	 * Subclasses must return the title image.
	 */
	public abstract Image getTitleImage();

	/**
	 * Subclasses must create the contents for the editor. parent has a
	 * <code>FillLayout</code> so usually you only need to specify the views
	 * content.
	 */
	public abstract void createContents(Composite parent);

	public boolean isModified() {
		return input.isModified();
	}

	public abstract boolean commit(boolean onSave);

	protected abstract void refresh();

	protected void dispose() {
		if (input != null)
			input.removeStateChangeListener(this);
	}

	public abstract void setFocus();

	/**
	 * Returning false vetoes a tab switch; EditorManager then reselects this editor.
	 */
	public boolean onSwitch() {
		return true;
	}

	/**
	 * This methods updates title and image. You should NOT overwrite this
	 * method, except you really know what you're doing - in fact overwriting
	 * <code>refresh()</code> should be enough.
	 */
	@Override
	public void stateChanged(Changeable changed, int state, Object oldValue,
			Object newValue) {
		// state 0: modified flag changed
		if (state == 0
				|| state == 2)
			setTitle();
		// state 1: valid state changed
		if (state == 1)
			setImage();
	}

	/**
	 * Does nothing when the editor was built without an undo manager.
	 */
	public void addUndoManagerListener(UndoManagerListener listener) {
		if (undoMngr != null)
			undoMngr.addUndoManagerListener(listener);
	}

	public void removeUndoManagerListener(UndoManagerListener listener) {
		if (undoMngr != null)
			undoMngr.removeUndoManagerListener(listener);
	}

	public UndoManager getUndoManager() {
		return undoMngr;
	}

}
