package telmenix.component.swing;

import telmenix.Messages;
import telmenix.component.ComponentId;
import telmenix.component.ICommandCreator;
import telmenix.component.IListCommandCreator;
import telmenix.component.ITable;
import telmenix.component.ITableCell;
import telmenix.component.ListCommandCreatorHelper;
import telmenix.exception.ComponentException;
import telmenix.exception.InvalidOperationException;
import telmenix.model.recorder.IHTSCommandReceiver;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Wrapper around SwingTable (JTable) component.
 * 
 */
public class SwingTable extends SwingComponent implements ITable {

	/**
	 * Class is a command creator for Swing tables
	 */
	protected class TableCommandCreator extends SwingCommandCreator
			implements PropertyChangeListener, ListSelectionListener, IListCommandCreator {

		/**
		 * The helper is given this creator, which supplies getSelection and
		 * convertSelectionObjectToPath through IListCommandCreator.
		 */
		private ListCommandCreatorHelper helper = new ListCommandCreatorHelper(this);
		
		/**
		 * Creates table command creator
		 * @param table - Table for which command creator will be created
		 * @param receiver - reciever to which commands may be sent.
		 */
		public TableCommandCreator(SwingTable table, IHTSCommandReceiver receiver) {
			super(table, receiver);
			// The creator listens on the table's selection model itself, so every row selection
			// change reaches valueChanged and goes to the shared list helper.
			table.getTable().getSelectionModel().addListSelectionListener(this);
			this.addListener(this);
		}

		@Override
		public Vector getTestCommands() {
            SwingTable table = (SwingTable)getMComponent();
            Vector commands = super.getTestCommands();
            try {
                // ITEMCOUNT
                Vector values = new Vector(1);
                int num = table.getItemCount();
                values.add(""+num);
                commands.add(createTestCommand("ITEMCOUNT", values, null));
            } catch(ComponentException e) {}
                
            // A ComponentException on any cell stops the loop: TEXT commands already added stay,
            // the remaining cells are skipped, and ITEMCOUNT is unaffected.
            try {
                // TEXT value for each column of each selected row.
                Object[] selection = getSelection();
                int colCount = table.getColCount();
                for (int i = 0; i < selection.length; i++) {
                	// getSelection yields row indexes boxed as Integer, so this cast holds only
                	// while getSelection builds its result that way.
                	int row = (Integer)selection[i]; 
                	for (int col = 0; col < colCount; col++) {
	                    Vector values = new Vector(1);
	                    // getTableCell checks the coordinates and also scrolls the cell into view,
	                    // so building test commands can move the table's viewport.
	                    String txt = table.getTableCell(row,col).getText();
	                    values.add('"'+txt+'"');
	                    Vector path = new Vector(2);
	                    // The path is row then column as decimal text, e.g. row 3, column 1 gives
	                    // ["3", "1"]. Unlike tree paths, these are not quoted.
	                    path.add(Integer.toString(row));
	                    path.add(Integer.toString(col));
	                    commands.add(createTestCommand("TEXT", values, path));
                	}
                }
            } catch(ComponentException e) {}
            return commands;
		}

		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			Object source = evt.getSource();
			if (source instanceof JTable) {
				JTable table = (JTable) source;
				// JTable reports -1 for both when no cell is being edited, so property changes
				// outside an edit publish nothing.
				int row = table.getEditingRow();
				int col = table.getEditingColumn();
				// ignore 'actions' on -1:
				if (row == -1 || col == -1) {
					return;
				}
				// add subitem path
				Vector subItemPath = new Vector(2);
				subItemPath.add("" + row);
				subItemPath.add("" + col);
				// add action parameter:
				Object value = table.getValueAt(row, col);
				// Only String, Integer and Boolean values are recorded. An Integer is quoted like
				// text, e.g. 42 is sent as "42". Any other value type publishes nothing.
				if (value instanceof String || value instanceof Integer) {
					Vector actionParams = new Vector(1);
					actionParams.add('"' + value.toString() + '"');
					publishActionCommand("EDIT", actionParams, subItemPath);
				} else if (value instanceof Boolean) {
					Boolean boolVal = (Boolean) value;
					if (boolVal.booleanValue())
						publishActionCommand("CHECK", null, subItemPath);
					else
						publishActionCommand("UNCHECK", null, subItemPath);
				}
			}
		}

		@Override
		public void valueChanged(ListSelectionEvent e) {
			helper.selectionChanged();
		}

		@Override
		public Object[] getSelection() {
			return ListCommandCreatorHelper.convertToIntegerArray(((SwingTable)getMComponent()).getTable().getSelectedRows());
		}

		@Override
		public Vector convertSelectionObjectToPath(Object selectionObject) {
			Vector path = new Vector(1);
			// A selection object becomes a one-element path holding the row index as text.
			path.add(selectionObject.toString());
			return path;
		}

	}

	/**
	 * @param component - object that may be interpreted as ITable (must be instance of {@link JTable})
	 * @param id - identification of component
	 */
	public SwingTable(JTable component, ComponentId id) {
		super(component, id);
	}
	
	/**
	 * @return underlying component as {@link JTable}
	 */
	private JTable getTable() {
		return (JTable) getAWTComponent();
	}
	
	/**
	 * Scroll to item to make it visible.
	 * @param row
	 * @param col
	 */
	private void revealSubitem(int row, int col) {
		// The rectangle excludes intercell spacing. The table scrolls only as far as needed to
		// show it.
		getTable().scrollRectToVisible(getTable().getCellRect(row, col, false));
	}
	
	/**
	 * assert that row and colum exist in table.
	 * @param row - row part of position coordinate
	 * @param col - column part of position coordinate
	 * @throws ComponentException - if coordinate doesn't exist or returns parsed specialized error messages.
	 */
	private void assertSubitem(int row, int col) throws ComponentException {
		// The message gives the last valid index, count - 1, e.g. 5 rows gives 4. An empty table
		// gets its own message, since there is no valid index.
		if (row < 0 || row >= getTable().getRowCount()) {
			int count = getItemCount();
			if (count > 0)
				throw new ComponentException(Messages.getString("SwingTable.3") + row + Messages.getString("SwingTable.4") + (count - 1)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			else
				throw new ComponentException(Messages.getString("SwingTable.5") + row + Messages.getString("SwingTable.6")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		}
		// Same rule for columns: 3 columns report 2 as the highest index, and no columns gets the
		// separate message.
		if (col < 0 || col >= getTable().getColumnCount()) {
			int count = getTable().getColumnCount();
			if (count > 0)
				throw new ComponentException(Messages.getString("SwingTable.7") + col + Messages.getString("SwingTable.8") + (count - 1)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			else
				throw new ComponentException(Messages.getString("SwingTable.9") + col + Messages.getString("SwingTable.10")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		}
	}

	/**
	 * Select row by clicking its first cell.
	 * @param row - row part of position coordinate
	 * @throws InvalidOperationException - if table is not editable (not enabled, not visible)
	 * @throws ComponentException - if coordinate doesn't exist or returns parsed specialized error messages.
	 */
	@Override
	public void select(int row) throws ComponentException {
		assertEditable();
		// Column 0 is checked too, so a table with no columns rejects selecting any row.
		assertSubitem(row, 0);
		revealSubitem(row, 0);
		// The row is selected by a single left click on its first cell, not by setting the
		// selection model.
		new SwingTableCell(this, row, 0).click(1, true, 0);
	}

	/**
	 * Deselect row selection.
	 * @param row - row part of position coordinate
	 * @throws InvalidOperationException - if table is not editable (not enabled, not visible) or only single selection is supported.
	 * @throws ComponentException - if coordinate doesn't exist or returns parsed specialized error messages.
	 */
	@Override
	public void deselect(int row) throws ComponentException {
		assertEditable();
		assertSubitem(row, 0);
		// In single-selection mode the call fails before any scrolling or clicking happens.
		if (getTable().getSelectionModel().getSelectionMode() == ListSelectionModel.SINGLE_SELECTION)
			throw new InvalidOperationException(this, 13, false);
		revealSubitem(row, 0);
		// click with selection modifier, only if the row is selected
		if (getTable().isRowSelected(row)) new SwingTableCell(this, row, 0).click(1, true, 8);
	}

	/**
	 * Add row to selection.
	 * @param row - row part of position coordinate
	 * @throws InvalidOperationException - if table is not editable (not enabled, not visible) or multi select is not supported.
	 * @throws ComponentException - if coordinate doesn't exist or returns parsed specialized error messages.
	 */
	@Override
	public void addSelect(int row) throws ComponentException {
		assertEditable();
		assertSubitem(row, 0);
		if (getTable().getSelectionModel().getSelectionMode() == ListSelectionModel.SINGLE_SELECTION)
			throw new InvalidOperationException(this, 21, false);
		revealSubitem(row, 0);
		// click with selection modifier, only if the row is not selected yet
		if (!getTable().isRowSelected(row)) new SwingTableCell(this, row, 0).click(1, true, 8);
	}

	/**
	 * @return current count of items in table
	 */
	@Override
	public int getItemCount() throws ComponentException {
		return getTable().getRowCount();
	}
	
	/**
	 * @return count of columns in table
	 */
	@Override
	public int getColCount() throws ComponentException {
		return getTable().getColumnCount();
	}

	/**
	 * Return sub-item of the table that accepts user actions by calling this method.
	 * In this case not only the row but also the cell depends on to the coordinates (row, col).
	 * Exception is thrown when the index row or column does not exist.
	 * 
	 * @param row
	 * @param col
	 * @return cell at given coordinates
	 * @throws ComponentException
	 */
	@Override
	public ITableCell getTableCell(int row, int col) throws ComponentException {
		assertSubitem(row,col);
		// Fetching a cell scrolls the table to it as a side effect.
		revealSubitem(row, col);
		return new SwingTableCell(this, row, col);
	}

	/**
	 * @param receiver - users of command creator
	 * @return command creator for this table
	 */
	@Override
	public ICommandCreator initCommandCreator(IHTSCommandReceiver receiver) {
		return new TableCommandCreator(this, receiver);
	}

}
