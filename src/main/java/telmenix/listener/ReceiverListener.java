package telmenix.listener;

/**
 * Is notified when a receiver's client process starts or stops running.
 */
public interface ReceiverListener
{
	public void runningStateChanged(boolean running);
}
