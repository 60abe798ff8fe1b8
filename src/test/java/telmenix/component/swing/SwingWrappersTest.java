package telmenix.component.swing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import telmenix.app.TestObject;
import telmenix.component.ComponentId;
import telmenix.model.hts.command.HTSCommand;
import telmenix.model.recorder.IHTSCommandReceiver;
import telmenix.util.AWTWindowMonitor;
import telmenix.util.WindowMonitor;

import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.awt.event.WindowStateListener;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The Swing wrappers within the application's process: the commands they
 * record and the selections they make.
 */
public class SwingWrappersTest implements IHTSCommandReceiver {
	private Vector commands = new Vector();

	private JComboBox combo = new JComboBox(new String[] {"x", "y", "z"});

	private JList list = new JList(new String[] {"a", "b", "c"});

	private JTable table = new JTable(3, 1);

	public void publishHTSCommand(HTSCommand cmd) {
		commands.add(cmd.toString());
	}

	public TestObject getTestObject() {
		return new TestObject("p", ".", "Main", "rec", ".", new Vector(), true, false, new Vector());
	}

	public void clientShutdown() {
	}

	private JFrame frame;

	private void showFrame() throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				combo.setName("combo");
				list.setName("list");
				frame = new JFrame("rec");
				frame.getContentPane().setLayout(new FlowLayout());
				frame.getContentPane().add(combo);
				frame.getContentPane().add(list);
				frame.getContentPane().add(table);
				frame.pack();
				frame.setVisible(true);
			}
		});
		while (!table.isShowing())
			Thread.sleep(10);
	}

	private void onEDT(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	@Test(timeout = 30000)
	public void selectionsAreRecordedOnceEach() throws Exception {
		AWTWindowMonitor.createInstance(new SwingComponentResolver(), this);
		showFrame();
		// as when the mouse enters them
		WindowMonitor.getInstance().getComponentFinder().initCreator(combo);
		WindowMonitor.getInstance().getComponentFinder().initCreator(list);
		onEDT(new Runnable() {
			public void run() {
				combo.setSelectedIndex(2);
				list.setSelectedIndex(1);
				list.addSelectionInterval(2, 2);
				list.removeSelectionInterval(1, 1);
			}
		});
		assertEquals("[ACTION, MAIN, COMBOBOX, \"combo\", SELECT, SUBITEM, 2, "
				+ "ACTION, MAIN, LIST, \"list\", SELECT, SUBITEM, 1, "
				+ "ACTION, MAIN, LIST, \"list\", ADDSELECT, SUBITEM, 2, "
				+ "ACTION, MAIN, LIST, \"list\", DESELECT, SUBITEM, 1]", commands.toString());
	}

	@Test(timeout = 30000)
	public void tableAddSelectAndDeselectKeepTheOtherRows() throws Exception {
		showFrame();
		SwingTable t = new SwingTable(table, new ComponentId("t", "TABLE", "rec"));
		t.select(0);
		t.addSelect(2);
		t.addSelect(2);
		t.deselect(1);
		assertArrayEquals(new int[] {0, 2}, table.getSelectedRows());
		t.deselect(2);
		assertArrayEquals(new int[] {0}, table.getSelectedRows());
	}

	@Test(timeout = 30000)
	public void normalizePostsTheStateChange() throws Exception {
		showFrame();
		final Vector states = new Vector();
		frame.addWindowStateListener(new WindowStateListener() {
			public void windowStateChanged(WindowEvent e) {
				states.add(new Integer(e.getNewState()));
			}
		});
		frame.setExtendedState(Frame.ICONIFIED);
		new SwingFrame(frame, new ComponentId("rec", "WINDOW", "rec")).normalize();
		assertEquals(new Integer(Frame.NORMAL), states.lastElement());
	}
}
