/*
 * Wraps an SWT Menu and reaches nested items through paths of item texts, one text per menu level.
 * findItem walks the cascade menus level by level. While revealing, it also selects each
 * intermediate cascade item so the submenu opens, and it wraps the target as an SWTMenuItem whose
 * id is derived from the path. Reading operations walk the same path without opening anything. The
 * nested command creator walks the whole menu tree once, when it is built. It records a
 * quoted-text path for every leaf item and turns that item's selections into SELECT, CHECK or
 * UNCHECK action commands.
 */
package telmenix.component.swt;

import telmenix.Messages;
import telmenix.component.ComponentId;
import telmenix.component.ICommandCreator;
import telmenix.component.IMenu;
import telmenix.exception.ComponentException;
import telmenix.exception.ComponentNotFoundException;
import telmenix.model.recorder.IHTSCommandReceiver;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Widget;

/**
 * A menu (Eclipse SWT)
 *
 */
public class SWTMenu extends SWTComponent implements IMenu {

	protected class MenuCommandCreator extends SWTCommandCreator implements SelectionListener {
		
		/**
		 * Filled only in the constructor, so items added to the menu later have no entry and get a
		 * null path.
		 */
		private HashMap itemToPathMap = new HashMap(); // Item -> Vector of path strings

		public MenuCommandCreator(SWTMenu menu, IHTSCommandReceiver receiver) {
			super(menu,receiver);
			
			// Init map
			SWTThreadSafeAction action = new SWTThreadSafeAction() {
				protected Object performAction() throws Throwable {
					// The tree walk reads widgets, so it runs on the UI thread. If it fails, the
					// map stays partly filled or empty.
					initMap(((SWTMenu)getMComponent()).getMenu(), new Vector());
					return null;
				}
			};
			try {
				action.go();
			} catch (ComponentException e) {
				// Processing aborted
			}
		}

		/**
		 * Recursive depth-first walk. Each child gets its own copy of the path, so siblings never
		 * share a vector. Items with a submenu only extend the path. Leaves are stored and
		 * listened to, for example File > Save becomes ["\"File\"", "\"Save\""].
		 */
		private void initMap(Menu parent, Vector path) {
			MenuItem[] items = parent.getItems();
			for (int i=0; i<items.length; i++) {				
				MenuItem item = items[i];
				if (item.getMenu()!=null) {
					Vector myPath = new Vector(path);
					myPath.add(new StringBuilder().append('"').append(item.getText()).append('"').toString());
					initMap(item.getMenu(),myPath);
				} else {
					Vector myPath = new Vector(path);
					myPath.add(new StringBuilder().append('"').append(item.getText()).append('"').toString());
					itemToPathMap.put(item,myPath);
					
					addListener(item, this);
				}
			}
		}
		
		/**
		 * {@inheritDoc}
		 * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
		 */
		public void widgetSelected(SelectionEvent e) {
			// Check items report their new state. Radio items report only when they become
			// selected, so the sibling that loses selection publishes nothing. All other items
			// report SELECT.
			MenuItem item = ((MenuItem)e.widget); 
			if ((item.getStyle() & SWT.CHECK) == SWT.CHECK)
				publishActionCommand(item.getSelection()?"CHECK":"UNCHECK",null,(Vector)itemToPathMap.get(item)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			else if ((item.getStyle() & SWT.RADIO) == SWT.RADIO) {
				if (item.getSelection())
					publishActionCommand("CHECK",null,(Vector)itemToPathMap.get(item)); //$NON-NLS-1$ //$NON-NLS-2$
			} else {
				publishActionCommand("SELECT",null,(Vector)itemToPathMap.get(item)); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}

		/**
		 * {@inheritDoc}
		 * @see org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent)
		 */
		public void widgetDefaultSelected(SelectionEvent arg0) {
		}
		
		/**
		 * These three overrides are empty, so the menu gets no test, key or mouse listener. Menu
		 * activity is recorded only through the selection listeners added in initMap.
		 */
		protected void hookTestListener(MouseListener listener) {
			// Do not hook test listener 
		}

		protected void hookKeyListener(KeyListener listener) {
			// Do not hook key listener 
		}
		
		protected void hookMouseListener(MouseListener listener) {
			// Do not hook mouse listener 
		}
	}
	
	/**
	 * Wraps a menu
	 * @param component A menu
	 * @param id A valid component id
	 */
	public SWTMenu(Menu component, ComponentId id) {
		super(component, id);
	}
	
	private Menu getMenu() {
		return (Menu)getComponent();
	}

	/**
	 * Reveals a subitem specified by the string array
	 * @return The revealed item
	 * @param path Array of strings specifying the path of the item to reveal
	 * @throws ComponentException If subitem not available
	 */
	private SWTMenuItem revealSubitem(final String[] path) throws ComponentException {
		// Runs the search with reveal set to true on the UI thread, so the cascades along the path
		// are opened by selecting them.
		SWTThreadSafeAction action = new SWTThreadSafeAction() {
			protected Object performAction() throws Throwable {
				return new SWTMenuItem(findItem(getMenu(),path, 0,true),createIdForSubItem(path));
			}
		};
		return (SWTMenuItem)action.go();
	}
	
	/**
	 * Only the first item at a level whose text matches is considered. Example: for
	 * {"File","Open"}, "File" is found at level 0. It is a cascade, so it is selected when
	 * revealing, and the search recurses into its items for "Open". A match that is not a cascade,
	 * while path entries remain, throws ComponentException. No match throws
	 * ComponentNotFoundException with the 1-based level.
	 */
	private MenuItem findItem(Widget parent, String[] search, int searchIndex, boolean reveal) throws ComponentException {
		String text = search[searchIndex];
		MenuItem[] items = getChildren(parent);
		for (int i=0; i<items.length; ++i) {
			MenuItem item = items[i];
			if (item.getText().equals(text)) {
				if ((search.length-1)==searchIndex)
					return item;
				// Fetch next item
				if ((item.getStyle()&SWT.CASCADE)!=0) {
					// Reveal
					if (reveal) {
						String[] currentPath = new String[searchIndex+1];
						System.arraycopy(search,0,currentPath,0,currentPath.length);					
						// The intermediate item's id is built from the path prefix up to this
						// level, so its id names only the cascade itself.
						new SWTMenuItem(item,createIdForSubItem(currentPath)).select();
					}
					++searchIndex;
					return findItem(item, search, searchIndex, reveal);
				} else
					throw new ComponentException(Messages.getString("SWTMenu.0")+(i+1)+Messages.getString("SWTMenu.1")+search[searchIndex]+Messages.getString("SWTMenu.2")); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		throw new ComponentNotFoundException(this.getComponentId(),Messages.getString("SWTMenu.3")+(searchIndex+1)+Messages.getString("SWTMenu.4")+search[searchIndex]+Messages.getString("SWTMenu.5")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
	
	/**
	 * Children of a Menu are its items. Children of a MenuItem are the items of its cascade menu,
	 * or none if it has no cascade. Any other widget gives null.
	 */
	private MenuItem[] getChildren(Widget parent) {
		if (parent instanceof Menu)
			return ((Menu)parent).getItems();
		else if (parent instanceof MenuItem) {
			Menu cascade = ((MenuItem)parent).getMenu();
			if (cascade!=null)
				return cascade.getItems();
			else
				return new MenuItem[0];
		} else
			return null;
	}
	
	/**
	 * Joins the path with "->", for example {"File","Open"} becomes "File->Open". The result is
	 * appended to this menu's id name after the SWTMenu.8 message, and the class and window names
	 * are kept from the menu's id.
	 */
	private ComponentId createIdForSubItem(String[] path) {
		// Compute name
		String pathStr = ""; //$NON-NLS-1$
		for (int i=0; i<path.length; i++) {
			pathStr += path[i];
			if (i<(path.length-1))
				pathStr += "->"; //$NON-NLS-1$
		}
		ComponentId subId = new ComponentId(getComponentId().getName()+Messages.getString("SWTMenu.8")+pathStr, getComponentId().getClassName(), getComponentId().getWindowName()); //$NON-NLS-1$
		return subId;
	}
	
	/**
	 * Selects a subitem specified by the string array.
	 * @param path Array of strings specifying the path of the item to reveal
	 * @throws ComponentException If subitem not available
	 */
	public void select(String[] path) throws ComponentException {
		assertEditable();
		// Revealing first opens every cascade on the path, so the target item is showing before it
		// is selected.
		revealSubitem(path).select();
	}

	public void setChecked(String[] path, boolean check) throws ComponentException {
		assertEditable();
		revealSubitem(path).setChecked(check);	
	}
	
	public boolean isChecked(final String[] path) throws ComponentException {
		assertReadable();
		SWTThreadSafeAction action = new SWTThreadSafeAction() {
			protected Object performAction() throws Throwable {
				// Uses reveal set to false, so reading a state opens no menus. The search and the
				// wrapping already run on the UI thread.
				return new Boolean(new SWTMenuItem(findItem(getMenu(),path, 0,false),createIdForSubItem(path)).isChecked());
			}
		};
		return ((Boolean)action.go()).booleanValue();
	}
	
	public boolean isEnabled(final String[] path) throws ComponentException {
		assertReadable();
		SWTThreadSafeAction action = new SWTThreadSafeAction() {
			protected Object performAction() throws Throwable {
				return new Boolean(new SWTMenuItem(findItem(getMenu(),path,0,false),createIdForSubItem(path)).isEnabled());
			}
		};
		return ((Boolean)action.go()).booleanValue();
	}

	public Point getPoint() throws ComponentException {
		SWTThreadSafeAction action = new SWTThreadSafeAction() {
			protected Object performAction() throws Throwable {
				// getBounds is not public on Menu, so it is looked up as a declared method and made
				// accessible.
				Method getBounds = getMenu().getClass().getDeclaredMethod("getBounds"); //$NON-NLS-1$
				getBounds.setAccessible(true);
				Rectangle rect = (Rectangle)getBounds.invoke(getMenu());
				// The centre of the menu's bounds. For example, x 100, y 50, width 200 and height
				// 300 give (200, 200).
				return new Point(rect.x+rect.width/2,rect.y+rect.height/2);
			}
		};
		return (Point)action.go();
	}	

	
	public boolean isEnabled() throws ComponentException {
		SWTThreadSafeAction action = new SWTThreadSafeAction() {
			protected Object performAction() throws Throwable {
				return new Boolean(getMenu().isEnabled());
			}
		};
		return ((Boolean)action.go(this,0)).booleanValue();
	}

	public boolean isVisible() throws ComponentException {
		SWTThreadSafeAction action = new SWTThreadSafeAction() {
			protected Object performAction() throws Throwable {
				return new Boolean(getMenu().isVisible());
			}
		};
		return ((Boolean)action.go(this,1)).booleanValue();
	}

	/**
	 * Always false for a menu, whatever its state.
	 */
	public boolean hasFocus() throws ComponentException {
		return false;
	}
	
	public ICommandCreator initCommandCreator(final IHTSCommandReceiver receiver) {
		ICommandCreator commandCreator = new MenuCommandCreator(this,receiver);
		return commandCreator;		
	}
}
