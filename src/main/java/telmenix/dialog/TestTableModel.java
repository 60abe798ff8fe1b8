package telmenix.dialog;

import telmenix.Messages;
import telmenix.component.swing.SwingCommandCreator;
import telmenix.model.hts.command.HTSTest;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * Table model of the test commands offered while recording a Swing
 * application; one read only column, shown like TestActionLabelProvider does.
 */
public class TestTableModel extends AbstractTableModel {

	private Vector tests;

	/**
	 * @param creator The command creator that offers the test commands.
	 */
	public TestTableModel(SwingCommandCreator creator) {
		tests = creator.getTestCommands();
	}

	public int getRowCount() {
		return tests.size();
	}

	public int getColumnCount() {
		return 1;
	}

	public String getColumnName(int column) {
		return Messages.getString("TestTableModel.0"); //$NON-NLS-1$
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
		return TestActionLabelProvider.getTestText(getElementAt(rowIndex));
	}

	/**
	 * @param row The row.
	 * @return The test command of the row.
	 */
	public HTSTest getElementAt(int row) {
		return (HTSTest) tests.get(row);
	}
}
