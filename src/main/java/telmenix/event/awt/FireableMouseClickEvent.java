package telmenix.event.awt;

import telmenix.component.swing.SwingComponent;
import telmenix.exception.ComponentException;

import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

/**
 * Posts synthetic mouse clicks to a Swing component.
 */
public class FireableMouseClickEvent extends FireableSwingEvent
{
	public FireableMouseClickEvent(SwingComponent component)
	{
		super(component);
	}

	/**
	 * Posts pressed, released and clicked events for each click, counting the
	 * clicks up.
	 * 
	 * @param p point within the component
	 * @param numClicks number of clicks
	 * @param right true for the right mouse button, false for the left one
	 * @param modifiers modifier masks of {@link InputEvent}
	 */
	public void fire(Point p, int numClicks, boolean right, int modifiers) throws ComponentException
	{
		int button = right ? MouseEvent.BUTTON3 : MouseEvent.BUTTON1;
		int buttonMask = right ? InputEvent.BUTTON3_MASK : InputEvent.BUTTON1_MASK;
		for (int i = 1; i <= numClicks; i++)
		{
			long t = System.currentTimeMillis();
			postEvent(new MouseEvent(getSwingComponent(), MouseEvent.MOUSE_PRESSED, t, modifiers | buttonMask, p.x, p.y, i, right, button));
			postEvent(new MouseEvent(getSwingComponent(), MouseEvent.MOUSE_RELEASED, t, modifiers | buttonMask, p.x, p.y, i, false, button));
			postEvent(new MouseEvent(getSwingComponent(), MouseEvent.MOUSE_CLICKED, t, modifiers | buttonMask, p.x, p.y, i, false, button));
		}
	}
}
