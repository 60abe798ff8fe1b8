/*
 * Wraps an SWT List so a test can select, deselect and add rows by index or by item text, and can
 * read item counts and texts. Each selecting call first checks editability and the index range,
 * then scrolls the row into view, then clicks at a point computed from the top index and the item
 * height. This is why revealing must come before clicking. Widget access runs inside
 * SWTThreadSafeAction. The nested command creator listens for selection changes and reports the
 * item count and the text of each selected row as test commands.
 */
package telmenix.component.swt;

import telmenix.Messages;
import telmenix.component.ComponentId;
import telmenix.component.ICommandCreator;
import telmenix.component.IList;
import telmenix.component.IListCommandCreator;
import telmenix.component.ListCommandCreatorHelper;
import telmenix.exception.ComponentException;
import telmenix.model.recorder.IHTSCommandReceiver;

import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.List;

/**
 * A list (Eclipse SWT)
 *
 */
public class SWTList extends SWTControl implements IList {

	protected class ListCommandCreator extends SWTControl.ControlCommandCreator implements	SelectionListener, IListCommandCreator {
		
		private ListCommandCreatorHelper helper;

		/**
		 * Builds the helper from this creator and registers the creator as a selection listener.
		 * Every selection change then reaches the helper through widgetSelected.
		 */
		public ListCommandCreator(SWTList list, IHTSCommandReceiver receiver) {
			super(list, receiver);
			helper = new ListCommandCreatorHelper(this);
			addListener(this);
		}

		/**
		 * {@inheritDoc}
		 * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
		 */
		public void widgetSelected(SelectionEvent e) {
			helper.selectionChanged();
		}

		/**
		 * {@inheritDoc}
		 * @see org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent)
		 */
		public void widgetDefaultSelected(SelectionEvent e) {
		}
		
		/**
		 * Reads the selected indices on the UI thread and boxes them as Integer objects. If the
		 * action fails, it returns an empty array, so callers just see no selection.
		 */
		public Object[] getSelection() {
			SWTThreadSafeAction action = new SWTThreadSafeAction() {
				protected Object performAction() throws Throwable {
					return ListCommandCreatorHelper.convertToIntegerArray(((SWTList)getMComponent()).getList().getSelectionIndices());
				}
			};
			try {
				return (Object[])action.go();
			} catch (ComponentException e) {
				return new Object[0];
			}
		}

		/**
		 * A selection object is a boxed row index, so the path is that one index as text, for
		 * example 3 becomes ["3"].
		 */
		public Vector convertSelectionObjectToPath(Object selectionObject) {
			Vector path = new Vector(1);
			path.add(selectionObject.toString());
			return path;
		}		
		
		/**
		 * Adds ITEMCOUNT once, then one TEXT command per selected row. Each TEXT command is
		 * addressed by that row's index path.
		 */
		public Vector getTestCommands() {
			Vector commands = super.getTestCommands();
			
			try {
				Vector values = new Vector(1);				
				int num = ((IList)getMComponent()).getItemCount();
				values.add(new StringBuilder().append(num).toString());
				commands.add(createTestCommand("ITEMCOUNT",values,null));
			} catch (ComponentException e) {
				// No get item count is allowed
			}

			// Read the text of all selected elements
			Object[] selection = getSelection();
			for (int i=0; i<selection.length; i++) {
				try {
					Vector values = new Vector(1);
					// The cast to Integer holds because getSelection only ever returns boxed
					// indices. Each text is wrapped in double quotes as it stands.
					String txt = ((IList)getMComponent()).getText(((Integer)selection[i]).intValue());
					values.add(new StringBuilder().append('"').append(txt).append('"').toString());
					commands.add(createTestCommand("TEXT",values,convertSelectionObjectToPath(selection[i])));
				} catch (ComponentException e) {
					// No get text is allowed
				}				
			}

			return commands;
		}
	}
	
	/**
	 * Creates a list SWTComponent
	 * @param component The list
	 * @param id A valid component id
	 */
	public SWTList(List component, ComponentId id) {
		super(component, id);
	}

	
	public ICommandCreator initCommandCreator(final IHTSCommandReceiver receiver) {
		ICommandCreator commandCreator = new ListCommandCreator(this,receiver);
		return commandCreator;
	}	
	
	private List getList() {
		return (List)getComponent();
	}
	
	/**
	 * Scrolls only when the row lies outside the visible range, and then tries to place it near
	 * the middle of the view.
	 */
	private void revealSubitem(final int index) throws ComponentException {
		SWTThreadSafeAction action = new SWTThreadSafeAction() {
			protected Object performAction() throws Throwable {
				List list = getList();
				final int count = list.getItemCount();
				final int height = list.getItemHeight();
				Rectangle rect = list.getClientArea();
				final int topIndex = list.getTopIndex();
				// The number of whole rows that fit, never below 1. A client area with x 0 and
				// height 100, with an item height of 20, gives 5.
				final int visibleCount = Math.max((rect.x + rect.height) / height, 1);
				// This is clamped to the last row, so short lists end at count-1.
				int bottomIndex = Math.min(topIndex + visibleCount - 1, count - 1);
				if (topIndex <= index && index <= bottomIndex) {
					return null;
				}
				// Worked example: topIndex 3, visibleCount 5, count 10 and index 9 give a
				// bottomIndex of 7, so the list scrolls. The new top is min(max(9-2,0),9) = 7,
				// which puts row 9 in view.
				int newTop = Math.min(Math.max(index - visibleCount / 2, 0), count - 1);
				
				list.setTopIndex(newTop);				
				return null;
			}
		};
		action.go();
	}
	
	/**
	 * Passes for 0 <= index < item count. The error message names the highest valid index, or uses
	 * a separate message when the list is empty.
	 */
	private void assertSubitem(final int index) throws ComponentException {
		SWTThreadSafeAction action = new SWTThreadSafeAction() {
			protected Object performAction() throws Throwable {
				if (index>=0 && index<getList().getItemCount())
					return null;
				int count = getList().getItemCount();				
				if (count>0)
					throw new ComponentException(Messages.getString("SWTList.1") + index + Messages.getString("SWTList.2") + (count-1)); //$NON-NLS-1$ //$NON-NLS-2$
				else
					throw new ComponentException(Messages.getString("SWTList.3") + index + Messages.getString("SWTList.4")); //$NON-NLS-1$ //$NON-NLS-2$
			}
		};	
		action.go();
	}

	/**
	 * A style check only: deselecting and adding to the selection are refused unless the list was
	 * created with SWT.MULTI.
	 */
	private void assertMulti() throws ComponentException {
		if ((getStyle()&SWT.MULTI)==0) {
			throw new ComponentException(Messages.getString("SWTList.5")); //$NON-NLS-1$
		}
	}

	/**
	 * Scans the current selection indices for the row and returns the result on the UI thread.
	 */
	private boolean isSelected(final int row) throws ComponentException {
		SWTThreadSafeAction action = new SWTThreadSafeAction() {
			protected Object performAction() throws Throwable {
				int[] selection = getList().getSelectionIndices();
				for (int i=0; i<selection.length; i++) {
					if (selection[i]==row)
						return Boolean.TRUE;
				}
				return Boolean.FALSE;
			}
		};
		
		return ((Boolean)action.go()).booleanValue();
	}
	
	public void clickOnItem(final int index, final int modifier) throws ComponentException {
		SWTThreadSafeAction action = new SWTThreadSafeAction() {
			protected Object performAction() throws Throwable {
				List list = getList();				
				// x is the horizontal middle of the list's bounds.
				int x = list.getBounds().width/2;
				// The point is taken relative to the current top row, so the row must be revealed
				// before this is called. It lies half an item height into the row, so it stays
				// inside the row where the rows lie a little further apart than getItemHeight().
				int y = (index-list.getTopIndex())*list.getItemHeight() + list.getItemHeight()/2;
				// Converts the list-relative point to display coordinates, because click receives
				// absolute x and y. For example, index 7, top index 5 and item height 20 give y =
				// 2*20 + 10 = 50.
				Point p = list.toDisplay(x,y);
				click(1,true,modifier,p.x,p.y);
				return null;
			}
		};		
		action.go();
	}
	
	/**
	 * Returns the first row whose text equals the given text exactly, so duplicate texts always
	 * resolve to the lowest index. If no row matches, it throws a ComponentException that names
	 * the text.
	 */
	private int findItem(final String text) throws ComponentException {
		SWTThreadSafeAction action = new SWTThreadSafeAction() {
			protected Object performAction() throws Throwable {
				for (int i=0; i<getItemCount(); i++) {
					if (getList().getItem(i).equals(text))
						return new Integer(i);
				}
				throw new ComponentException(Messages.getString("SWTList.6") + text + Messages.getString("SWTList.7")); //$NON-NLS-1$
			}
		};
		return ((Integer)action.go()).intValue();
	}
	
	public void select(String item) throws ComponentException {
		select(findItem(item));
	}
	
	/**
	 * The order matters: validate, then reveal, then click. The click coordinates are valid only
	 * once the row is visible.
	 */
	public void select(int index) throws ComponentException {
		assertEditable();
		assertSubitem(index);
		revealSubitem(index);
		clickOnItem(index,0);
	}

	/**
	 * Clicks with modifier 8 only if the row is currently selected. Deselecting an already
	 * unselected row does nothing.
	 */
	public void deselect(int index) throws ComponentException {
		assertEditable();
		assertSubitem(index);
		assertMulti();
		revealSubitem(index);
		if (isSelected(index))
			clickOnItem(index,8);
	}

	public void deselect(String item) throws ComponentException {
		deselect(findItem(item));
	}

	/**
	 * Mirror of deselect: clicks with modifier 8 only when the row is not yet selected, so
	 * repeating the call leaves the selection unchanged.
	 */
	public void addSelect(int index) throws ComponentException {
		assertEditable();
		assertSubitem(index);
		assertMulti();
		revealSubitem(index);
		if (!isSelected(index))
			clickOnItem(index,8);
	}

	public void addSelect(String item) throws ComponentException {
		addSelect(findItem(item));
	}

	
	public int getItemCount() throws ComponentException {
		SWTThreadSafeAction action = new SWTThreadSafeAction() {
			protected Object performAction() throws Throwable {
				return new Integer(getList().getItemCount());
			}
		};
		return ((Integer)action.go(this,22)).intValue();
	}

	
	/**
	 * Requires readability. An index outside the list makes the SWT getItem call fail inside the
	 * action, which go then reports.
	 */
	public String getText(final int index) throws ComponentException {
		assertReadable();
		SWTThreadSafeAction action = new SWTThreadSafeAction() {
			protected Object performAction() throws Throwable {
				return getList().getItem(index);
			}
		};
		return (String)action.go(this, 4);
	}
	
}
