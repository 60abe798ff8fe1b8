package telmenix.event.swt;

import telmenix.component.swt.SWTComponent;
import telmenix.util.Snooze;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Widget;

/**
 * Base of the synthetic SWT events fired on a wrapped widget. The events are called on the UI
 * thread (inside an SWTThreadSafeAction).
 */
public abstract class FireableSWTEvent
{
	/** Time in ms the display is given to handle the events of one post. */
	private static final long DISPATCH_TIME = 50;

	private SWTComponent component;

	protected FireableSWTEvent(SWTComponent component)
	{
		this.component = component;
	}

	/**
	 * @return the widget the event is fired on.
	 */
	protected Widget getWidget()
	{
		return component.getSWTComponent();
	}

	/**
	 * Posts the event to the widget's display. The display handles it once the action that fires
	 * it has returned, so an action whose event opens a modal dialog returns as well.
	 */
	protected void post(Event e)
	{
		getWidget().getDisplay().post(e);
	}

	/**
	 * Lets the display handle the events posted so far and those they cause, e.g. the pointer
	 * entering a widget after it was moved: on the UI thread its pending events are read and
	 * dispatched for a moment, on any other thread it waits that moment.
	 */
	protected void dispatch()
	{
		Display display = getWidget().getDisplay();
		if (display.getThread() != Thread.currentThread())
		{
			new Snooze(DISPATCH_TIME);
			return;
		}
		long end = System.currentTimeMillis() + DISPATCH_TIME;
		while (!display.isDisposed())
		{
			if (!display.readAndDispatch())
			{
				if (System.currentTimeMillis() > end)
					break;
				new Snooze(5);
			}
		}
	}

	/**
	 * Converts TelmeNix modifier bits (ALT = 1, SHIFT = 4, CTRL = 8) to SWT masks.
	 */
	public static int convertToSWTModifiers(int modifiers)
	{
		int swtModifiers = 0;
		if ((modifiers & 1) != 0)
			swtModifiers |= SWT.ALT;
		if ((modifiers & 4) != 0)
			swtModifiers |= SWT.SHIFT;
		if ((modifiers & 8) != 0)
			swtModifiers |= SWT.CTRL;
		return swtModifiers;
	}

	/** SWT modifier masks, in the order they are pressed. */
	private static final int[] MODIFIER_KEYS = { SWT.CTRL, SWT.ALT, SWT.SHIFT };

	/**
	 * Posts a key down (or up) event for each modifier key set in the SWT mask.
	 */
	protected void postModifiers(int swtModifiers, boolean down)
	{
		for (int i = 0; i < MODIFIER_KEYS.length; i++)
		{
			int key = MODIFIER_KEYS[down ? i : MODIFIER_KEYS.length - 1 - i];
			if ((swtModifiers & key) != 0)
			{
				Event e = new Event();
				e.type = down ? SWT.KeyDown : SWT.KeyUp;
				e.keyCode = key;
				post(e);
			}
		}
	}
}
