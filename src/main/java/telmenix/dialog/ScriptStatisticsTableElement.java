package telmenix.dialog;

import telmenix.model.script.HTSScript;

/**
 * The statistics of one script of a package, shown as a row of the package
 * statistics table.
 */
public class ScriptStatisticsTableElement extends StatisticsTableElement {

	/**
	 * @param script The script.
	 * @param index The index of the script inside the package.
	 */
	public ScriptStatisticsTableElement(HTSScript script, int index) {
		super(script, index);
	}

	/**
	 * @return The script.
	 */
	public HTSScript getScript() {
		return (HTSScript) getElement();
	}

	/**
	 * @return The name of the script.
	 */
	public String getName() {
		return getScript().getName();
	}
}
