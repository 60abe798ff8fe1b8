package telmenix.event.swt;

import telmenix.component.swt.SWTComponent;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;

/**
 * Types a key on the focused widget of the active shell.
 */
public class FireableKeyEvent extends FireableSWTEvent
{
	public FireableKeyEvent(SWTComponent component)
	{
		super(component);
	}

	/**
	 * Types a character. An upper-case character is typed with SHIFT held.
	 *
	 * @param ch the character
	 * @param swtModifiers SWT modifier masks
	 */
	public void fire(char ch, int swtModifiers)
	{
		if (Character.isUpperCase(ch))
			swtModifiers |= SWT.SHIFT;
		fire(ch, 0, swtModifiers);
	}

	/**
	 * Posts key down and key up, wrapped in the modifier key events.
	 *
	 * @param ch the character, or 0
	 * @param keyCode an SWT key code (e.g. SWT.DEL, SWT.CR), or 0 to type ch
	 * @param swtModifiers SWT modifier masks
	 */
	public void fire(char ch, int keyCode, int swtModifiers)
	{
		postModifiers(swtModifiers, true);

		Event down = new Event();
		down.type = SWT.KeyDown;
		down.character = ch;
		down.keyCode = keyCode;
		down.stateMask = swtModifiers;
		post(down);

		Event up = new Event();
		up.type = SWT.KeyUp;
		up.character = ch;
		up.keyCode = keyCode;
		up.stateMask = swtModifiers;
		post(up);

		postModifiers(swtModifiers, false);
	}
}
