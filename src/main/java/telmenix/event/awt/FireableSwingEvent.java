package telmenix.event.awt;

import telmenix.component.swing.SwingComponent;
import telmenix.exception.ComponentException;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.event.InputEvent;

/**
 * Base class of the synthetic events posted to a Swing component.
 */
public abstract class FireableSwingEvent
{
	/** TelmeNix bits of the modifiers, as used in HTS scripts */
	private static final int ALT = 1;
	private static final int SHIFT = 4;
	private static final int CTRL = 8;

	/** Component the events are posted to */
	private SwingComponent component;

	protected FireableSwingEvent(SwingComponent component)
	{
		this.component = component;
	}

	/**
	 * @return the AWT component, which is the source of the events
	 */
	protected Component getSwingComponent()
	{
		return component.getAWTComponent();
	}

	/**
	 * Posts the event to the system event queue and waits until the queue has
	 * handled it.
	 */
	protected void postEvent(AWTEvent e) throws ComponentException
	{
		getSwingComponent().getToolkit().getSystemEventQueue().postEvent(e);
		component.sync();
	}

	/**
	 * Converts TelmeNix modifier bits (ALT=1, SHIFT=4, CTRL=8) into the modifier
	 * masks of {@link InputEvent}.
	 */
	public static int convertToSwingModifiers(int modifiers)
	{
		int swingModifiers = 0;
		if ((modifiers & ALT) != 0)
			swingModifiers |= InputEvent.ALT_MASK;
		if ((modifiers & SHIFT) != 0)
			swingModifiers |= InputEvent.SHIFT_MASK;
		if ((modifiers & CTRL) != 0)
			swingModifiers |= InputEvent.CTRL_MASK;
		return swingModifiers;
	}
}
