/*
 * Adapts an SWT ToolItem to the checkbox and radio interfaces so it can be driven in tests and its
 * user actions recorded. Queries and actions go through SWTThreadSafeAction, and visibility and
 * focus are read from the owning ToolBar. The nested command creator registers itself for
 * selection events and turns them into SELECT, CHECK or UNCHECK commands. Mouse and key listeners
 * go on the parent ToolBar, and mouse events are then filtered down to this item's bounds.
 */
package telmenix.component.swt;

import telmenix.component.ComponentId;
import telmenix.component.ICheckbox;
import telmenix.component.ICommandCreator;
import telmenix.component.IRadio;
import telmenix.exception.ComponentException;
import telmenix.exception.InvalidOperationException;
import telmenix.model.recorder.IHTSCommandReceiver;

import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public class SWTToolItem extends SWTItem
    implements ICheckbox, IRadio {

    /**
     * Records selections of one tool item and hangs its listeners on the ToolBar; the constructor
     * registers this object as the item's selection listener.
     */
    protected class ToolitemCommandCreator extends SWTCommandCreator
        implements SelectionListener {

        public ToolitemCommandCreator(SWTToolItem item, IHTSCommandReceiver commandReceiver) {
            super(item, commandReceiver);
            addListener(this);
        }

        /**
         * The command depends on the item's style: push items give SELECT, radio items give CHECK,
         * and any other style gives CHECK or UNCHECK from the new selection state.
         */
        public void widgetSelected(SelectionEvent e) {
            ToolItem item = (ToolItem) e.widget;
            if ((item.getStyle() & SWT.PUSH) != 0) {
                publishActionCommand("SELECT", null, null);
            }
            else if ((item.getStyle() & SWT.RADIO) != 0) {
                if (item.getSelection()) {
                    publishActionCommand("CHECK", null, null);
                }
            }
            else {
                publishActionCommand((item.getSelection() ? "CHECK" : "UNCHECK"), null, null);
            }
        }
        
        public void widgetDefaultSelected(SelectionEvent e) {

        }

        /**
         * Mouse and key listener methods belong to Control, which a ToolItem is not, so the
         * listener is attached to the parent ToolBar on the UI thread; a ComponentException while
         * hooking is dropped and the listener is then simply not attached.
         */
        protected void hookTestListener(final MouseListener listener) {
            SWTThreadSafeAction action = new SWTThreadSafeAction() {
                protected Object performAction() throws Throwable {
                    ToolBar parent = ((SWTToolItem) getMComponent()).getToolItem().getParent();
                    addListener(parent, listener);
                    return null;
                }
            };

            try {
                action.go();
            }
            catch (ComponentException ce) {
            }
        }

        protected void hookKeyListener(final KeyListener listener) {
            SWTThreadSafeAction action = new SWTThreadSafeAction() {
                protected Object performAction() throws Throwable {
                    ToolBar parent = ((SWTToolItem) getMComponent()).getToolItem().getParent();
                    addListener(parent, listener);
                    return null;
                }
            };

            try {
                action.go();
            }
            catch (ComponentException ce) {
            }
        }

        protected void hookMouseListener(final MouseListener listener) {
            SWTThreadSafeAction action = new SWTThreadSafeAction() {
                protected Object performAction() throws Throwable {
                    ToolBar parent = ((SWTToolItem) getMComponent()).getToolItem().getParent();
                    addListener(parent, listener);
                    return null;
                }
            };

            try {
                action.go();
            }
            catch (ComponentException ce) {
            }
        }
        
        /**
         * Events arrive for the whole ToolBar, so they are passed on only when they hit this item;
         * with bounds x=24, width=24, a click at x=30 passes and one at x=60 belongs to another
         * item.
         */
        protected void onTestEvent(MouseEvent e) {
        	Rectangle rect = ((SWTToolItem) getMComponent()).getToolItem().getBounds();
            if (rect.contains(e.x, e.y)) {
        		super.onTestEvent(e);
            }
        }

        /**
         * Adds a CHECKSTATE command carrying "TRUE" or "FALSE" to the inherited ones; if reading
         * the state throws a ComponentException, that entry is left out and the inherited list is
         * still returned.
         */
        public Vector getTestCommands() {
            Vector commands = super.getTestCommands();
            try {
                Vector values = new Vector(1);
                boolean val = ((ICheckbox) getMComponent()).isChecked();
                values.add(val ? "TRUE" : "FALSE");
                commands.add(createTestCommand("CHECKSTATE", values, null));
            }
            catch (ComponentException ce) {
            }
            return commands;
        }
    }


    public SWTToolItem(ToolItem component, ComponentId id) {
        super(component, id);
    }


    protected ToolItem getToolItem() {
        return (ToolItem) getComponent();
    }

    /**
     * The item's center in screen coordinates: bounds (10, 0, 20, 22) give ToolBar point (20, 11),
     * which toDisplay then maps to the screen.
     */
    public Point getPoint()
        throws ComponentException {
        SWTThreadSafeAction action = new SWTThreadSafeAction() {
            protected Object performAction() throws Throwable {
                Rectangle rect = getToolItem().getBounds();
                return getToolItem().getParent().toDisplay(
                    rect.x + rect.width / 2,
                    rect.y + rect.height / 2);
            }
        };
        
        return (Point) action.go();
    }

    /**
     * Only RADIO or CHECK items have a checked state; push items are refused before any widget
     * access.
     */
    public boolean isChecked() throws ComponentException {
        if ((getStyle() & (SWT.RADIO | SWT.CHECK)) == 0)
            throw new InvalidOperationException(this, 2, true);

        assertReadable();
        
        SWTThreadSafeAction action = new SWTThreadSafeAction() {
            protected Object performAction() throws Throwable {
                return new Boolean(getToolItem().getSelection());
            }
        };
        return ((Boolean) action.go(this, 2)).booleanValue();
    }

    /**
     * Clicks only when the current state differs from the wanted one, so asking for the state the
     * item already has does nothing.
     */
    public void setChecked(boolean checked) 
        throws ComponentException {
        if ((getStyle() & (SWT.RADIO | SWT.CHECK)) == 0)
            throw new InvalidOperationException(this, 19, true);

        assertEditable();
        
        boolean isChecked = isChecked();

        if (isChecked != checked)
            click(1, true, 0);
    }

    public void check() throws ComponentException {
        setChecked(true);
    }

    public boolean isEnabled() throws ComponentException {
        SWTThreadSafeAction action = new SWTThreadSafeAction() {
            protected Object performAction() throws Throwable {
                return new Boolean(getToolItem().isEnabled());
            }
        };
        return ((Boolean) action.go(this, 0)).booleanValue();
    }

    /**
     * A ToolItem has no visibility of its own, so the parent ToolBar's visibility is reported.
     */
    public boolean isVisible() throws ComponentException {
        SWTThreadSafeAction action = new SWTThreadSafeAction() {
            protected Object performAction() throws Throwable {
                return new Boolean(getToolItem().getParent().isVisible());
            }
        };
        return ((Boolean) action.go(this, 1)).booleanValue();
    }

    /**
     * Focus belongs to the ToolBar control, so any item on a focused ToolBar reports true.
     */
    public boolean hasFocus() throws ComponentException {
        SWTThreadSafeAction action = new SWTThreadSafeAction() {
            protected Object performAction() throws Throwable {
                return new Boolean(getToolItem().getParent().isFocusControl());
            }
        };
        return ((Boolean) action.go(this, 3)).booleanValue();
    }
    
    public ICommandCreator initCommandCreator(IHTSCommandReceiver commandReceiver) {
        return new ToolitemCommandCreator(this, commandReceiver);
    }
}
