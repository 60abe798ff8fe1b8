package telmenix.component.swing;

import telmenix.Messages;
import telmenix.component.ComponentId;
import telmenix.component.ICommandCreator;
import telmenix.component.ILabel;
import telmenix.component.IList;
import telmenix.component.IListCommandCreator;
import telmenix.component.ListCommandCreatorHelper;
import telmenix.component.MComponent;
import telmenix.exception.ComponentException;
import telmenix.exception.InvalidOperationException;
import telmenix.model.recorder.IHTSCommandReceiver;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * @see telmenix.component.IList
 */
public class SwingList extends SwingComponent implements IList {

	
	/**
	 * Class to create commands which describe actions and states of this <code>MComponent</code>.
	 * Events like a selection of an item from the list are published to the command receiver.
	 * 
	 *
	 */
	protected class ListCommandCreator extends SwingCommandCreator implements ListSelectionListener, IListCommandCreator {
		
		// the helper contains convenient methodes to create and add commands which are related to
		// lists.
		private ListCommandCreatorHelper helper = new ListCommandCreatorHelper(this);
		
		/**
		 * The creator registers itself as a listener, so list selections reach valueChanged and
		 * are recorded from the moment it is built.
		 */
		public ListCommandCreator(SwingList list, IHTSCommandReceiver receiver) {
			super(list, receiver);
			
			// add this in order to be informed about some actions in the Swing-world
			addListener(this);
		}
		
		public Vector getTestCommands() {
			Vector commands = super.getTestCommands();
			
			
			// get item count
			try {
				Vector values = new Vector(1);
				// Each test command sits in its own try block, so a ComponentException drops only
				// that command and the rest are still added.
				int num = ((IList)getMComponent()).getItemCount();
				values.add(num+"");
				commands.add(createTestCommand("ITEMCOUNT", values, null));
			} catch(ComponentException ce) {}
			
			// get selected items
			Object[] selection = getSelection(); 
			// One TEXT command is added per selected index, addressed by that index; an empty
			// selection adds none.
			for(int i=0;i<selection.length;i++) {
				// get text of selected item
				try {
					Vector values = new Vector(1);
					// The selection entries are Integers, as built by getSelection; any other
					// object type would fail this cast.
					String txt = ((IList)getMComponent()).getText(((Integer)selection[i]).intValue());
					values.add('"'+txt+'"');
					commands.add(createTestCommand("TEXT", values, convertSelectionObjectToPath(selection[i])));
				} catch(ComponentException ce) {}
			}
			return commands;
		}
			
		
		/**
		 * Is called when a user selects / deselects items from the list.
		 */
		public void valueChanged(ListSelectionEvent e) {
			helper.selectionChanged();
		}

		
		/** 
		 * Get the indices of the selected items.
		 * @return array of integers with the indices of the selected items.
		 */
		public Object[] getSelection() {
			// JList returns the selected indices in ascending order and an empty array when
			// nothing is selected.
			return ListCommandCreatorHelper.convertToIntegerArray(((SwingList)getMComponent()).getList().getSelectedIndices());
		}

		
		/**
		 * Convert the giben selection object to a vector which includes a string representation
		 * of the object. In our case the object is an integer and the toString-method is sufficient.
		 * @return vector containing a string representation of the selection object.
		 */
		public Vector convertSelectionObjectToPath(Object selectionObject) {
			Vector path = new Vector(1);
			path.add(selectionObject.toString());
			return path;
		}
	}
	
	
	/**
	 * Construct a <code>SwingList</code> from the given swing component <code>JList</code>.
	 * @param component the swing component to be wrapped.
	 * @param id the id of the swing component under which it is registered in the resolver.
	 */
	public SwingList(JList component, ComponentId id) {
		super(component, id);
	}
	

	//
	// behavior
	//
	public JList getList() {
		return (JList)getComponent();
	}
	
	public void select(String itemText) throws ComponentException {
		select(findItem(itemText));
	}

	
	public void select(int index) throws ComponentException {
		// Both checks run before any scrolling, so an invalid call leaves the list's view
		// unchanged.
		assertEditable();
		assertIndex(index);
		
		// Scroll first, because clickOnItem clicks the centre of the cell's bounds and that spot
		// must be on screen.
		revealSubItem(index);
		clickOnItem(index, 1, true, 0);
	}
	
	
	public void deselect(int index) throws ComponentException {
		assertEditable();
		assertIndex(index);
		
		// Single-selection lists reject deselection outright, before anything is scrolled or
		// clicked.
		if(getList().getSelectionMode() == ListSelectionModel.SINGLE_SELECTION)
				throw new InvalidOperationException(this, 13, false);
				
		revealSubItem(index);
		// This is the same click with modifier 8 that addSelect uses; the isSelectedIndex guard
		// makes the call do nothing when the item is already deselected.
		if(getList().isSelectedIndex(index)) clickOnItem(index, 1, true, 8);
	}

	
	public void deselect(String itemText) throws ComponentException {
		deselect(findItem(itemText));
	}
	
	
	public void addSelect(int index) throws ComponentException {
		assertEditable();
		assertIndex(index);
		
		if(getList().getSelectionMode() == ListSelectionModel.SINGLE_SELECTION)
				throw new InvalidOperationException(this, 21, false);
				
		revealSubItem(index);
		// This is the counterpart of deselect: it clicks only when the item is not yet selected,
		// so existing selections stay as they are.
		if(!getList().isSelectedIndex(index)) clickOnItem(index, 1, true, 8);
	}

	
	public void addSelect(String itemText) throws ComponentException {
		addSelect(findItem(itemText));
	}

	
	public int getItemCount() throws ComponentException {
		return getList().getModel().getSize();
	}

	
	public String getText(int index) throws ComponentException {
		
		// get cell-renderer and use it as "snapshot-container", i.e. the component wrapped in
		// the cell-renderer is the one which contains the text of the label.
		Component c = getList().getCellRenderer().getListCellRendererComponent(getList(), getList().getModel().getElementAt(index), index, getList().isSelectedIndex(index), getList().hasFocus());
		
		if(c == null) throw new ComponentException(Messages.getString("SwingList.1")); //$NON-NLS-1$
		
		// get mcomponent of the snapshot-component and try to get the text of the label.
		MComponent renderer = getResolver().getMComponent(c, getComponentId());
		// Only renderers that the resolver wraps as an ILabel give text; any other renderer raises
		// a ComponentException.
		if(renderer instanceof ILabel)
			return ((ILabel)renderer).getText();
		else
			throw new ComponentException(Messages.getString("SwingList.2")); //$NON-NLS-1$
	}

	//
	// internal
	//
	private void assertIndex(int index) throws ComponentException {
		if(index >= 0 && index < getItemCount()) return;		
		
		int count = getItemCount();
		// The message names the highest valid index; for example, 5 items give count-1 = 4. An
		// empty list gets a separate message.
		if(count > 0) 
			throw new ComponentException(Messages.getString("SwingList.3")+index+Messages.getString("SwingList.4")+(count-1)); //$NON-NLS-1$ //$NON-NLS-2$
		else 
			throw new ComponentException(Messages.getString("SwingList.5")+index+Messages.getString("SwingList.6")); //$NON-NLS-1$ //$NON-NLS-2$
	}
	
	private void revealSubItem(int index) {
		// item in the list might not be displayed therefore scroll there.
		Rectangle rect = getList().getCellBounds(index, index);		
		// getCellBounds is only safe here because every caller has already passed assertIndex.
		getList().scrollRectToVisible(rect);
	}
	
	
	private void clickOnItem(int index, int numOfClicks, boolean left, int modifiers) throws ComponentException {
		// the rectangle of the item which should be selected.
		Rectangle rect = getList().getCellBounds(index, index);
		// This clicks the centre of the cell; for example, bounds x=0, y=40, w=100, h=20 give the
		// point (50, 50).
		click(numOfClicks, left, modifiers, new Point(rect.x + rect.width/2, rect.y + rect.height/2));
	}
	

	private int findItem(String text) throws ComponentException {
		// This is a linear search in which the first exact match wins, so duplicate texts always
		// resolve to the lowest index. A getText failure aborts the search.
		for(int i=0;i<getItemCount();i++)
			if(getText(i).equals(text)) return i;
		
		throw new ComponentException(Messages.getString("SwingList.7")+text+Messages.getString("SwingList.8")); //$NON-NLS-1$ //$NON-NLS-2$
	}


	//
	// to support recording
	//
	public ICommandCreator initCommandCreator(IHTSCommandReceiver receiver) {
		return new ListCommandCreator(this, receiver);
	}
}
