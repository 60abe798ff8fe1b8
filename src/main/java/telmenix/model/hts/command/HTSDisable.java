package telmenix.model.hts.command;

import telmenix.Messages;
import telmenix.component.ComponentResolver;
import telmenix.exception.ExecutionException;
import telmenix.exception.ParseException;
import telmenix.model.hts.parser.HTSParser;
import telmenix.rmi.IHTSPlayer;
import telmenix.util.CSVLine;

import java.util.Vector;

/**
 * A disabled command, which is never executed. Syntax: <code>DISABLE, &lt;command line&gt;</code>
 */
public class HTSDisable extends HTSCommand {
	private HTSCommand origCmd;

	/**
	 * Parses a DISABLE line. The rest of the line must be a valid command.
	 * @param resolver the resolver for a disabled ACTION, READ or TEST
	 */
	public HTSDisable(CSVLine line, ComponentResolver resolver) throws ParseException {
		super(line);
		if (getParamSize() < 1)
			throw new ParseException(line, Messages.getString("HTSDisable.0")); //$NON-NLS-1$
		Vector elements = new Vector(getParamSize());
		for (int i = 0; i < getParamSize(); i++)
			elements.add(getParam(i, Messages.getString("HTSDisable.1"))); //$NON-NLS-1$
		try {
			origCmd = HTSParser.getCommandFromLine(new CSVLine(line.getFilePath(), line.getLineNumber(), elements), resolver);
		} catch (ParseException e) {
			// The error keeps the text of the whole line, so saving writes it back unchanged.
			throw new ParseException(-1, null, e.getMessage(), line.toString());
		}
	}

	/**
	 * Disables the given command.
	 */
	public HTSDisable(HTSCommand orig) throws ParseException {
		super(createLine(orig));
		origCmd = orig;
	}

	/**
	 * Puts DISABLE in front of the elements of the command's line.
	 */
	private static CSVLine createLine(HTSCommand orig) throws ParseException {
		Vector elements = new Vector(orig.line.getNumOfElements() + 1);
		elements.add("DISABLE"); //$NON-NLS-1$
		for (int i = 0; i < orig.line.getNumOfElements(); i++)
			elements.add(orig.line.getElement(i));
		return new CSVLine(orig.line.getFilePath(), orig.line.getLineNumber(), elements);
	}

	/**
	 * Returns the disabled command.
	 */
	public HTSCommand getOrigCommand() {
		return origCmd;
	}

	/**
	 * A disabled command does nothing.
	 */
	public void execute(IHTSPlayer player) throws ExecutionException {
	}

	public Object clone() {
		try {
			return new HTSDisable((HTSCommand) origCmd.clone());
		} catch (ParseException e) {
			return null;
		}
	}
}
