package telmenix.component.swing;

import telmenix.Messages;
import telmenix.component.ComponentId;
import telmenix.component.ICheckbox;
import telmenix.component.IEditable;
import telmenix.component.ILabel;
import telmenix.component.ITableCell;
import telmenix.component.MComponent;
import telmenix.exception.ComponentException;
import telmenix.exception.InvalidOperationException;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.KeyEvent;

import javax.swing.JTable;

/**
 * Specialized SwingComponent for Cells in SwingTables-device.
 */
public class SwingTableCell extends SwingComponent implements ITableCell {

	/**
	 * These are not range-checked here. SwingTable checks them before it creates a cell.
	 */
	private int row, col;
	
	/**
	 * Creates a representation for cell at given row and column of given {@link JTable}
	 * @param table - table object
	 * @param row - row index of cell
	 * @param col - column index of cell
	 * @throws ComponentException
	 */
	public SwingTableCell(SwingTable table, int row, int col) throws ComponentException {
		// The cell wraps the table's own AWT component, so inherited checks and input act on the
		// whole table. Its id appends row and column to the table's name and keeps the table's
		// class and window names.
		super(table.getAWTComponent(), new ComponentId(table.getComponentId().getName()+Messages.getString("SwingTableCell.0")+row+Messages.getString("SwingTableCell.1")+col+")", table.getComponentId().getClassName(), table.getComponentId().getWindowName())); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		
		this.row = row;
		this.col = col;
	}

	/**
	 * @return underlying {@link JTable}
	 */
	public JTable getTable() {
		return (JTable)getAWTComponent();
	}

	/**
	 * @return editor of cell
	 * @throws ComponentException
	 */
	private MComponent getEditor() throws ComponentException {
		// JTable has an editor component only while a cell is being edited, so getEditor is usable
		// only after editCellAt has started an edit.
		Component c = getTable().getEditorComponent();
		if (c == null)
			throw new ComponentException(Messages.getString("SwingTableCell.3") + row + Messages.getString("SwingTableCell.4") + col + Messages.getString("SwingTableCell.5")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		return getResolver().getMComponent(c, getComponentId());
	}

	/**
	 * @return renderer of cell
	 * @throws ComponentException
	 */
	private MComponent getRenderer() throws ComponentException {
		// The text comes from the renderer component built for the model value. It is not the raw
		// model value.
		Component c = getTable().getCellRenderer(row, col).getTableCellRendererComponent(getTable(), getTable().getValueAt(row, col), getTable().isCellSelected(row, col), false, row, col);
		if (c == null)
			throw new ComponentException(Messages.getString("SwingTableCell.6") + row + Messages.getString("SwingTableCell.7") + col + Messages.getString("SwingTableCell.8")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		return getResolver().getMComponent(c, getComponentId());
	}
	
	/** 
	 * Sets the text of the cell.
	 */
	@Override
	public void setText(String text) throws ComponentException {
		assertEditable();
		if (!getTable().isCellEditable(row, col)) {
		  throw new ComponentException(Messages.getString("SwingTableCell.9") + row + Messages.getString("SwingTableCell.10") + col + Messages.getString("SwingTableCell.11")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		}
		// Only this cell is selected, clearing any other selection, before editing starts on it.
		getTable().changeSelection(row, col, false, false);
		getTable().editCellAt(row, col);
		MComponent editor = getEditor();
		if (editor instanceof IEditable) {
			((IEditable)editor).setText(text);
			// Enter is pressed on the editor after its text is set, to end the edit.
			editor.pressKey(KeyEvent.CHAR_UNDEFINED, KeyEvent.VK_ENTER, 0);
		}
		else
			throw new InvalidOperationException(editor, 18, true);
	}

	
	/**
	 * Check the Checkbox at given row/cell Coordinates if it exists.
	 * 
	 * @param checked value of checkbox, either true or false
	 * @throws ComponentException
	 */
	@Override
	public void setChecked(boolean checked) throws ComponentException {
		assertEditable();
		getTable().changeSelection(row, col, false, false);
		getTable().editCellAt(row, col);
		MComponent editor = getEditor();
		if (editor instanceof ICheckbox)
			((ICheckbox)editor).setChecked(checked);
		else
			throw new InvalidOperationException(editor, 19, true);
	}

	/**
	 * @return text of table cell
	 */
	@Override
	public String getText() throws ComponentException {
		assertReadable();
		MComponent renderer = getRenderer();
		if (renderer instanceof ILabel)
			return ((ILabel)renderer).getText();
		throw new InvalidOperationException(renderer, 4, true);
	}

	/**
	 * @return number of table cell
	 */
	@Override
	public float getNum() throws ComponentException {
		try {
			// Parses the rendered text, e.g. "3.5" gives 3.5f. Non-numeric text throws
			// InvalidOperationException.
			return Float.parseFloat(getText());
		} catch (NumberFormatException nfe) {
			throw new InvalidOperationException(this, 5, false);
		}
	}

	
	/**
	 * Indicates whether the checkbox in the table cell is checked or not
	 * @return true if it is checked, false if it is not checked, throws exception if it is not a checkbox
	 */
	@Override
	public boolean isChecked() throws ComponentException {
		assertReadable();
		MComponent renderer = getRenderer();
		if (renderer instanceof ICheckbox)
			return ((ICheckbox)renderer).isChecked();
		throw new InvalidOperationException(renderer, 2, true);
	}
	
	/**
	 * Click at the location of given cell.
	 */
	@Override
	public void click(int numClicks, boolean left, int modifiers) throws ComponentException {
		// The click lands at the cell rectangle's top-left corner, in table coordinates.
		Point p = getTable().getCellRect(row, col, false).getLocation();
		click(numClicks, left, modifiers, p);
	}

}
