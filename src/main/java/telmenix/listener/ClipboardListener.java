package telmenix.listener;

import telmenix.util.Clipboard;

/**
 * Is notified when the content of the clipboard changes.
 */
public interface ClipboardListener
{
	public void clipboardChanged(Clipboard clipboard);
}
