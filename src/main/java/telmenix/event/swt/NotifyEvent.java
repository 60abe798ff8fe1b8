package telmenix.event.swt;

import telmenix.component.swt.SWTComponent;

import org.eclipse.swt.widgets.Event;

/**
 * Sends an event straight to the widget's own listeners, without going through the display.
 */
public class NotifyEvent extends FireableSWTEvent
{
	public NotifyEvent(SWTComponent component)
	{
		super(component);
	}

	/**
	 * @param eventType the SWT event type, e.g. SWT.Selection
	 */
	public void fire(int eventType)
	{
		getWidget().notifyListeners(eventType, new Event());
	}
}
