/*
 * Wraps one TreeItem found by path as a tree cell that can be queried, located and edited.
 * Visibility, enabled state and focus come from the owning Tree, since the item has none of its
 * own. setText clicks the item to open an inline editor, then finds the focused child control of
 * the tree and drives it as an editable component, pressing Enter to commit.
 */
package telmenix.component.swt;

import telmenix.Messages;
import telmenix.component.ComponentId;
import telmenix.component.IEditable;
import telmenix.component.ITreeCell;
import telmenix.component.MComponent;
import telmenix.exception.ComponentException;
import telmenix.exception.InvalidOperationException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.TreeItem;

public class SWTTreeItem extends SWTItem
    implements ITreeCell {

    private SWTTree parent;
    
    
    /**
     * The id joins the parent's name, a message-file separator, the comma-joined path and ")", and
     * keeps the parent's class and window names.
     */
    public SWTTreeItem(SWTTree parent, TreeItem component, String[] path) {
        super(component, new ComponentId(parent.getComponentId().getName() + Messages.getString("SWTTreeItem.0") + pathToString(path) + ")", parent.getComponentId().getClassName(), parent.getComponentId().getWindowName())); //$NON-NLS-2$
        this.parent = parent;
    }
    
    /**
     * {"A", "B"} gives "A,B"; an empty path gives the empty string.
     */
    private static String pathToString(String[] path) {
        String ret = "";
        for (int i = 0; i < path.length; i++) {
            ret += path[i];
            if (i < path.length - 1)
                ret += ',';
        }
        return ret;
    }
    
    public boolean isVisible() throws ComponentException {
        SWTThreadSafeAction action = new SWTThreadSafeAction() {
            protected Object performAction() throws Throwable {
                return new Boolean(getTreeItem().getParent().isVisible());
            }
        };
        return ((Boolean) action.go(this, 1)).booleanValue();
    }

    public boolean isEnabled() throws ComponentException {
        SWTThreadSafeAction action = new SWTThreadSafeAction() {
            protected Object performAction() throws Throwable {
                return new Boolean(getTreeItem().getParent().isEnabled());
            }
        };
        return ((Boolean) action.go(this, 0)).booleanValue();
    }

    public boolean hasFocus() throws ComponentException {
        SWTThreadSafeAction action = new SWTThreadSafeAction() {
            protected Object performAction() throws Throwable {
                return new Boolean(getTreeItem().getParent().isFocusControl());
            }
        };
        return ((Boolean) action.go(this, 3)).booleanValue();
    }

    private TreeItem getTreeItem() {
        return (TreeItem) getComponent();
    }

    /**
     * Center of the item's bounds converted from tree to screen coordinates, the same as for tool
     * items.
     */
    public Point getPoint()
        throws ComponentException {
        SWTThreadSafeAction action = new SWTThreadSafeAction() {
            protected Object performAction() throws Throwable {
                Rectangle rect = getTreeItem().getBounds();
                Point p = getTreeItem().getParent().toDisplay(
                    rect.x + rect.width / 2,
                    rect.y + rect.height / 2);
                return p;
            }
        };

        return (Point) action.go();
    }
    
    /**
     * The click must come first so the tree opens its inline editor and gives it focus; the search
     * below relies on that focus.
     */
    public void setText(final String text)
        throws ComponentException {
        assertEditable();

        // Simulate pressing
        click(1, true, 0);
        
        SWTThreadSafeAction action = new SWTThreadSafeAction() {
            protected Object performAction() throws Throwable {
                // If no child control has focus, no editor opened and the method returns without
                // changing anything.
                Control[] children = parent.getTree().getChildren();
                for (int i = 0; i < children.length; i++) {
                    if (children[i].isFocusControl()) {
                        MComponent editor = getResolver().getMComponent(children[i], SWTTreeItem.this.getComponentId());
                        if (editor instanceof IEditable) {
                            editor.assertEditable();
                            ((IEditable) editor).setText(text);
                            // Enter commits the new text to the tree item after setText fills the
                            // editor.
                            editor.pressKey('\0', SWT.CR, 0);
                        }
                        else
                            throw new InvalidOperationException(editor, 18, true);
                        break;
                    }
                }
                return null;
            }
        };
        action.go();
    }
}
