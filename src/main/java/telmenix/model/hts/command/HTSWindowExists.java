/*
 * Checks, when run, that a window with the given title is either present or absent, as the script
 * line demands, and throws ExecutionException otherwise. The constructor reads the title from
 * parameter 0 and a YES/NO flag from parameter 1, then checks the parameter count against 2.
 * execute looks the title up in the WindowMonitor singleton.
 */
package telmenix.model.hts.command;

import telmenix.Messages;
import telmenix.exception.ExecutionException;
import telmenix.exception.InvalidParamException;
import telmenix.exception.ParseException;
import telmenix.rmi.IHTSPlayer;
import telmenix.util.CSVLine;
import telmenix.util.WindowMonitor;

public class HTSWindowExists extends HTSCommand {
	private String windowTitle = getParamUnquoted(0, Messages.getString("HTSWindowExists.0")); //$NON-NLS-1$
	private boolean isVisible;
	
	public HTSWindowExists(CSVLine line) throws ParseException {
		super(line);
		
		// Parameter 1 is read again for each comparison. Only the exact, case-sensitive strings
		// YES and NO are accepted; anything else, such as "yes", throws InvalidParamException.
		if (getParam(1, Messages.getString("HTSWindowExists.1")).equals("YES")) { //$NON-NLS-1$ //$NON-NLS-2$
			isVisible = true;
		} else if (getParam(1, Messages.getString("HTSWindowExists.2")).equals("NO")) { //$NON-NLS-1$ //$NON-NLS-2$
			isVisible = false;
		} else {
			throw new InvalidParamException(line, 1, getParam(1, Messages.getString("HTSWindowExists.3")), new StringBuilder().append(Messages.getString("HTSWindowExists.4")).append("YES").append(Messages.getString("HTSWindowExists.5")).append("NO").append(".").toString()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		}
		
		assertParamSize(2);
	}
	
	public void execute(IHTSPlayer player) throws ExecutionException {
		// YES requires getWindow to return a window. NO requires it to return null, since null
		// means no window with that title was found.
		if (isVisible) {
			if (WindowMonitor.getInstance().getWindow(windowTitle) == null) {
				throw new ExecutionException(this, new StringBuilder().append(Messages.getString("HTSWindowExists.7")).append(windowTitle).append(Messages.getString("HTSWindowExists.8")).toString()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}
		} else {
			if (WindowMonitor.getInstance().getWindow(windowTitle) != null) {
				throw new ExecutionException(this, new StringBuilder().append(Messages.getString("HTSWindowExists.9")).append(windowTitle).append(Messages.getString("HTSWindowExists.10")).toString()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}
		}
	}
	
	/**
	 * The copy is built by parsing a clone of the line, so its fields are set up afresh. If that
	 * parse fails, clone returns null.
	 */
	public Object clone() {
		try {
			return new HTSWindowExists((CSVLine)line.clone());
		} catch (ParseException e) {
			return null;
		}
	}
}
