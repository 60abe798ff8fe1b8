package telmenix.model.hts.command;

import java.util.Comparator;

/**
 * A comparator that compares commands by their index.
 */
public class CommandIndexComparator implements Comparator {
	public int compare(Object param1, Object param2) {
		// Commands without an assigned index (-1) sort before all indexed commands.
		Integer index0 = new Integer(((HTSCommand) param1).getIndex());
		Integer index1 = new Integer(((HTSCommand) param2).getIndex());
		return index0.compareTo(index1);
	}
}
