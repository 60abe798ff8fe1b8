package telmenix.listener;

/**
 * Is notified when a top level window of the application under test is opened or closed.
 */
public interface TelmeNixTopLevelWindowListener
{
	public void topLevelWindowCreated(Object window);

	public void topLevelWindowDestroyed(Object window);
}
