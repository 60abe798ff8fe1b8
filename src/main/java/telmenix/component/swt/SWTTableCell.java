/*
 * Presents one table cell (row, col) as its own component that shares the table's SWT widget.
 * Reads and the cell-center lookup run on the display thread through SWTThreadSafeAction. Setting
 * text clicks the cell to open an editor, then types into whichever table child has focus and
 * confirms with Return. Checking and check state are not supported.
 */
package telmenix.component.swt;

import telmenix.Messages;
import telmenix.component.ComponentId;
import telmenix.component.IEditable;
import telmenix.component.ITableCell;
import telmenix.component.MComponent;
import telmenix.exception.ComponentException;
import telmenix.exception.InvalidOperationException;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

public class SWTTableCell extends SWTComponent implements ITableCell
{
	private int row;
	private int col;

	public SWTTableCell(SWTTable table, int row, int col)
	{
		// The cell's id is the table's name with row and column appended, plus the table's class
		// and window names. The widget passed on is the table itself.
		super(table.getSWTComponent(), new ComponentId(table.getComponentId().getName() + Messages.getString("SWTTableCell.0") + row + Messages.getString("SWTTableCell.1") + col + ")", table.getComponentId().getClassName(), table.getComponentId().getWindowName())); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		this.row = row;
		this.col = col;
	}
	private Table getTable()
	{
		return (Table) getComponent();
	}
	/**
	 * Returns the cell's center in display coordinates. For example, bounds (40, 18, 80, 20) give
	 * table point (80, 28), which toDisplay then converts to screen coordinates.
	 */
	public Point getPoint() throws ComponentException
	{
		SWTThreadSafeAction action = new SWTThreadSafeAction()
		{
			protected Object performAction() throws Throwable
			{
				TableItem item = getTable().getItem(row);
				Rectangle rect = item.getBounds(col);
				return getTable().toDisplay(rect.x + rect.width / 2, rect.y + rect.height / 2);
			}
		};
		return (Point) action.go();
	}
	/**
	 * Visibility, enabled state and focus are all taken from the whole table, not from the single
	 * cell.
	 */
	public boolean isVisible() throws ComponentException
	{
		SWTThreadSafeAction action = new SWTThreadSafeAction()
		{
			protected Object performAction() throws Throwable
			{
				return new Boolean(getTable().isVisible());
			}
		};
		return ((Boolean) action.go(this, 1)).booleanValue();
	}
	public boolean isEnabled() throws ComponentException
	{
		SWTThreadSafeAction action = new SWTThreadSafeAction()
		{
			protected Object performAction() throws Throwable
			{
				return new Boolean(getTable().isEnabled());
			}
		};
		return ((Boolean) action.go(this, 0)).booleanValue();
	}
	public boolean hasFocus() throws ComponentException
	{
		SWTThreadSafeAction action = new SWTThreadSafeAction()
		{
			protected Object performAction() throws Throwable
			{
				return new Boolean(getTable().isFocusControl());
			}
		};
		return ((Boolean) action.go(this, 1)).booleanValue();
	}
	public void setText(final String text) throws ComponentException
	{
		assertEditable();
		// Clicking the cell first is what gives the editor focus; the search below relies on that
		// focus.
		click(1, true, 0);
		SWTThreadSafeAction action = new SWTThreadSafeAction()
		{
			protected Object performAction() throws Throwable
			{
				// If no child has focus after the click, the loop finds nothing and the call
				// returns without setting any text.
				Control[] children = getTable().getChildren();
				for (int i=0; i<children.length; i++)
				{
					if (children[i].isFocusControl())
					{
						// The resolver maps the focused SWT child to its component wrapper, so the
						// editor's own setText and pressKey are used.
						MComponent editor = getResolver().getMComponent(children[i], getComponentId());
						if (editor instanceof IEditable)
						{
							((IEditable)editor).setText(text);
							// send a "Return" key after setting the text
							editor.pressKey('\0', 13, 0);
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
	public void setChecked(boolean check) throws ComponentException
	{
		throw new InvalidOperationException(this, 19, true);
	}
	public boolean isChecked() throws ComponentException
	{
		throw new InvalidOperationException(this, 2, true);
	}
	public String getText() throws ComponentException
	{
		assertReadable();
		SWTThreadSafeAction action = new SWTThreadSafeAction()
		{
			protected Object performAction() throws Throwable
			{
				TableItem item = getTable().getItem(row);
				return item.getText(col);
			}
		};
		return (String) action.go(this, 4);
	}
	/**
	 * The text is parsed as is, with no comma-to-point replacement, so "3,5" fails and raises
	 * InvalidOperationException.
	 */
	public float getNum() throws ComponentException
	{
		try
		{
			return Float.parseFloat(getText());
		}
		catch (NumberFormatException e)
		{
			throw new InvalidOperationException(this, 5, false);
		}
	}
}
