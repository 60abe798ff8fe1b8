/*
 * Lets automation code drive and read an SWT table, and records what a user does in it as
 * commands. Row selection is driven by simulated clicks on the column-0 cell, after a bounds check
 * and scrolling the cell into view; counts and selection are read on the display thread through
 * SWTThreadSafeAction. The inner command creator sends selection changes to a
 * ListCommandCreatorHelper. It hooks the table's Text children, which are in-place cell editors,
 * and publishes an EDIT command with a row/column path when an edited cell loses focus. For tests
 * it produces ITEMCOUNT plus one TEXT command per cell of each selected row.
 */
package telmenix.component.swt;

import telmenix.Messages;
import telmenix.component.ComponentId;
import telmenix.component.ICommandCreator;
import telmenix.component.IListCommandCreator;
import telmenix.component.ITable;
import telmenix.component.ITableCell;
import telmenix.component.ListCommandCreatorHelper;
import telmenix.exception.ComponentException;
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
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

public class SWTTable extends SWTControl implements ITable
{
	protected class TableCommandCreator extends SWTControl.ControlCommandCreator implements SelectionListener, IListCommandCreator
	{
		/**
		 * Shared by the three anonymous listeners below: a modify event sets it, while focus gain
		 * and Escape clear it. Focus loss reads it and then resets it, so one editing session
		 * publishes at most one EDIT.
		 */
		private boolean textModified = false;
		private ListCommandCreatorHelper helper = new ListCommandCreatorHelper(this);
		
		public TableCommandCreator(SWTTable table, IHTSCommandReceiver receiver)
		{
			super(table, receiver);
			addListener(this);
			// Children are read once here, so only Text controls that exist when the creator is
			// built get the listeners.
			Control[] children = table.getTable().getChildren();
			FocusListener textCellFocusListener = new FocusListener()
			{
				public void focusGained(FocusEvent e)
				{
					textModified = false;
				}
				public void focusLost(FocusEvent e)
				{
					if (textModified)
					{
						Text textCell = (Text) e.widget;
						Vector actionParams = new Vector(1);
						actionParams.add('"'+textCell.getText()+'"');
						
						Table table = ((SWTTable)getMComponent()).getTable();
						Rectangle textCellBounds = textCell.getBounds();
						// Center of the editor's bounds, which are in table coordinates because
						// the Text is a child of the table. For example, x=10, y=20, w=100, h=18
						// gives (60, 29); getItem(Point) then finds the row under that point.
						Point pCell = new Point(textCellBounds.x+textCellBounds.width/2, textCellBounds.y+textCellBounds.height/2);
						TableItem item = table.getItem(pCell);
						if (item != null)
						{
							int row = -1;
							int col = -1;
							// TableItem has no index of its own here, so the row is found by
							// comparing identity against every item.
							for (int i=0; i<table.getItemCount(); i++)
							{
								if (table.getItem(i) == item)
									row = i;
							}
							for (int i=0; i<table.getColumnCount(); i++)
							{
								// The column is the one whose cell bounds contain the editor's
								// center point.
								if (item.getBounds(i).contains(pCell))
									col = i;
							}
							// If the point falls outside every row or column, the edit is dropped
							// and no command is published.
							if (row != -1 && col != -1)
							{
								Vector subitemPath = new Vector(2);
								subitemPath.add(row+"");
								subitemPath.add(col+"");
								// The path is [row, col] as strings, e.g. ["2", "1"], matching the
								// path TEXT test commands use.
								publishActionCommand("EDIT", actionParams, subitemPath);
							}
						}
					}
					textModified = false;
				}
			};
			ModifyListener textCellModifyListener = new ModifyListener()
			{
				public void modifyText(ModifyEvent e)
				{
					textModified = true;
				}
			};
			KeyListener textCellKeyListener = new KeyAdapter()
			{
				public void keyPressed(KeyEvent e)
				{
					// SWT.ESC
					if (e.keyCode == (char) 0x1B)
						textModified = false;
				}
			};
			for (int i=0; i<children.length; i++)
			{
				if (children[i] instanceof Text)
				{
					addListener(children[i], textCellFocusListener);
					addListener(children[i], textCellModifyListener);
					addListener(children[i], textCellKeyListener);
				}
			}
		}
		public void widgetSelected(SelectionEvent e)
		{
			// The helper was built with this creator, so it can call back into getSelection and
			// convertSelectionObjectToPath.
			helper.selectionChanged();
		}
		public void widgetDefaultSelected(SelectionEvent e)
		{
			
		}
		/**
		 * Returns the selected row indices as Integer objects. If reading them fails with a
		 * ComponentException, it returns an empty array, so callers see no selection.
		 */
		public Object[] getSelection()
		{
			SWTThreadSafeAction action = new SWTThreadSafeAction()
			{
				protected Object performAction() throws Throwable
				{
					return ListCommandCreatorHelper.convertToIntegerArray(((SWTTable)getMComponent()).getTable().getSelectionIndices());
				}
			};
			try
			{
				return (Object[]) action.go();
			}
			catch (ComponentException e)
			{
				return new Object[0];
			}
		}
		/**
		 * The path has a single element, the row index as text, e.g. Integer 3 gives ["3"].
		 */
		public Vector convertSelectionObjectToPath(Object selectionObject)
		{
			Vector path = new Vector(1);
			path.add(selectionObject.toString());
			return path;
		}
		/**
		 * Each block catches its own ComponentException, so ITEMCOUNT can be recorded even if
		 * reading cells fails. A failure partway through the loop keeps the TEXT commands already
		 * added. For example, selection {2} with 3 columns yields paths [2,0], [2,1] and [2,2].
		 */
		public Vector getTestCommands()
		{
			SWTTable table = (SWTTable) getMComponent();
			Vector commands = super.getTestCommands();
			try
			{
				Vector values = new Vector(1);
				int num = table.getItemCount();
				values.add(num+"");
				commands.add(createTestCommand("ITEMCOUNT", values, null));
			}
			catch (ComponentException e) {}
			try
			{
				Object[] selection = getSelection();
				int colCount = table.getColCount();
				for (int i=0; i<selection.length; i++)
				{
					int row = ((Integer)selection[i]).intValue();
					for (int col=0; col<colCount; col++)
					{
						Vector values = new Vector(1);
						String txt = table.getTableCell(row, col).getText();
						values.add('"'+txt+'"');
						Vector path = new Vector(2);
						path.add(Integer.toString(row));
						path.add(Integer.toString(col));
						commands.add(createTestCommand("TEXT", values, path));
					}
				}
			}
			catch (ComponentException e) {}
			return commands;
		}
	}

	public SWTTable(Table component, ComponentId id)
	{
		super(component, id);
	}
	private Table getTable()
	{
		return (Table) getComponent();
	}
	/**
	 * make sure the cell is vertically & horizontally visible
	 */
	private void revealSubitem(final int row, final int col) throws ComponentException
	{
		// getItem and getColumn fail on out-of-range indices, so callers run assertSubitem first.
		SWTThreadSafeAction action = new SWTThreadSafeAction()
		{
			protected Object performAction() throws Throwable
			{
				getTable().showItem(getTable().getItem(row));
				getTable().showColumn(getTable().getColumn(col));
				return null;
			}
		};
		action.go();
	}
	/**
	 * @throws ComponentException if any of the subitem coords are out of bounds
	 */
	private void assertSubitem(final int row, final int col) throws ComponentException
	{
		// The check runs on the display thread, where ComponentException passes through go
		// unchanged. When the table has rows, the message reports the highest valid index, e.g.
		// row 7 with 5 items reports 4. An empty table gets a separate message.
		SWTThreadSafeAction action = new SWTThreadSafeAction()
		{
			protected Object performAction() throws Throwable
			{
				if (row < 0 || row >= getTable().getItemCount())
				{
					int count = getTable().getItemCount();
					if (count > 0)
					{
						throw new ComponentException(Messages.getString("SWTTable.3") + row + Messages.getString("SWTTable.4") + (count-1)); //$NON-NLS-1$ //$NON-NLS-2$
					}
					else
					{
						throw new ComponentException(Messages.getString("SWTTable.5") + row + Messages.getString("SWTTable.6")); //$NON-NLS-1$ //$NON-NLS-2$
					}
				}
				if (col < 0 || col >= getTable().getColumnCount())
				{
					int count = getTable().getColumnCount();
					if (count > 0)
					{
						throw new ComponentException(Messages.getString("SWTTable.7") + col + Messages.getString("SWTTable.8") + (count-1)); //$NON-NLS-1$ //$NON-NLS-2$
					}
					else
					{
						throw new ComponentException(Messages.getString("SWTTable.9") + col + Messages.getString("SWTTable.10")); //$NON-NLS-1$ //$NON-NLS-2$
					}
				}
				return null;
			}
		};
		action.go();
	}
	private void assertMulti() throws ComponentException
	{
		if ((getStyle() & SWT.MULTI) == 0) throw new ComponentException(Messages.getString("SWTTable.11")); //$NON-NLS-1$
	}
	private boolean isSelected(final int row) throws ComponentException
	{
		SWTThreadSafeAction action = new SWTThreadSafeAction()
		{
			protected Object performAction() throws Throwable
			{
				// Linear scan of the current selection indices.
				int[] selection = getTable().getSelectionIndices();
				for (int i=0; i<selection.length; i++)
				{
					if (selection[i] == row)
					{
						return Boolean.TRUE;
					}
				}
				return Boolean.FALSE;
			}
		};
		return ((Boolean) action.go()).booleanValue();
	}
	public void select(int row) throws ComponentException
	{
		// The order matters: first the editability and bounds checks, then reveal so the cell is
		// on screen, then the click at the column-0 cell.
		assertEditable();
		assertSubitem(row, 0);
		revealSubitem(row, 0);
		new SWTTableCell(this, row, 0).click(1, true, 0);
	}
	public void deselect(int row) throws ComponentException
	{
		assertEditable();
		assertSubitem(row, 0);
		// Deselecting only applies to a table with the SWT.MULTI style, so single-selection tables
		// are rejected.
		assertMulti();
		revealSubitem(row, 0);
		// The click is sent only if the row is selected, so deselecting an unselected row does
		// nothing. It uses the same third click argument, 8, as addSelect.
		if (isSelected(row))
			new SWTTableCell(this, row, 0).click(1, true, 8);
	}
	public void addSelect(int row) throws ComponentException
	{
		assertEditable();
		assertSubitem(row, 0);
		assertMulti();
		revealSubitem(row, 0);
		// The click is sent only if the row is not yet selected, so a repeated call does not
		// toggle the row back off.
		if (!isSelected(row))
			new SWTTableCell(this, row, 0).click(1, true, 8);
	}
	public int getItemCount() throws ComponentException
	{
		SWTThreadSafeAction action = new SWTThreadSafeAction()
		{
			protected Object performAction() throws Throwable
			{
				return new Integer(getTable().getItemCount()); 
			}
		};
		// If the read fails with anything other than ComponentException, go wraps it in an
		// InvalidOperationException carrying this component and the operation code.
		return ((Integer) action.go(this, 22)).intValue();
	}
	public int getColCount() throws ComponentException
	{
		SWTThreadSafeAction action = new SWTThreadSafeAction()
		{
			protected Object performAction() throws Throwable
			{
				return new Integer(getTable().getColumnCount());
			}
		};
		return ((Integer) action.go(this, 23)).intValue();
	}
	public ITableCell getTableCell(int row, int col) throws ComponentException
	{
		// There is no bounds check here; an invalid row or column shows up only when the cell is
		// used.
		return new SWTTableCell(this, row, col);
	}
	public ICommandCreator initCommandCreator(IHTSCommandReceiver receiver)
	{
		return new TableCommandCreator(this, receiver);
	}
}
