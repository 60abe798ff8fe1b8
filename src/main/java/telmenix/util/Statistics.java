package telmenix.util;

import java.io.Serializable;

/**
 * The result of one run of a command or a script: its index, its duration and its error.
 */
public class Statistics implements Serializable {
	private int line;
	private int duration;
	private String error;

	/**
	 * Creates the statistics of a successful run.
	 * @param line the index of the command (or of the script in a package)
	 * @param duration the duration in milliseconds
	 */
	public Statistics(int line, int duration) {
		this(line, duration, null);
	}

	/**
	 * Creates the statistics of a failed run.
	 * @param line the index of the command (or of the script in a package)
	 * @param duration the duration in milliseconds
	 * @param error the error message, or null if the run succeeded
	 */
	public Statistics(int line, int duration, String error) {
		this.line = line;
		this.duration = duration;
		this.error = error;
	}

	public int getLine() {
		return line;
	}

	public int getDuration() {
		return duration;
	}

	public boolean hasError() {
		return error != null;
	}

	public String getError() {
		return error;
	}
}
