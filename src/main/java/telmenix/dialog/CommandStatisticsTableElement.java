package telmenix.dialog;

import telmenix.model.hts.command.HTSCommand;

/**
 * The statistics of one command of a script, shown as a row of a command
 * statistics table.
 */
public class CommandStatisticsTableElement extends StatisticsTableElement {

	/**
	 * @param cmd The command; its index is the index of the element.
	 */
	public CommandStatisticsTableElement(HTSCommand cmd) {
		super(cmd, cmd.getIndex());
	}

	/**
	 * @return The command.
	 */
	public HTSCommand getCommand() {
		return (HTSCommand) getElement();
	}

	/**
	 * @return The command's line as it stands in the script.
	 */
	public String getCommandText() {
		return getCommand().toString();
	}
}
