package telmenix.listener;

/**
 * Is notified when the application under test has finished.
 */
public interface FinishedListener
{
	public void testObjectFinished();
}
