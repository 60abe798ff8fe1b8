package testapp;

import telmenix.app.TestObject;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

/**
 * Test data: a small Swing application under test. Its frame lies at the top
 * left corner of the screen, and its components have fixed bounds.
 */
public class SwingTestApp {
	/** Title of the main window */
	public static final String TITLE = "TelmeNix Swing Test";

	public static void main(String[] args) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				final JFrame frame = new JFrame(TITLE);
				frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
				final JLabel count = new JLabel("0");
				JButton press = new JButton("Press");
				press.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						count.setText("" + (Integer.parseInt(count.getText()) + 1));
					}
				});
				JMenuBar bar = new JMenuBar();
				JMenu file = new JMenu("File");
				JMenuItem reset = new JMenuItem("Reset");
				reset.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						count.setText("0");
					}
				});
				file.add(reset);
				JMenuItem exit = new JMenuItem("Exit");
				exit.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						frame.dispose();
					}
				});
				file.add(exit);
				bar.add(file);
				frame.setJMenuBar(bar);

				JTabbedPane tabs = new JTabbedPane();
				tabs.addTab("First", new JLabel("first page"));
				tabs.addTab("Second", new JLabel("second page"));
				JTable table = new JTable(new Object[][] {{"a1", "a2"}, {"b1", "b2"}, {"c1", "c2"}}, new Object[] {"A", "B"});

				frame.getContentPane().setLayout(null);
				add(frame, press, null, 10, 10, 150, 40);
				add(frame, count, "count", 170, 10, 100, 40);
				add(frame, new JTextField(), "name", 10, 60, 250, 30);
				add(frame, new JCheckBox("Check"), null, 280, 10, 100, 30);
				add(frame, new JComboBox(new String[] {"x", "y", "z"}), "combo", 280, 60, 120, 30);
				add(frame, new JScrollPane(named(new JList(new String[] {"a", "b", "c"}), "list")), null, 10, 100, 120, 80);
				add(frame, new JScrollPane(named(table, "table")), null, 140, 100, 250, 80);
				add(frame, new JScrollPane(named(new JTree(), "tree")), null, 400, 100, 180, 200);
				add(frame, tabs, "tabs", 10, 200, 380, 100);
				frame.setBounds(0, 0, 600, 360);
				frame.setVisible(true);
			}
		});
	}

	/**
	 * @param projectDir directory of the project
	 * @return an AWT test object for this application; its class path is the test classes folder
	 */
	public static TestObject createTestObject(File projectDir) {
		Vector cp = new Vector();
		cp.add(new File(SwingTestApp.class.getProtectionDomain().getCodeSource().getLocation().getPath()).getAbsolutePath());
		return new TestObject("swingtest", projectDir.getAbsolutePath(), SwingTestApp.class.getName(), TITLE,
				projectDir.getAbsolutePath(), cp, true, false, new Vector());
	}

	private static JComponent named(JComponent c, String name) {
		c.setName(name);
		return c;
	}

	private static void add(JFrame frame, JComponent c, String name, int x, int y, int w, int h) {
		if (name != null)
			c.setName(name);
		c.setBounds(x, y, w, h);
		frame.getContentPane().add(c);
	}
}
