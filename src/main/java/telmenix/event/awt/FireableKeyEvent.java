/*
 * Simulates one keystroke on a Swing component by posting a chain of AWT key events through
 * postEvent and getSwingComponent from FireableSwingEvent. Modifier keys are pressed first, then
 * KEY_PRESSED, an optional KEY_TYPED and KEY_RELEASED are posted, and finally the modifiers are
 * released. fire(char, int) derives a key code and any implied shift from the character, then
 * hands over to fire(int, char, int). The press and release helpers walk the same mask table in
 * the same order, so the modifier state on each event grows one key at a time and then shrinks one
 * key at a time.
 */
package telmenix.event.awt;

import telmenix.Messages;
import telmenix.component.swing.SwingComponent;
import telmenix.exception.ComponentException;

import java.awt.event.KeyEvent;

public class FireableKeyEvent extends FireableSwingEvent
{
	/** Masks corresponding to key modifiers. */
	private static final int[] INPUT_MASKS	= {	KeyEvent.ALT_GRAPH_MASK, KeyEvent.ALT_MASK, KeyEvent.META_MASK,
												KeyEvent.CTRL_MASK, KeyEvent.SHIFT_MASK };


	public FireableKeyEvent(SwingComponent component)
	{
		super(component);
	}

	/**
	 * The character's implied modifiers are ORed into the caller's. For example, fire('A',
	 * CTRL_MASK) uses key code 65 with CTRL|SHIFT, so CTRL is pressed before SHIFT.
	 */
	public void fire(char ch, int modifiers) throws ComponentException
	{
		fire(getKeyCode(ch), ch, modifiers | getModifiers(ch));
	}

	/**
	 * All three key events share one timestamp and carry the full modifier set, because every
	 * modifier is held down during the whole keystroke.
	 */
	public void fire(int keyCode, char ch, int modifiers) throws ComponentException
	{
		// Press modifiers
		pressModifiers(modifiers);

		// Post key event
		long t = System.currentTimeMillis();
		postEvent(new KeyEvent(getSwingComponent(), KeyEvent.KEY_PRESSED, t, modifiers, keyCode, ch));

		// A typed event is only posted when the key can produce a character and that character is
		// defined. Its key code is VK_UNDEFINED, as AWT uses for KEY_TYPED.
		if (isTypedChar(keyCode) && ch != KeyEvent.CHAR_UNDEFINED)
			postEvent(new KeyEvent(getSwingComponent(), KeyEvent.KEY_TYPED, t, modifiers, KeyEvent.VK_UNDEFINED, ch));

		postEvent(new KeyEvent(getSwingComponent(), KeyEvent.KEY_RELEASED, t, modifiers, keyCode, ch));

		// Release modifiers
		releaseModifiers(modifiers);
	}

	/**
	 * Letters and digits map to their uppercase char, which for ASCII equals VK_A to VK_Z and VK_0
	 * to VK_9, so 'q' becomes 81. Listed punctuation is mapped through the switch, and any other
	 * character is returned as its own char value.
	 */
	private int getKeyCode(char ch)
	{
		if (Character.isLetterOrDigit(ch))
		{
			if (Character.isLowerCase(ch))
				return Character.toUpperCase(ch);
			else
				return ch;
		}
		else
		{
			switch (ch)
			{
				case '"'	: return KeyEvent.VK_QUOTEDBL;
				case '\''	: return KeyEvent.VK_QUOTE;
				case '!'	: return KeyEvent.VK_EXCLAMATION_MARK;
				case '('	: return KeyEvent.VK_LEFT_PARENTHESIS;
				case ')'	: return KeyEvent.VK_RIGHT_PARENTHESIS;
				case '$'	: return KeyEvent.VK_5;
				case '#'	: return KeyEvent.VK_NUMBER_SIGN;
				case '&'	: return KeyEvent.VK_AMPERSAND;
				case '%'	: return KeyEvent.VK_5;
				default		: return ch;
			}
		}
	}

	/**
	 * Uppercase letters and '$' add SHIFT_MASK, and every other character adds nothing.
	 */
	private int getModifiers(char ch)
	{
		if (Character.isUpperCase(ch))
			return KeyEvent.SHIFT_MASK;
		else if (ch == '$')
			return KeyEvent.SHIFT_MASK;
		else
			return 0;
	}

	/**
	 * With no modifiers, no events are posted. Each press carries the masks pressed so far,
	 * including its own. For CTRL|SHIFT the first event carries CTRL and the second carries
	 * CTRL|SHIFT, both with CHAR_UNDEFINED.
	 */
	private void pressModifiers(int modifiers) throws ComponentException
	{
		if (modifiers == 0)
			return;

		long t = System.currentTimeMillis();
		int mods = 0;

		for (int i = 0; i < INPUT_MASKS.length; i++)
		{
			int inputMask = INPUT_MASKS[i];
			// Each table entry is a single positive bit, so a result above zero means that bit is
			// set.
			if ((modifiers & inputMask) > 0)
			{
				mods |= inputMask;
				int keyCode = getKeyCode(inputMask);
				postEvent(new KeyEvent(getSwingComponent(), KeyEvent.KEY_PRESSED, t, mods, keyCode, KeyEvent.CHAR_UNDEFINED));
			}
		}
	}

	/**
	 * Starts from the full modifier set and clears each key's bit before posting its release. For
	 * CTRL|SHIFT the events carry SHIFT and then 0.
	 */
	private void releaseModifiers(int modifiers) throws ComponentException
	{
		if (modifiers == 0)
			return;

		long t = System.currentTimeMillis();
		int mods = modifiers;

		for (int i = 0; i < INPUT_MASKS.length; i++)
		{
			int inputMask = INPUT_MASKS[i];
			if ((modifiers & inputMask) > 0)
			{
				// XOR with all ones gives the complement of the mask, so only this key's bit is
				// cleared.
				mods &= (0xFFFFFFFF ^ inputMask);
				int keyCode = getKeyCode(inputMask);
				postEvent(new KeyEvent(getSwingComponent(), KeyEvent.KEY_RELEASED, t, mods, keyCode, KeyEvent.CHAR_UNDEFINED));
			}
		}
	}

	/**
	 * Maps exactly one mask to its modifier key. A combined mask or an unknown value throws a
	 * RuntimeException with a localized message.
	 */
	private int getKeyCode(int inputCode)
	{
		switch (inputCode)
		{
			case KeyEvent.SHIFT_MASK	: return KeyEvent.VK_SHIFT;
			case KeyEvent.CTRL_MASK		: return KeyEvent.VK_CONTROL;
			case KeyEvent.META_MASK		: return KeyEvent.VK_META;
			case KeyEvent.ALT_MASK		: return KeyEvent.VK_ALT;
			case KeyEvent.ALT_GRAPH_MASK: return KeyEvent.VK_ALT_GRAPH;
			default						: throw new RuntimeException(Messages.getString("FireableKeyEvent.0")); //$NON-NLS-1$
		}
	}

	/**
	 * Returns true if a key could generated a char. False is returned
	 * for 'keywords' like shift or ctrl.
	 *
	 * @see KeyEvent
	 */
	public static final boolean isTypedChar(int keyCode)
	{
		// Any key code not listed returns true, including letters, digits, punctuation, VK_ENTER
		// and VK_TAB.
		switch (keyCode)
		{
			case KeyEvent.VK_UNDEFINED :
			case KeyEvent.VK_CANCEL :
			case KeyEvent.VK_CLEAR :
			case KeyEvent.VK_SHIFT :
			case KeyEvent.VK_CONTROL :
			case KeyEvent.VK_ALT :
			case KeyEvent.VK_PAUSE :
			case KeyEvent.VK_CAPS_LOCK :
			case KeyEvent.VK_KANA :
			case KeyEvent.VK_FINAL :
			case KeyEvent.VK_KANJI :
			case KeyEvent.VK_CONVERT :
			case KeyEvent.VK_NONCONVERT :
			case KeyEvent.VK_ACCEPT :
			case KeyEvent.VK_MODECHANGE :
			case KeyEvent.VK_PAGE_UP :
			case KeyEvent.VK_PAGE_DOWN :
			case KeyEvent.VK_END :
			case KeyEvent.VK_HOME :
			case KeyEvent.VK_LEFT :
			case KeyEvent.VK_UP :
			case KeyEvent.VK_RIGHT :
			case KeyEvent.VK_DOWN :
			case KeyEvent.VK_ADD :
			case KeyEvent.VK_F1 :
			case KeyEvent.VK_F2 :
			case KeyEvent.VK_F3 :
			case KeyEvent.VK_F4 :
			case KeyEvent.VK_F5 :
			case KeyEvent.VK_F6 :
			case KeyEvent.VK_F7 :
			case KeyEvent.VK_F8 :
			case KeyEvent.VK_F9 :
			case KeyEvent.VK_F10 :
			case KeyEvent.VK_F11 :
			case KeyEvent.VK_F12 :
			case KeyEvent.VK_DELETE :
			case KeyEvent.VK_NUM_LOCK :
			case KeyEvent.VK_SCROLL_LOCK :
			case KeyEvent.VK_PRINTSCREEN :
			case KeyEvent.VK_INSERT :
			case KeyEvent.VK_HELP :
			case KeyEvent.VK_META :
			case KeyEvent.VK_KP_UP :
			case KeyEvent.VK_KP_DOWN :
			case KeyEvent.VK_KP_LEFT :
			case KeyEvent.VK_KP_RIGHT :
			case KeyEvent.VK_ALPHANUMERIC :
			case KeyEvent.VK_KATAKANA :
			case KeyEvent.VK_HIRAGANA :
			case KeyEvent.VK_FULL_WIDTH :
			case KeyEvent.VK_HALF_WIDTH :
			case KeyEvent.VK_ROMAN_CHARACTERS :
			case KeyEvent.VK_ALL_CANDIDATES :
			case KeyEvent.VK_PREVIOUS_CANDIDATE :
			case KeyEvent.VK_CODE_INPUT :
			case KeyEvent.VK_JAPANESE_KATAKANA :
			case KeyEvent.VK_JAPANESE_HIRAGANA :
			case KeyEvent.VK_JAPANESE_ROMAN :
			case KeyEvent.VK_F13 :
			case KeyEvent.VK_F14 :
			case KeyEvent.VK_F15 :
			case KeyEvent.VK_F16 :
			case KeyEvent.VK_F17 :
			case KeyEvent.VK_F18 :
			case KeyEvent.VK_F19 :
			case KeyEvent.VK_F20 :
			case KeyEvent.VK_F21 :
			case KeyEvent.VK_F22 :
			case KeyEvent.VK_F23 :
			case KeyEvent.VK_F24 :
			case KeyEvent.VK_COMPOSE :
			case KeyEvent.VK_ALT_GRAPH :
			case KeyEvent.VK_STOP :
			case KeyEvent.VK_AGAIN :
			case KeyEvent.VK_PROPS :
			case KeyEvent.VK_UNDO :
			case KeyEvent.VK_COPY :
			case KeyEvent.VK_PASTE :
			case KeyEvent.VK_FIND :
			case KeyEvent.VK_CUT :
				return false;
		}
		return true;
	}

}
