package telmenix.component.swt;

import telmenix.component.ComponentId;
import telmenix.component.IButton;
import telmenix.exception.ComponentException;
import telmenix.exception.InvalidOperationException;

import org.eclipse.swt.widgets.Item;

/**
 * An item which has some actions which have to be run in the UI thread (e.g. clicking)
 *
 */
public abstract class SWTItem extends SWTComponent implements IButton {

	/**
	 * Wraps an item
	 * @param component An item
	 * @param id A valid id which is used for the created command
	 */
	public SWTItem(Item component, ComponentId id) {
		// The wrapped item is kept as the component, so getItem and the UI-thread actions can cast
		// it back to Item.
		super(component, id);
	}
	
	/**
	 * Convenience method: Returns the item belonging to the component
	 */
	protected Item getItem() {
		return (Item)this.getComponent();
	}
	
	public String getText() throws ComponentException {
		assertReadable();
		// Widget reads must run in the UI thread, so the text is fetched inside a thread-safe
		// action.
		SWTThreadSafeAction action = new SWTThreadSafeAction() {
			protected Object performAction() {
				return ((Item)getSWTComponent()).getText();
			}
		};
		return (String)action.go(this,4);
	}

	public float getNum() throws ComponentException {
		try {
			// Text such as "3" parses to 3.0. Text that does not parse is reported as an invalid
			// operation, not as a NumberFormatException.
			return Float.parseFloat(getText());
		} catch (NumberFormatException e) {
			throw new InvalidOperationException(this,5,false);
		}
	}
	
	public void select() throws ComponentException {
		assertEditable();
		// Selecting an item is a single click with no modifier. Editability is checked first, so a
		// read-only item is never clicked.
		click(1,true,0);
	}
	
}
