package telmenix.event.awt;

import telmenix.component.swing.SwingComponent;
import telmenix.exception.ComponentException;

import java.awt.Window;
import java.awt.event.WindowEvent;

/**
 * Asks a window to close, as its close button does.
 */
public class CloseMainWindowEvent extends FireableSwingEvent
{
	public CloseMainWindowEvent(SwingComponent window)
	{
		super(window);
	}

	/**
	 * Posts a {@link WindowEvent#WINDOW_CLOSING} event to the window
	 */
	public void fire() throws ComponentException
	{
		postEvent(new WindowEvent((Window)getSwingComponent(), WindowEvent.WINDOW_CLOSING));
	}
}
