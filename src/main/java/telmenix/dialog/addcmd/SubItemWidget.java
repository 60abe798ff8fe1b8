/*
 * Composite that shows and edits a sub-item path: a list viewer over a Vector of Strings and
 * Integers, with add, edit, remove and move actions in a context menu and a toolbar. The actions
 * receive the viewer and change the Vector it shows, which is the same instance getSubitemPath
 * returns, so ReadSection sees their edits. setSubitemPath loads entries from command text and
 * tells strings from numbers by their quotes. getSubitemPathForLine turns the entries back into
 * quoted strings and bare numbers.
 */
package telmenix.dialog.addcmd;

import telmenix.Messages;
import telmenix.model.hts.parser.HTSParser;
import telmenix.util.AcceleratorHook;

import java.util.Vector;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Listener;

public class SubItemWidget extends Composite {

	private ListViewer subitemLV;
	private MenuManager menuMngr = new MenuManager();
	private AcceleratorHook accHook;
	private Action editAction;
	
	private Vector subitemPath = new Vector();
	
	public static final String PROP_VALUE = Messages.getString("SubItemWidget.12"); //$NON-NLS-1$
	public static final String PROP_TYPE = Messages.getString("SubItemWidget.13"); //$NON-NLS-1$
	public static final String[] types = { Messages.getString("SubItemWidget.14"), Messages.getString("SubItemWidget.15") }; //$NON-NLS-1$ //$NON-NLS-2$   
	
	public SubItemWidget(Composite parent) {
		super(parent, 0);
		
		GridLayout gl = new GridLayout(2, false);
		gl.marginHeight = 0;
		gl.marginWidth = 0;
		setLayout(gl);
		
		createContents();
		// The viewer keeps this Vector as its input; the actions and setSubitemPath change it in
		// place rather than replacing it.
		subitemLV.setInput(subitemPath);
	}
	
	private void createContents() {
		subitemLV = new ListViewer(this, SWT.MULTI | SWT.BORDER | SWT.FULL_SELECTION);
		subitemLV.setContentProvider(new ArrayContentProvider());
		subitemLV.setLabelProvider(new SubitemTableLabelProvider());

		final List list = subitemLV.getList();
		
		/* build the context menu when it is requested */
		list.addListener(SWT.MenuDetect, new Listener() {
			public void handleEvent(Event e) {
				// The menu is rebuilt from menuMngr each time one is requested.
				list.setMenu(menuMngr.createContextMenu(list));
			}
		});

		/* run editAction on double click */
		list.addListener(SWT.MouseDoubleClick, new Listener() {
			public void handleEvent(Event e) {
				// A double-click edits only when the edit action is enabled.
				if (editAction.isEnabled())
				editAction.run();
			}
		});
		
		list.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		Action addAction = new AddElementAction(subitemLV);
		editAction = new EditElementAction(subitemLV);
		Action removeAction = new RemoveElementAction(subitemLV);
	
		Action upAction = new MoveUpAction(subitemLV);
		Action downAction = new MoveDownAction(subitemLV);
			
		menuMngr.add(addAction);
		menuMngr.add(editAction);
		menuMngr.add(removeAction);
		menuMngr.add(upAction);
		menuMngr.add(downAction);
		
		// The toolbar leaves out edit, and the keyboard hook below covers only add, edit and
		// remove.
		ToolBarManager tobMngr = new ToolBarManager(SWT.VERTICAL);
		tobMngr.add(addAction);
		tobMngr.add(removeAction);
		tobMngr.add(upAction);
		tobMngr.add(downAction);
		Control ctrl = tobMngr.createControl(this);
		ctrl.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_BEGINNING));
			
		accHook = new AcceleratorHook(getList());
		accHook.add(addAction);
		accHook.add(editAction);
		accHook.add(removeAction);		
	}
	
    /**
     * Set the subitem path
     * @param origPath full (original) subitem path 
     */
    public void setSubitemPath(String[] origPath) {
    	subitemPath.clear();
    	for (int i = 0; i < origPath.length; i++) {
    		// Quoted entries become Strings without their quotes; anything else is parsed as an
    		// Integer, so an unquoted entry that is not a number throws NumberFormatException.
    		if (HTSParser.isQuoted(origPath[i]))
    			subitemPath.add(HTSParser.stripQuotes(origPath[i]));
    		else
    			subitemPath.add(new Integer(origPath[i]));
    	}
      	subitemLV.refresh();
    } 
    
	/**
	 * Get the subitem path
	 * @return collection of subitems (both strings and numbers wrapped to objects)
	 */	
	public Vector getSubitemPath() {
		// Returns the live Vector, not a copy; changes made by callers appear in the list after a
		// refresh.
		return subitemPath;
	}
	
    /**
     * Get the item-path prepared for writing to a line
     * @return Vector with subitems which can be written directly into the command line
     */
    public Vector getSubitemPathForLine() {
    	Vector ret = new Vector(subitemPath.size());	
    	if (!subitemPath.isEmpty()) {
    		for (int i = 0; i < subitemPath.size(); i++) {
    			Object pathElement = subitemPath.get(i);
    			if (pathElement instanceof String) {
    				// For example, a path of the string a and the number 2 gives the entries a in
    				// quotes and 2, ready for the command line; an empty path gives an empty
    				// Vector.
    				ret.add('"' + (String)pathElement + '"');
    			} else {
    				ret.add(pathElement.toString());
    			}
    		}
    		return ret;
    	} else {
    		return ret;
    	}
    }
	
    /**
     * @return List (SWT) 
     */
	public List getList() {
		return subitemLV.getList();
	}
}
