package telmenix.component.swing;

import telmenix.Messages;
import telmenix.component.ComponentId;
import telmenix.component.ComponentResolver;
import telmenix.component.ICheckbox;
import telmenix.component.ICommandCreator;
import telmenix.component.IMenu;
import telmenix.component.MComponent;
import telmenix.exception.ComponentException;
import telmenix.exception.InvalidOperationException;
import telmenix.model.recorder.IHTSCommandReceiver;
import telmenix.util.Snooze;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;

/**
 * @see telmenix.component.IMenu
 */
public class SwingMenu extends SwingComponent implements IMenu {
	
	/**
	 * An internal resolver which is necessary for the menu items of this menu.
	 */
	private ComponentResolver resolver;
	
	/**
	 * Time in ms to wait for an item of the path to be shown.
	 */
	private static final long SHOW_TIMEOUT = 5000L;
	

	/**
	 * Recording is done through action events on the leaf menu items, not through events on the
	 * menu itself.
	 */
	private class MenuCommandCreator extends SwingCommandCreator implements ActionListener {
	
		// maps the JMenuItems to their full-qualified path (as a vector of strings)
		// the full path can be used to create an adressTag for the HTSCommands
		private HashMap itemToPathMap = new HashMap();
		
		
		public MenuCommandCreator(SwingMenu menu, IHTSCommandReceiver receiver) {
			super(menu, receiver);
			
			// Only a top-level menu builds the map, so each leaf item gets this listener once,
			// with a path that starts below the top-level menu. Items added after construction are
			// not listened to.
			if(menu.getMenu().isTopLevelMenu()) initMap(menu.getMenu(), new Vector());
		}
		
		private void initMap(JMenu parent, Vector path) {
			for(int i=0;i<parent.getItemCount();i++) {
				JMenuItem item = parent.getItem(i);
				
				// separators are no menu items
				if(item == null) continue;
				
				if(item instanceof JMenu) {
					// The path is copied for each branch, so sibling submenus never share or
					// change each other's path vector.
					Vector myPath = new Vector(path);
					// A submenu adds its quoted title to the path but is not registered itself;
					// only leaf items are mapped and listened to.
					myPath.add('"'+item.getText()+'"');
					initMap((JMenu)item, myPath);
				}
				else {
					Vector myPath = new Vector(path);
					myPath.add('"'+item.getText()+'"');
					itemToPathMap.put(item, myPath);
					item.addActionListener(this);
				}
			}
		}

		
		/**
		 * Something about this menu or one of its menuitems has changed and needs to
		 * be published.
		 */
		public void actionPerformed(ActionEvent e) {
			Object item = e.getSource();
			if(item instanceof JCheckBoxMenuItem)
				publishActionCommand(((JCheckBoxMenuItem)item).isSelected()?"CHECK":"UNCHECK", null, (Vector)itemToPathMap.get(item));  //$NON-NLS-1$//$NON-NLS-2$
				
			else if(item instanceof JRadioButtonMenuItem) {
				// Only the radio item that ends up selected is published as CHECK; no UNCHECK is
				// ever sent for radio items.
				if(((JRadioButtonMenuItem)item).isSelected())
					publishActionCommand("CHECK", null, (Vector)itemToPathMap.get(item));
			}
			else
				publishActionCommand("SELECT", null, (Vector)itemToPathMap.get(item)); //$NON-NLS-1$
		}
		
	}
	


	/**
	 * Construct a <code>SwingMenu</code> from the given swing component <code>JMenu</code>.
	 * @param component the swing component to be wrapped.
	 * @param id the id of the swing component under which it is registered in the resolver.
	 */
	public SwingMenu(JMenu component, ComponentId id, ComponentResolver resolver) {
		super(component, id);
		this.resolver = resolver;
	}

	
	/**
	 * Get the swing component from MComponent.
	 */
	private JMenu getMenu() {
		return (JMenu)getAWTComponent();
	}
	
	
	/**
	 * Find an item in the menu and return it.
	 * @return item with the given text or <code>null</code> if no such item exists.
	 */
	private JMenuItem findItem(JMenu menu, String text)  {
		final int numItems = menu.getItemCount();
		for(int i=0;i<numItems;i++) {
			// The null check skips separators, and the first item with an exactly equal text is
			// returned.
			if(menu.getItem(i) != null && menu.getItem(i).getText().equals(text)) return menu.getItem(i);
		}
		return null;
	}
	
	
	/**
	 * Waits until the item is shown, at most SHOW_TIMEOUT ms; an item that is still not shown
	 * then fails at the click that follows.
	 */
	private static void waitShowing(JMenuItem item) {
		long end = System.currentTimeMillis() + SHOW_TIMEOUT;
		while(!item.isShowing() && System.currentTimeMillis() < end) new Snooze(10L);
	}
	
	
	/**
	 * To build sub-components of this menu-component we have to create unique names
	 * for the subitems. This is done by appending the path of the subitem to the name
	 * of this menu.
	 * @param path array of strings representing the sub-menuitem selectionpath.
	 * @param where index of the current item in path
	 * @return new ComponentId which can be used to wrap the item in path[where].
	 */
	private ComponentId createIdForSubItem(String[] path, int where) {
		String pathStr = ""; //$NON-NLS-1$
		// This joins path[0..where]; for example, {"File","Open"} with where=1 gives "File->Open",
		// and where=0 gives "File".
		for(int i=0;i<=where; i++) {
			pathStr += path[i];
			if(i<where) pathStr += "->"; //$NON-NLS-1$
		}
		// The sub-item keeps this menu's class name and window name; only the name is extended,
		// which keeps the ids of different paths distinct.
		ComponentId subId = new ComponentId(getComponentId().getName()+Messages.getString("SwingMenu.2")+pathStr, getComponentId().getClassName(), getComponentId().getWindowName()); //$NON-NLS-1$
		return subId;
	}
	
	
	/**
	 * Get a (subitem) MComponent which is to be found under the given path.
	 * A path is an array of strings where each entry is the name of a deeper submenu and 
	 * finally the last entry is a (regular) menuitem which to be returned.
	 * @param path list of strings describing the path to be selected in this menu.
	 * @param showPath - states if each item in the path should be shown or not.
	 * @return (subitem) MComponent which is to be found  under path.
	 * @exception ComponentException
	 */
	private MComponent getSubitem(String[] path, boolean showPath) throws ComponentException {
		JMenu search = getMenu();
		
		JMenuItem item = null;
		
			if(showPath) {
				// Clicking the top-level menu opens its popup so the first level of items can be
				// shown and clicked.
				click(1, true, 0); // click to get the subitems to be shown
			}
			
			for(int i=0;i<path.length;i++) {
				item = findItem(search, path[i]);
				// Positions in the error message are 1-based.
				if(item == null)
					throw new ComponentException(Messages.getString("SwingMenu.3")+(i+1)+Messages.getString("SwingMenu.4")+path[i]+Messages.getString("SwingMenu.5")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				
				if(item instanceof JMenu) {
					
					if(showPath) {
						
						waitShowing(item); // to be sure that each item is already shown.
				
						// the resolver provides the mcomponent for the item
						resolver.getMComponent(item, createIdForSubItem(path, i)).click(1,true,0); // click on the item to ensure the submenu to be shown
					}
					search = (JMenu)item;
				}
				else {
					// A plain item may only be the last path element; a submenu may be last too,
					// in which case the submenu itself is returned.
					if(i != path.length-1) {
						throw new ComponentException(Messages.getString("SwingMenu.6")+(i+1)+Messages.getString("SwingMenu.7")+path[i]+Messages.getString("SwingMenu.8")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					}
				}
		
			}
		
		if(showPath) waitShowing(item); // to be sure that each item is already shown.
		return resolver.getMComponent(item, createIdForSubItem(path, path.length-1));
	}
	
	

	/**
	 * Select an item in the menu which is designated by the path-string array.
	 * @param path arrays of strings which contains the path to the desired menuitem.
	 * @throws ComponentException
	 */
	public void select(String[] path) throws ComponentException {
		// Only select opens the menus along the path; the query and check methods below pass
		// false, so no popup is opened for them.
		getSubitem(path,true).click(1,true,0); // show the item and click on it
	}
	
	
	public void setChecked(String[] path, boolean checked) throws ComponentException {
		MComponent item = getSubitem(path,false);
		if(item instanceof ICheckbox) 
			((ICheckbox)item).setChecked(checked);
		else
			throw new InvalidOperationException(item, 19, true);
	}
	
	
	/**
	 * Determine if a special menu-item is checked or not.
	 * @param menuPath
	 * @return true if this item is checked (only JCheckboxMenuItems and JRadioboxMenuItems can be checked).
	 * Otherwise an exception is thrown.
	 * @exception ComponentException
	 */
	public boolean isChecked (String[] menuPath) throws ComponentException {
		MComponent item = getSubitem(menuPath, false);
		if(item instanceof ICheckbox) 
			return ((ICheckbox)item).isChecked();
		else
			throw new InvalidOperationException(item, 19, true);
	}
	
	
	/**
	 * Determine if the menuitem can be selected or not.
	 * @param menuPath
	 * @return true if this item can be selected otherwise false.
	 * @exception ComponentException
	 */
	public boolean isEnabled(String[] menuPath) throws ComponentException {
		MComponent item = getSubitem(menuPath, false);
		return item.isEnabled();
	}
	
	
	//
	// to support recording
	//
	public ICommandCreator initCommandCreator(IHTSCommandReceiver receiver) {
		return new MenuCommandCreator(this, receiver);
	}

}
