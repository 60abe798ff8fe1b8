package telmenix.component.swt;

import telmenix.component.ComponentId;
import telmenix.component.ICheckbox;
import telmenix.component.IRadio;
import telmenix.exception.ComponentException;
import telmenix.exception.InvalidOperationException;

import java.lang.reflect.Method;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.MenuItem;

/**
 * A menu item (Eclipse SWT)
 *
 */
public class SWTMenuItem extends SWTItem implements ICheckbox, IRadio {

	/**
	 * Wraps a menu item
	 * @param menuItem A menu item
	 * @param id A valid id which is used for the created command
	 */
	public SWTMenuItem(MenuItem menuItem, ComponentId id) {
		super(menuItem, id);
	}
	
	/**
	 * Convenience method: Returns the menu item belonging to the component
	 */
	protected MenuItem getMenuItem() {
		return (MenuItem)this.getComponent();
	}

	public Point getPoint() throws ComponentException {
		SWTThreadSafeAction action = new SWTThreadSafeAction() {
			protected Object performAction() throws Throwable {
				// Get my location
				// getBounds is not public on MenuItem and Menu, so both are looked up as declared
				// methods and made accessible.
				Method getBoundsItem = getMenuItem().getClass().getDeclaredMethod("getBounds"); //$NON-NLS-1$
				getBoundsItem.setAccessible(true);
				Rectangle itemRect = (Rectangle)getBoundsItem.invoke(getMenuItem());
				// Get the parent location
				Method getBoundsParent = getMenuItem().getParent().getClass().getDeclaredMethod("getBounds"); //$NON-NLS-1$
				getBoundsParent.setAccessible(true);
				Rectangle parentRect = (Rectangle)getBoundsParent.invoke(getMenuItem().getParent());
				// The item bounds are added to the parent menu's origin, then the centre of the
				// item is taken.
				return new Point(parentRect.x+itemRect.x+itemRect.width/2,parentRect.y+itemRect.y+itemRect.height/2);
			}
		};
		return (Point)action.go();
	}	

	
	public boolean isChecked() throws ComponentException {
		// Only radio and check items have a checked state. Any other style is rejected before the
		// readability check.
		if ((getStyle() & (SWT.RADIO | SWT.CHECK))==0)
			throw new InvalidOperationException(this,2,true);		

		assertReadable();
		SWTThreadSafeAction action = new SWTThreadSafeAction() {
			protected Object performAction() throws Throwable {
				return new Boolean(getMenuItem().getSelection());
			}
		};
		
		return ((Boolean)action.go(this,2)).booleanValue();		
	}

	public void setChecked(boolean checked) throws ComponentException {
		if ((getStyle() & (SWT.RADIO | SWT.CHECK))==0)
			throw new InvalidOperationException(this,19,true);

		assertEditable();
		// Clicks only when the state differs, so setting the current state does nothing.
		if (isChecked()!=checked)
			click(1,true,0);
	}
	
	public void check() throws ComponentException {
		setChecked(true);
	}
	

	public boolean isEnabled() throws ComponentException {
		SWTThreadSafeAction action = new SWTThreadSafeAction() {
			protected Object performAction() throws Throwable {
				return new Boolean(getMenuItem().isEnabled());
			}
		};
		return ((Boolean)action.go(this,0)).booleanValue();
	}

	public boolean isVisible() throws ComponentException {
		SWTThreadSafeAction action = new SWTThreadSafeAction() {
			protected Object performAction() throws Throwable {
				// An item counts as visible when its parent menu is visible. The item's own state
				// is not consulted.
				return new Boolean(getMenuItem().getParent().isVisible());
			}
		};
		return ((Boolean)action.go(this,1)).booleanValue();
	}

	public boolean hasFocus() throws ComponentException {
		// A menu item is always reported as not focused.
		return false;
	}	
}
