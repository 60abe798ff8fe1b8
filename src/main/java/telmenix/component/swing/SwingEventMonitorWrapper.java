package telmenix.component.swing;

import telmenix.component.EventMonitorWrapper;

import com.sun.java.accessibility.util.SwingEventMonitor;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

/**
 * The {@link EventMonitorWrapper} for AWT and Swing: it receives the events of
 * all components from the {@link SwingEventMonitor} and hands each event to the
 * listeners registered for its source.
 */
public class SwingEventMonitorWrapper extends EventMonitorWrapper
		implements MouseListener, KeyListener, ActionListener, ItemListener, WindowListener, ComponentListener,
		ListSelectionListener, ChangeListener, FocusListener, PropertyChangeListener, TreeSelectionListener,
		CellEditorListener {

	/**
	 * Creates the wrapper and registers it with the {@link SwingEventMonitor}
	 */
	public SwingEventMonitorWrapper() {
		SwingEventMonitor.addMouseListener(this);
		SwingEventMonitor.addKeyListener(this);
		SwingEventMonitor.addActionListener(this);
		SwingEventMonitor.addItemListener(this);
		SwingEventMonitor.addWindowListener(this);
		SwingEventMonitor.addComponentListener(this);
		SwingEventMonitor.addListSelectionListener(this);
		SwingEventMonitor.addChangeListener(this);
		SwingEventMonitor.addFocusListener(this);
		SwingEventMonitor.addPropertyChangeListener(this);
		SwingEventMonitor.addTreeSelectionListener(this);
		SwingEventMonitor.addCellEditorListener(this);
	}

	/**
	 * @see telmenix.component.EventMonitorWrapper#isComponent(java.lang.Object)
	 */
	protected boolean isComponent(Object component) {
		return component instanceof Component;
	}

	/**
	 * @param source source of an event
	 * @return a copy of the listeners registered for the source
	 */
	private Object[] getListenerArray(Object source) {
		Vector listeners = getListeners(source);
		return listeners == null ? new Object[0] : listeners.toArray();
	}

	public void mouseClicked(MouseEvent e) {
		Object[] l = getListenerArray(e.getSource());
		for (int i = 0; i < l.length; i++)
			if (l[i] instanceof MouseListener) ((MouseListener)l[i]).mouseClicked(e);
	}

	public void mousePressed(MouseEvent e) {
		// The focus loss of a click elsewhere comes after that click's actionPerformed, so the
		// focus owner's listeners hear of it at the press: what they record comes first.
		Component owner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
		if (owner != null && owner != e.getSource())
			focusLost(new FocusEvent(owner, FocusEvent.FOCUS_LOST, false, e.getComponent()));
		Object[] l = getListenerArray(e.getSource());
		for (int i = 0; i < l.length; i++)
			if (l[i] instanceof MouseListener) ((MouseListener)l[i]).mousePressed(e);
	}

	public void mouseReleased(MouseEvent e) {
		Object[] l = getListenerArray(e.getSource());
		for (int i = 0; i < l.length; i++)
			if (l[i] instanceof MouseListener) ((MouseListener)l[i]).mouseReleased(e);
	}

	public void mouseEntered(MouseEvent e) {
		Object[] l = getListenerArray(e.getSource());
		for (int i = 0; i < l.length; i++)
			if (l[i] instanceof MouseListener) ((MouseListener)l[i]).mouseEntered(e);
	}

	public void mouseExited(MouseEvent e) {
		Object[] l = getListenerArray(e.getSource());
		for (int i = 0; i < l.length; i++)
			if (l[i] instanceof MouseListener) ((MouseListener)l[i]).mouseExited(e);
	}

	public void keyTyped(KeyEvent e) {
		Object[] l = getListenerArray(e.getSource());
		for (int i = 0; i < l.length; i++)
			if (l[i] instanceof KeyListener) ((KeyListener)l[i]).keyTyped(e);
	}

	public void keyPressed(KeyEvent e) {
		Object[] l = getListenerArray(e.getSource());
		for (int i = 0; i < l.length; i++)
			if (l[i] instanceof KeyListener) ((KeyListener)l[i]).keyPressed(e);
	}

	public void keyReleased(KeyEvent e) {
		Object[] l = getListenerArray(e.getSource());
		for (int i = 0; i < l.length; i++)
			if (l[i] instanceof KeyListener) ((KeyListener)l[i]).keyReleased(e);
	}

	public void actionPerformed(ActionEvent e) {
		Object[] l = getListenerArray(e.getSource());
		for (int i = 0; i < l.length; i++)
			if (l[i] instanceof ActionListener) ((ActionListener)l[i]).actionPerformed(e);
	}

	public void itemStateChanged(ItemEvent e) {
		Object[] l = getListenerArray(e.getSource());
		for (int i = 0; i < l.length; i++)
			if (l[i] instanceof ItemListener) ((ItemListener)l[i]).itemStateChanged(e);
	}

	public void windowOpened(WindowEvent e) {
		Object[] l = getListenerArray(e.getSource());
		for (int i = 0; i < l.length; i++)
			if (l[i] instanceof WindowListener) ((WindowListener)l[i]).windowOpened(e);
	}

	public void windowClosing(WindowEvent e) {
		Object[] l = getListenerArray(e.getSource());
		for (int i = 0; i < l.length; i++)
			if (l[i] instanceof WindowListener) ((WindowListener)l[i]).windowClosing(e);
	}

	public void windowClosed(WindowEvent e) {
		Object[] l = getListenerArray(e.getSource());
		for (int i = 0; i < l.length; i++)
			if (l[i] instanceof WindowListener) ((WindowListener)l[i]).windowClosed(e);
	}

	public void windowIconified(WindowEvent e) {
		Object[] l = getListenerArray(e.getSource());
		for (int i = 0; i < l.length; i++)
			if (l[i] instanceof WindowListener) ((WindowListener)l[i]).windowIconified(e);
	}

	public void windowDeiconified(WindowEvent e) {
		Object[] l = getListenerArray(e.getSource());
		for (int i = 0; i < l.length; i++)
			if (l[i] instanceof WindowListener) ((WindowListener)l[i]).windowDeiconified(e);
	}

	public void windowActivated(WindowEvent e) {
		Object[] l = getListenerArray(e.getSource());
		for (int i = 0; i < l.length; i++)
			if (l[i] instanceof WindowListener) ((WindowListener)l[i]).windowActivated(e);
	}

	public void windowDeactivated(WindowEvent e) {
		Object[] l = getListenerArray(e.getSource());
		for (int i = 0; i < l.length; i++)
			if (l[i] instanceof WindowListener) ((WindowListener)l[i]).windowDeactivated(e);
	}

	public void componentResized(ComponentEvent e) {
		Object[] l = getListenerArray(e.getSource());
		for (int i = 0; i < l.length; i++)
			if (l[i] instanceof ComponentListener) ((ComponentListener)l[i]).componentResized(e);
	}

	public void componentMoved(ComponentEvent e) {
		Object[] l = getListenerArray(e.getSource());
		for (int i = 0; i < l.length; i++)
			if (l[i] instanceof ComponentListener) ((ComponentListener)l[i]).componentMoved(e);
	}

	public void componentShown(ComponentEvent e) {
		Object[] l = getListenerArray(e.getSource());
		for (int i = 0; i < l.length; i++)
			if (l[i] instanceof ComponentListener) ((ComponentListener)l[i]).componentShown(e);
	}

	public void componentHidden(ComponentEvent e) {
		Object[] l = getListenerArray(e.getSource());
		for (int i = 0; i < l.length; i++)
			if (l[i] instanceof ComponentListener) ((ComponentListener)l[i]).componentHidden(e);
	}

	public void valueChanged(ListSelectionEvent e) {
		Object[] l = getListenerArray(e.getSource());
		for (int i = 0; i < l.length; i++)
			if (l[i] instanceof ListSelectionListener) ((ListSelectionListener)l[i]).valueChanged(e);
	}

	public void stateChanged(ChangeEvent e) {
		Object[] l = getListenerArray(e.getSource());
		for (int i = 0; i < l.length; i++)
			if (l[i] instanceof ChangeListener) ((ChangeListener)l[i]).stateChanged(e);
	}

	public void focusGained(FocusEvent e) {
		Object[] l = getListenerArray(e.getSource());
		for (int i = 0; i < l.length; i++)
			if (l[i] instanceof FocusListener) ((FocusListener)l[i]).focusGained(e);
	}

	public void focusLost(FocusEvent e) {
		Object[] l = getListenerArray(e.getSource());
		for (int i = 0; i < l.length; i++)
			if (l[i] instanceof FocusListener) ((FocusListener)l[i]).focusLost(e);
	}

	public void propertyChange(PropertyChangeEvent e) {
		Object[] l = getListenerArray(e.getSource());
		for (int i = 0; i < l.length; i++)
			if (l[i] instanceof PropertyChangeListener) ((PropertyChangeListener)l[i]).propertyChange(e);
	}

	public void valueChanged(TreeSelectionEvent e) {
		Object[] l = getListenerArray(e.getSource());
		for (int i = 0; i < l.length; i++)
			if (l[i] instanceof TreeSelectionListener) ((TreeSelectionListener)l[i]).valueChanged(e);
	}

	public void editingStopped(ChangeEvent e) {
		Object[] l = getListenerArray(e.getSource());
		for (int i = 0; i < l.length; i++)
			if (l[i] instanceof CellEditorListener) ((CellEditorListener)l[i]).editingStopped(e);
	}

	public void editingCanceled(ChangeEvent e) {
		Object[] l = getListenerArray(e.getSource());
		for (int i = 0; i < l.length; i++)
			if (l[i] instanceof CellEditorListener) ((CellEditorListener)l[i]).editingCanceled(e);
	}
}
