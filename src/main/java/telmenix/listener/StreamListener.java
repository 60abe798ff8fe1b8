package telmenix.listener;

/**
 * Receives the characters of a stream (e.g. the output of the application under test).
 */
public interface StreamListener
{
	/**
	 * Called for every block of characters read from the stream.
	 */
	public void charsReceived(char[] c);

	/**
	 * Called once when the stream has ended.
	 */
	public void streamFinished();
}
