/*
 * Adapts an SWT Tree so tests can select, deselect and edit items by a path of item texts, and
 * records user selections and inline edits as commands. Each operation runs findItem on the UI
 * thread, which walks the path level by level and expands every intermediate item. The item is
 * shown and then acted on through an SWTTreeItem wrapper, so clicks land on visible rows. The
 * command creator hands selection changes to ListCommandCreatorHelper and watches Text editor
 * children of the tree to emit EDIT commands.
 */
package telmenix.component.swt;

import telmenix.Messages;
import telmenix.component.ComponentId;
import telmenix.component.ICommandCreator;
import telmenix.component.IListCommandCreator;
import telmenix.component.ITree;
import telmenix.component.ITreeCell;
import telmenix.component.ListCommandCreatorHelper;
import telmenix.exception.ComponentException;
import telmenix.exception.ComponentNotFoundException;
import telmenix.model.recorder.IHTSCommandReceiver;

import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swt.widgets.Widget;

public class SWTTree extends SWTControl
    implements ITree {
    
    /**
     * Besides passing selection changes to the helper, watches inline Text editors to record an
     * EDIT when an edit ends with changed text.
     */
    protected class TreeCommandCreator extends SWTControl.ControlCommandCreator
        implements SelectionListener, IListCommandCreator {
        private ListCommandCreatorHelper helper;
        private boolean textModified = false;
        /**
         * Text of the edited item captured on focus gain, since by focus loss the item may already
         * show the new text and the path must name the item as it was.
         */
        private String origText = null;

        public TreeCommandCreator(SWTTree comp, IHTSCommandReceiver commandReceiver) {
            super(comp, commandReceiver);
            helper = new ListCommandCreatorHelper(this);
            addListener(this);
            
            // Only Text children present when the creator is built get the listeners below.
            Control[] children = getTree().getChildren();
            FocusListener textCellFocusListener = new FocusListener() {
                public void focusGained(FocusEvent e) {
                    textModified = false;
                    
                    Text textCell = (Text)e.widget;
                    TreeItem item = getItem(textCell);
                    origText = (item != null) ? item.getText() : null;
                }
                // Publishes only if text changed and Escape was not pressed since; e.g. renaming
                // "B" under "A" to "C" sends parameter "\"C\"" with path "\"A\"", "\"B\"". Both
                // fields are reset afterwards for the next edit.
                public void focusLost(FocusEvent e) {
                    if (textModified) {
                        Text textCell = (Text)e.widget;
                        Vector actionParams = new Vector(1);
                        actionParams.add('"' + textCell.getText() + '"');

                        Vector subitemPath = new Vector();
                        TreeItem item = getItem(textCell);
                        if (item != null) {
                            subitemPath.add(0, '"' + origText + '"');
                            item = item.getParentItem();
                        }
                        
                        // Build the path to this treecell
                        while (item != null) {
                            subitemPath.add(0, '"' + item.getText() + '"');
                            item = item.getParentItem();
                        }
                        // An empty path means no tree item lay under the editor, so nothing is
                        // recorded.
                        if (!subitemPath.isEmpty())
                        	publishActionCommand("EDIT", actionParams, subitemPath);
                    }               
                    textModified = false;
                    origText = null;
                }
                // The editor is a child of the tree, so its top-left corner is already in tree
                // coordinates and getItem returns the row beneath it, or null if there is none.
                private TreeItem getItem(Text t) {
                    Tree tree = getTree();
                    Rectangle textCellBounds = t.getBounds();
                    Point pCell = new Point(textCellBounds.x, textCellBounds.y);
                    return tree.getItem(pCell);
                }
            };
            ModifyListener textCellModifyListener = new ModifyListener() {
                public void modifyText(ModifyEvent e) {
                    textModified = true;
                }
            };
            // Escape cancels the inline edit, so clearing the flag keeps a cancelled edit from
            // being recorded on focus loss.
            KeyListener textCellKeyListener = new KeyAdapter() {
                public void keyPressed(KeyEvent e) {
                    if (e.keyCode == SWT.ESC)
                        textModified = false;
                }
            };
                        
            // Add the Focus, Modify and Key listeners to all the direct
            // Control children that are instances of Text
            for (int i = 0; i < children.length; i++) {
                if (children[i] instanceof Text) {
                    addListener(children[i], textCellFocusListener);
                    addListener(children[i], textCellModifyListener);
                    addListener(children[i], textCellKeyListener);
                }
            }
        }
        
        private Tree getTree() {
            return ((SWTTree) getMComponent()).getTree();
        }

        public void widgetSelected(SelectionEvent e) {
            helper.selectionChanged();
        }
        
        public void widgetDefaultSelected(SelectionEvent e) {
        }

        public Object[] getSelection() {
            return getTree().getSelection();
        }

        /**
         * Builds a root-first list of quoted texts by climbing parents; a selected "leaf" under
         * "root" gives "\"root\"", "\"leaf\"".
         */
        public Vector convertSelectionObjectToPath(Object selectionObject) {
            Vector path = new Vector();

            TreeItem item = (TreeItem) selectionObject;
            path.add(0, '"' + item.getText() + '"');
            while (item.getParentItem() != null) {
                item = item.getParentItem();
                path.add(0, '"' + item.getText() + '"');
            }
            return path;
        }
    }

    public SWTTree(Tree component, ComponentId id) {
        super(component, id);
    }

    
    public Tree getTree() {
        return (Tree) getComponent();
    }

    private void revealSubitem(TreeItem item)
            throws ComponentException {
        // Make sure the item is visible
        getTree().showItem(item);
    }
    
    private TreeItem findItem(String[] path)
        throws ComponentException {
        return findItem(getTree(), path, 0);
    }

    /**
     * Matches the first child whose text equals the current element and never backtracks, so with
     * duplicate sibling texts only the first is searched below. The path must hold at least one
     * element.
     */
    private TreeItem findItem(Widget parent, String[] search, int searchIndex)
        throws ComponentException {
        String text = search[searchIndex];
        TreeItem[] items = getChildren(parent);

        for (int i = 0; i < items.length; i++) {
            TreeItem item = items[i];
            if (item.getText().equals(text)) {
                if ((search.length - 1 == searchIndex)) {
                    return item;
                }
                else {
                	// Expanding programmatically does not itself fire the event, so Expand is sent
                	// by hand; listeners that add child items on expansion can then fill the level
                	// searched next.
                	item.setExpanded(true);
                	Event event = new Event();
                	event.item = item;
                	item.getParent().notifyListeners(SWT.Expand, event);
        			
                    searchIndex++;
                    return findItem(item, search, searchIndex);
                }
            }
        }

        // The reported level is 1-based: for path {"A", "X"} where "A" has no child "X", level 2
        // and "X" are named.
        throw new ComponentNotFoundException(getComponentId(),
                Messages.getString("SWTTree.0") + (searchIndex + 1) + Messages.getString("SWTTree.1") + search[searchIndex] + Messages.getString("SWTTree.2"));
    }

    /**
     * Returns null for any widget other than Tree or TreeItem; findItem only passes those two.
     */
    private TreeItem[] getChildren(Widget parent) {
        TreeItem[] items = null;

        if (parent instanceof Tree)
            items = ((Tree) parent).getItems();
        else if (parent instanceof TreeItem)
            items = ((TreeItem) parent).getItems();

        return items;
    }

    /**
     * Compares by identity, which holds because findItem returns the widget instances the tree
     * itself holds.
     */
    private boolean isSelected(TreeItem item) {
        TreeItem[] items = getTree().getSelection();
        
        for (int i = 0; i < items.length; i++) {
            if (items[i] == item)
                return true;
        }

        return false;
    }

    /**
     * deselect and addSelect toggle single items without clearing the rest, which only makes sense
     * for a multi-selection tree.
     */
    private void assertMulti() throws ComponentException {
        if ((getStyle() & SWT.MULTI) == 0)
            throw new ComponentException(Messages.getString("SWTTree.3"));
    }
    
    
    // -------------------------------------- //
    // ITree Implementation                   //
    // -------------------------------------- //
    
    public void select(final String[] path)
        throws ComponentException {
    	
        assertEditable();

        SWTThreadSafeAction action = new SWTThreadSafeAction() {
            protected Object performAction() throws Throwable {
                TreeItem item = findItem(path);
                revealSubitem(item);
                new SWTTreeItem(SWTTree.this, item, path).select();
                return null;
            }
        };
        action.go(this, 11);
    }

    public void deselect(final String[] path)
        throws ComponentException {
        assertEditable();
        assertMulti();

        SWTThreadSafeAction action = new SWTThreadSafeAction() {
            protected Object performAction() throws Throwable {
                TreeItem item = findItem(path);
                revealSubitem(item);

                // Toggles only when the item is selected, so deselecting an unselected item leaves
                // the selection unchanged.
                if (isSelected(item)) {
                    // simulate mouse toggle
                    new SWTTreeItem(SWTTree.this, item, path).click(1, true, 8);
                }

                return null;
            }
        };
        
        action.go(this, 13);
    }

    public void addSelect(final String[] path)
        throws ComponentException {
        assertEditable();
        assertMulti();

        SWTThreadSafeAction action = new SWTThreadSafeAction() {
            protected Object performAction() throws Throwable {
                TreeItem item = findItem(path);
                revealSubitem(item);

                // Toggles only when the item is not yet selected, so a repeated addSelect cannot
                // deselect it.
                if (!isSelected(item)) {
                    // simulate mouse toggle
                    new SWTTreeItem(SWTTree.this, item, path).click(1, true, 8);
                }

                return null;
            }
        };

        action.go(this, 11);
    }

    /**
     * Unlike select, checks nothing about editability and does not scroll the item into view; the
     * search still expands intermediate levels.
     */
    public ITreeCell getTreeCell(final String[] path)
        throws ComponentException {
    	
    	SWTThreadSafeAction action = new SWTThreadSafeAction() {
            protected Object performAction() throws Throwable {
                return findItem(path);
            }
        };
        return new SWTTreeItem(this, (TreeItem) action.go(), path);
    }

    public ICommandCreator initCommandCreator(IHTSCommandReceiver commandReceiver) {
        return new TreeCommandCreator(this, commandReceiver);
    }
}
