package telmenix.component.swing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import telmenix.Messages;
import telmenix.app.TestObject;
import telmenix.component.ComponentId;
import telmenix.exception.ComponentException;
import telmenix.model.hts.command.HTSCommand;
import telmenix.model.recorder.IHTSCommandReceiver;
import telmenix.util.AWTWindowMonitor;
import telmenix.util.WindowMonitor;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowStateListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.ComboPopup;

import org.junit.After;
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

	private JTextField field = new JTextField(8);

	private JButton button = new JButton("go");

	private JLabel label = new JLabel("7");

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
				field.setName("field");
				frame.getContentPane().add(field);
				frame.getContentPane().add(button);
				frame.getContentPane().add(label);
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

	@After
	public void disposeFrame() {
		if (frame != null)
			frame.dispose();
	}

	private void click(Robot robot, Component c) {
		Point p = c.getLocationOnScreen();
		robot.mouseMove(p.x + c.getWidth() / 2, p.y + c.getHeight() / 2);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
	}

	@Test(timeout = 30000)
	public void typedTextIsRecordedBeforeTheClickThatFollows() throws Exception {
		AWTWindowMonitor.createInstance(new SwingComponentResolver(), this);
		showFrame();
		// SWT's classes, which a recorded command loads, come before the robot's GTK
		Messages.getString("ComponentId.2"); //$NON-NLS-1$
		Robot robot = new Robot();
		click(robot, field);
		while (!field.hasFocus())
			Thread.sleep(10);
		robot.keyPress(KeyEvent.VK_H);
		robot.keyRelease(KeyEvent.VK_H);
		// a quick click: its press and release are queued before the press moves the focus
		SwingUtilities.invokeLater(() -> robot.delay(500));
		click(robot, button);
		while (commands.size() < 2)
			Thread.sleep(10);
		assertEquals("[ACTION, MAIN, EDITBOX, \"field\", EDIT, \"h\", ACTION, MAIN, BUTTON, \"go\", SELECT]",
				commands.toString());
	}

	@Test(timeout = 30000)
	public void thePartsOfAComboBoxAreNeitherRecordedNorGenerated() throws Exception {
		AWTWindowMonitor.createInstance(new SwingComponentResolver(), this);
		showFrame();
		onEDT(new Runnable() {
			public void run() {
				combo.showPopup();
			}
		});
		final JList popupList = ((ComboPopup)combo.getAccessibleContext().getAccessibleChild(0)).getList();
		final JButton arrow = (JButton)combo.getComponent(0);
		WindowMonitor.getInstance().getComponentFinder().initCreator(popupList);
		WindowMonitor.getInstance().getComponentFinder().initCreator(arrow);
		onEDT(new Runnable() {
			public void run() {
				popupList.setSelectedIndex(1);
				arrow.doClick();
			}
		});
		assertEquals("[]", commands.toString());
		Vector ids = WindowMonitor.getInstance().getComponentFinder().getComponentIds(frame);
		for (int i = 0; i < ids.size(); i++)
			assertFalse(ids.get(i).toString(), ((ComponentId)ids.get(i)).getName().equals(popupList.getName()));
	}

	@Test(timeout = 30000)
	public void theTestDialogOffersTextAndNumOfALabel() throws Exception {
		showFrame();
		Vector tests = new SwingComponentResolver().getMComponent(label, new ComponentId("label", "LABEL", "rec"))
				.initCommandCreator(this).getTestCommands();
		assertEquals("TEST, MAIN, LABEL, \"label\", TEXT, \"7\"", tests.get(3).toString());
		assertEquals("TEST, MAIN, LABEL, \"label\", NUM, 7.0", tests.get(4).toString());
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
	public void editTypesSignsWhoseCharsAreKeyCodesOfOtherKeys() throws Exception {
		showFrame();
		click(new Robot(), field);
		while (!field.hasFocus())
			Thread.sleep(10);
		new SwingTextComponent(field, new ComponentId("field", "EDITBOX", "rec")).setText("a#b%c&d$");
		onEDT(new Runnable() {
			public void run() {
			}
		});
		assertEquals("a#b%c&d$", field.getText());
	}

	@Test(timeout = 30000)
	public void aCellOfASortedTableShowsItsOwnValue() throws Exception {
		showFrame();
		onEDT(new Runnable() {
			public void run() {
				table.setValueAt("b", 0, 0);
				table.setValueAt("c", 1, 0);
				table.setValueAt("a", 2, 0);
				table.setAutoCreateRowSorter(true);
				table.getRowSorter().toggleSortOrder(0);
			}
		});
		SwingTable t = new SwingTable(table, new ComponentId("t", "TABLE", "rec"));
		assertEquals("a", new SwingTableCell(t, 0, 0).getText());
	}

	@Test(timeout = 30000)
	public void aMenuItemThatIsNeverShownFailsItsSelection() throws Exception {
		showFrame();
		final JMenu menu = new JMenu("File");
		onEDT(() -> {
			JMenuItem hidden = new JMenuItem("Hidden");
			hidden.setVisible(false);
			menu.add(hidden);
			frame.setJMenuBar(new JMenuBar());
			frame.getJMenuBar().add(menu);
			frame.validate();
		});
		while (!menu.isShowing())
			Thread.sleep(10);
		try {
			new SwingMenu(menu, new ComponentId("File", "MENU", "rec"), new SwingComponentResolver()).select(new String[] {"Hidden"});
			fail();
		} catch (ComponentException e) {
			assertEquals(Messages.getString("MComponent.0"), e.getMessage());
		}
	}

	@Test(timeout = 30000)
	public void aDisabledDialogIsNotClosed() throws Exception {
		showFrame();
		final JDialog dialog = new JDialog(frame, "dlg");
		onEDT(() -> {
			dialog.add(new JButton("ok"));
			dialog.pack();
			dialog.setVisible(true);
			dialog.setEnabled(false);
		});
		try {
			new SwingDialog(dialog, new ComponentId("dlg", "WINDOW", "dlg")).close();
			fail();
		} catch (ComponentException e) {
			assertEquals(Messages.getString("MComponent.1"), e.getMessage());
		}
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
