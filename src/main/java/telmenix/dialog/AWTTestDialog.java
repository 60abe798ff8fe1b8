package telmenix.dialog;

import telmenix.Messages;
import telmenix.component.ComponentId;
import telmenix.component.swing.SwingCommandCreator;
import telmenix.model.hts.command.HTSTest;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * Dialog for selecting AWT tests for a component.
 */
public class AWTTestDialog extends JDialog {
	
	/**
	 * If this id is returned from getReturnCode the selection
	 * has been done and the dialog has been left by pressing the set button.
	 */
	public static final int OK = 1;
	
	/**
	 * If this id is returned from getReturnCode the action of the dialog
	 * has been canceld.		
	 */
	public static final int CANCEL = 2;
	
	
	/**
	 * The table showing all tests.
	 */
	JTable table;
	
	
	/**
	 * The internal table model on which the table is initialized
	 */
	TestTableModel model;
	
	
	/**
	 * The return code of the dialog.
	 */
	private int returnCode;
	
	/**
	 * The Java tests that have been selected. If the dialog
	 * has been canceled they are null.
	 */
	private HTSTest[] selectedElements;
	
	
	/**
	 * @return the returncode after pressing the OK or Cancel button. This return value is 
	 * one of OK and CANCEL.
	 */
	public int getReturnCode() {
		// Closing the window through its frame leaves this at 0, which is neither OK nor CANCEL.
		return returnCode;
	}
	
	/**
	 * Constructor
	 * @param c	The parent component for locating this dialog.
	 * @param creator	The command creator.
	 */
	public AWTTestDialog(Component c, SwingCommandCreator creator) {
		// The dialog is modal, so the setVisible call at the end of this constructor blocks until
		// a button hides it. Callers read getReturnCode and getSelectedElements after the
		// constructor returns.
		super(JOptionPane.getFrameForComponent(c), 
			  SwingCommandCreator.TEST_ACTION_DIALOG_TITLE, true);
		
		
		JButton cancel = new JButton(Messages.getString("AWTTestDialog.2"));
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Cancel does not touch selectedElements.
				returnCode = CANCEL;
				AWTTestDialog.this.setVisible(false);
			}
		});
		
		JButton set = new JButton(Messages.getString("AWTTestDialog.3"));
		set.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Row indices go to the model unchanged, so the table must keep model order. With
				// no rows selected the result is an empty array, not null.
				int[] indices = table.getSelectedRows();
				selectedElements = new HTSTest[indices.length];
				for (int i = 0; i < selectedElements.length; i++)
					selectedElements[i] = model.getElementAt(indices[i]);
				returnCode = OK;
				AWTTestDialog.this.setVisible(false);
			}
		});
		
		// Enter anywhere in the dialog triggers the set button.
		getRootPane().setDefaultButton(set);
		
		JPanel buttonPane = new JPanel();
		buttonPane.setLayout(new BoxLayout(buttonPane, BoxLayout.LINE_AXIS));
		buttonPane.add(Box.createHorizontalGlue());
		buttonPane.add(cancel);
		buttonPane.add(Box.createHorizontalStrut(10));
		buttonPane.add(set);
		
		
		//Initialze the table model
		table = new JTable();
		table.setRowHeight(20);
		table.setName(Messages.getString("AWTTestDialog.4"));
		table.setColumnSelectionAllowed(false);
		model = new TestTableModel(creator);
		table.setModel(model);
		
		//Initialize the labels to the texts
		
		JPanel infoPane = new JPanel();
		infoPane.setLayout(new BoxLayout(infoPane, BoxLayout.X_AXIS));

		ComponentId id = creator.getMComponent().getComponentId();
		Box labelBox = Box.createVerticalBox();
		infoPane.add(labelBox);
		infoPane.add(Box.createHorizontalStrut(10));
		Box valueBox = Box.createVerticalBox();
		infoPane.add(valueBox);
		
		// Labels and values are paired by insertion order: the n-th label lines up with the n-th
		// value.
		labelBox.add(new JLabel(Messages.getString("AWTTestDialog.5")));
		valueBox.add(new JLabel(id.getWindowName()));
		valueBox.add(Box.createHorizontalGlue());
	
		labelBox.add(new JLabel(Messages.getString("AWTTestDialog.6")));
		valueBox.add(new JLabel(id.getClassName()));
		infoPane.add(Box.createHorizontalGlue());
		
		labelBox.add(new JLabel(Messages.getString("AWTTestDialog.7")));
		valueBox.add(new JLabel(id.getName()));
		infoPane.add(Box.createHorizontalGlue());
		
		JPanel dlgArea = new JPanel();
		dlgArea.setLayout(new BoxLayout(dlgArea, BoxLayout.Y_AXIS));
		dlgArea.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
		dlgArea.add(infoPane);
		dlgArea.add(Box.createVerticalStrut(10));
		dlgArea.add(new JScrollPane(table));
		dlgArea.add(Box.createVerticalStrut(10));
		dlgArea.add(buttonPane);
		getContentPane().add(dlgArea);
		
		pack();
		setLocationRelativeTo(c);
		// Must stay last. Showing the modal dialog blocks here, so every component and the
		// location have to be set up before this call.
		setVisible(true);
	}
	
	/**
	 * @return The java test that have been selected in the dialog. If the dialog has been
	 * canceled null is returned.
	 */
	public HTSTest[] getSelectedElements() {
		return selectedElements;
	}
}
