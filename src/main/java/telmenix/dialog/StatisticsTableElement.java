package telmenix.dialog;

import telmenix.Messages;
import telmenix.util.Statistics;

import java.util.Vector;

import org.eclipse.swt.graphics.RGB;

/**
 * This class represents all the data which can be shown in a StatisticsDialog.
 */
public abstract class StatisticsTableElement implements Comparable {
	// Colors for the different states
	public static RGB RGB_IS_RUNNING = new RGB(154, 209, 254);
	public static RGB RGB_NOT_RUN = new RGB(200, 200, 200);
	public static RGB RGB_ERR = new RGB(255, 0, 0);
	public static RGB RGB_PASSED = new RGB(0, 255, 0);
	public static RGB RGB_PART_ERR = new RGB(255, 128, 0);

	// State IDs
	public static final int STAT_ERR = 0;
	public static final int STAT_PASSED = 1;
	public static final int STAT_NOT_RUN = 2;
	public static final int STAT_IS_RUNNING = 3;
	public static final int STAT_PART_ERR = 4;

	private Object element;
	private int elementIndex;
	private Vector statistics = new Vector();
	private boolean running = false;

	public StatisticsTableElement(Object element, int elementIndex) {
		this.element = element;
		this.elementIndex = elementIndex;
	}

	/**
	 * Orders elements by their index.
	 */
	public int compareTo(Object other) {
		// Elements are ordered by elementIndex. Any other object compares as greater, so this
		// element sorts before it.
		if (other instanceof StatisticsTableElement) {
			Integer thisVal = new Integer(this.elementIndex);
			Integer otherVal = new Integer(((StatisticsTableElement) other).elementIndex);
			return thisVal.compareTo(otherVal);
		} else {
			return -1;
		}
	}

	/**
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
		// Elements with the same index share a hash code.
		return elementIndex;
	}

	public int getIndex() {
		return elementIndex;
	}

	protected Object getElement() {
		return element;
	}

	/**
	 * Updates the statistics of the element. This method will be called when
	 * a test is finished and the statistics of the test must be added to the
	 * statistics of the element.
	 * 
	 * @param stat The new Statistic.
	 */
	public void update(Statistics stat) {
		// A finished test clears the running flag, so the status falls back to the collected
		// results.
		running = false;
		statistics.add(stat);
	}

	/**
	 * Sets the element "running".
	 */
	public void setRunning() {
		running = true;
	}

	/**
	 * Removes all collected statistics.
	 */
	public void reset() {
		running = false;
		statistics.clear();
	}

	/**
	 * Gets the line number of the element.
	 * 
	 * @return The line number.
	 */
	public String getLineNumber() {
		// Line numbers start at one: index 0 shows "1".
		return "" + (elementIndex + 1); //$NON-NLS-1$
	}

	/**
	 * @return The average time consumed by one test of the element.
	 */
	public String getAvgDuration() {
		// The sum uses ints and the division truncates. Durations 3 and 4 give 7 / 2 = "3". With
		// no runs this returns "0" and never divides by zero.
		int duration = 0;
		for (int i = 0; i < statistics.size(); i++) {
			duration += ((Statistics) statistics.get(i)).getDuration();
		}
		if (getRunsInt() > 0) {
			return "" + (duration / statistics.size()); //$NON-NLS-1$
		} else {
			return "0"; //$NON-NLS-1$
		}
	}

	/**
	 * Gets the current status of the element as one of the previously defined
	 * IDs.
	 * 
	 * @return One of the STAT_* IDs.
	 */
	private int getStatusConst() {
		// Running takes precedence over any collected results.
		if (running) {
			return STAT_IS_RUNNING;
		}

		if (statistics.size() == 0) {
			return STAT_NOT_RUN;
		} else {
			int errors = getNumOfErrors();
			if (errors == 0) {
				return STAT_PASSED;
			} else {
				// If every run failed, the status is ERR. If only some failed, it is PART_ERR.
				if (errors == statistics.size()) {
					return STAT_ERR;
				} else {
					if (errors < statistics.size()) {
						return STAT_PART_ERR;
					}
				}
			}
		}
		// This is reached only if the error count were above the run count, which getNumOfErrors
		// cannot produce.
		return STAT_NOT_RUN;
	}

	/**
	 * Determines the number of errors occured.
	 * 
	 * @return Amount of errors.
	 */
	private int getNumOfErrors() {
		int errors = 0;
		Statistics stat;
		for (int i = 0; i < statistics.size(); i++) {
			stat = ((Statistics) statistics.get(i));
			if (stat.hasError()) {
				errors++;
			}
		}
		return errors;
	}

	/**
	 * @return Total amount of runs.
	 */
	private int getRunsInt() {
		return statistics.size();
	}

	/**
	 * @return The status of the element as a readable String
	 */
	public String getStatus() {
		switch (getStatusConst()) {
		case STAT_ERR:
			return Messages.getString("StatisticsTableElement.5"); //$NON-NLS-1$
		case STAT_PART_ERR:
			return Messages.getString("StatisticsTableElement.6"); //$NON-NLS-1$
		case STAT_NOT_RUN:
			return Messages.getString("StatisticsTableElement.3"); //$NON-NLS-1$
		case STAT_IS_RUNNING:
			return Messages.getString("StatisticsTableElement.7"); //$NON-NLS-1$
		case STAT_PASSED:
			return Messages.getString("StatisticsTableElement.4"); //$NON-NLS-1$
		}
		return ""; //$NON-NLS-1$
	}

	/**
	 * @return true if errors occurred, false if not.
	 */
	public boolean hasError() {
		int stat = getStatusConst();
		if (stat == STAT_ERR || stat == STAT_PART_ERR) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Gets the error messages for test which did not pass.
	 * 
	 * @return Error messages as a String.
	 */
	public String getError() {
		int status = getStatusConst();
		if (status == STAT_ERR || status == STAT_PART_ERR) {
			// A single run returns its own error text unchanged. Otherwise a summary line comes
			// first, then each failing run numbered from 1.
			if (getRunsInt() == 1) {
				return ((Statistics) statistics.get(0)).getError();
			} else {
				String error = getNumOfErrors() + Messages.getString("StatisticsTableElement.9") + getRunsInt() + Messages.getString("StatisticsTableElement.10"); //$NON-NLS-1$ //$NON-NLS-2$
				Statistics stat;
				for (int i = 0; i < statistics.size(); i++) {
					stat = ((Statistics) statistics.get(i));
					if (stat.hasError()) {
						error += Messages.getString("StatisticsTableElement.11") + (i + 1) + ":\n"; //$NON-NLS-1$ //$NON-NLS-2$
						error += stat.getError();
					}
				}
				return error;
			}
		} else {
			return ""; //$NON-NLS-1$
		}
	}

	/**
	 * @return Number of runs as String.
	 */
	public String getRuns() {
		return "" + getRunsInt(); //$NON-NLS-1$
	}

	/**
	 * @return Color representing the current status.
	 */
	public RGB getStatusColor() {
		switch (getStatusConst()) {
		case STAT_ERR:
			return RGB_ERR;
		case STAT_PASSED:
			return RGB_PASSED;
		case STAT_NOT_RUN:
			return RGB_NOT_RUN;
		case STAT_IS_RUNNING:
			return RGB_IS_RUNNING;
		case STAT_PART_ERR:
			return RGB_PART_ERR;
		default:
			// Only an unknown status gets white, and getStatusConst never returns one.
			return new RGB(255, 255, 255);
		}
	}
}
