package telmenix.event.swt;

import telmenix.component.swt.SWTComponent;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;

/**
 * Clicks with the mouse at a point given in display coordinates.
 */
public class FireableMouseEvent extends FireableSWTEvent
{
	public FireableMouseEvent(SWTComponent component)
	{
		super(component);
	}

	/**
	 * Presses the modifier keys, moves the mouse to (x,y), presses and releases the left or right
	 * button numClicks times, then releases the modifier keys.
	 *
	 * @param numClicks number of clicks
	 * @param left true for the left button, false for the right one
	 * @param swtModifiers SWT modifier masks
	 * @param x x in display coordinates
	 * @param y y in display coordinates
	 */
	public void fire(int numClicks, boolean left, int swtModifiers, int x, int y)
	{
		postModifiers(swtModifiers, true);

		Event move = new Event();
		move.type = SWT.MouseMove;
		move.x = x;
		move.y = y;
		post(move);
		// the widget under the pointer learns of it before the buttons are pressed
		dispatch();

		for (int i = 0; i < numClicks; i++)
		{
			Event down = new Event();
			down.type = SWT.MouseDown;
			down.button = left ? 1 : 3;
			down.count = i + 1;
			post(down);

			Event up = new Event();
			up.type = SWT.MouseUp;
			up.button = left ? 1 : 3;
			up.count = i + 1;
			post(up);
		}

		postModifiers(swtModifiers, false);
	}
}
