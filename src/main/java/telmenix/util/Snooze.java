package telmenix.util;

/**
 * Sleeps on the calling thread for the given time. An interruption ends the sleep early.
 */
public class Snooze {

	/**
	 * @param millis the time to sleep in milliseconds; nothing happens for 0 or less
	 */
	public Snooze(long millis) {
		if (millis <= 0)
			return;
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
		}
	}
}
