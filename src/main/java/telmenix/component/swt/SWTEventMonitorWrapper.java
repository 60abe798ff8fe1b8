package telmenix.component.swt;

import telmenix.component.EventMonitorWrapper;

import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.events.ShellListener;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Widget;

/**
 * Receives the events of every widget of a display through display filters and hands each of
 * them to the listeners registered for its widget.
 */
public class SWTEventMonitorWrapper extends EventMonitorWrapper implements Listener {

	/**
	 * The event types filtered on a display.
	 */
	private static final int[] EVENT_TYPES = {
		SWT.Selection, SWT.DefaultSelection, SWT.KeyDown, SWT.KeyUp, SWT.MouseDown, SWT.MouseUp,
		SWT.MouseDoubleClick, SWT.Modify, SWT.FocusIn, SWT.FocusOut, SWT.Activate, SWT.Deactivate,
		SWT.Close, SWT.Iconify, SWT.Deiconify, SWT.Move, SWT.Resize
	};

	/**
	 * The displays already filtered
	 */
	private Set displays = new HashSet();

	/**
	 * Adds the filters to the display, once. Must be called in the display's UI thread.
	 * 
	 * @param display the display
	 */
	public void hookDisplay(Display display) {
		if (!displays.add(display))
			return;
		for (int i = 0; i < EVENT_TYPES.length; i++) {
			display.addFilter(EVENT_TYPES[i], this);
		}
	}

	/**
	 * @see telmenix.component.EventMonitorWrapper#isComponent(java.lang.Object)
	 */
	protected boolean isComponent(Object component) {
		return component instanceof Widget;
	}

	/**
	 * Converts the event to its typed form and calls every registered listener of its widget
	 * that listens to that type.
	 * 
	 * @see org.eclipse.swt.widgets.Listener#handleEvent(org.eclipse.swt.widgets.Event)
	 */
	public void handleEvent(Event e) {
		if (e.widget == null || e.widget.isDisposed())
			return;
		Vector listeners = getListeners(e.widget);
		if (listeners == null)
			return;
		// a copy, because a listener may add or remove listeners
		Object[] copy = listeners.toArray();
		for (int i = 0; i < copy.length; i++) {
			dispatch(e, copy[i]);
		}
	}

	private void dispatch(Event e, Object l) {
		switch (e.type) {
			case SWT.Selection:
				if (l instanceof SelectionListener)
					((SelectionListener)l).widgetSelected(new SelectionEvent(e));
				break;
			case SWT.DefaultSelection:
				if (l instanceof SelectionListener)
					((SelectionListener)l).widgetDefaultSelected(new SelectionEvent(e));
				break;
			case SWT.KeyDown:
				if (l instanceof KeyListener)
					((KeyListener)l).keyPressed(new KeyEvent(e));
				break;
			case SWT.KeyUp:
				if (l instanceof KeyListener)
					((KeyListener)l).keyReleased(new KeyEvent(e));
				break;
			case SWT.MouseDown:
				if (l instanceof MouseListener)
					((MouseListener)l).mouseDown(new MouseEvent(e));
				break;
			case SWT.MouseUp:
				if (l instanceof MouseListener)
					((MouseListener)l).mouseUp(new MouseEvent(e));
				break;
			case SWT.MouseDoubleClick:
				if (l instanceof MouseListener)
					((MouseListener)l).mouseDoubleClick(new MouseEvent(e));
				break;
			case SWT.Modify:
				if (l instanceof ModifyListener)
					((ModifyListener)l).modifyText(new ModifyEvent(e));
				break;
			case SWT.FocusIn:
				if (l instanceof FocusListener)
					((FocusListener)l).focusGained(new FocusEvent(e));
				break;
			case SWT.FocusOut:
				if (l instanceof FocusListener)
					((FocusListener)l).focusLost(new FocusEvent(e));
				break;
			case SWT.Activate:
				if (l instanceof ShellListener)
					((ShellListener)l).shellActivated(new ShellEvent(e));
				break;
			case SWT.Deactivate:
				if (l instanceof ShellListener)
					((ShellListener)l).shellDeactivated(new ShellEvent(e));
				break;
			case SWT.Close:
				if (l instanceof ShellListener)
					((ShellListener)l).shellClosed(new ShellEvent(e));
				break;
			case SWT.Iconify:
				if (l instanceof ShellListener)
					((ShellListener)l).shellIconified(new ShellEvent(e));
				break;
			case SWT.Deiconify:
				if (l instanceof ShellListener)
					((ShellListener)l).shellDeiconified(new ShellEvent(e));
				break;
			case SWT.Move:
				if (l instanceof ControlListener)
					((ControlListener)l).controlMoved(new ControlEvent(e));
				break;
			case SWT.Resize:
				if (l instanceof ControlListener)
					((ControlListener)l).controlResized(new ControlEvent(e));
				break;
		}
	}
}
