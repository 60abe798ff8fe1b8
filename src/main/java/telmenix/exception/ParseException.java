/*
 * Parse error that carries a message with the script location and line number, and keeps the
 * original source line text for getOrigLine.
 */
package telmenix.exception;

import telmenix.Messages;
import telmenix.util.CSVLine;

public class ParseException extends TelmeNixException
{
	public ParseException(int errorLine, String scriptLocation, String message, String origLine)
	{
		super(createMessage(errorLine, scriptLocation, message));
		this.origLine = origLine;
	}
	
	public ParseException(CSVLine line, String message)
	{
		super(createMessage(line, message)); 
		this.origLine = line.toString();
	}

	private static String createMessage(int errorLine, String scriptLocation, String message)
	{
		// A line number of -1 or a null location gives the short form with no location. Otherwise
		// the location is followed by a closing quote, the key 5 text and the line number.
		if (errorLine == -1 || scriptLocation == null)
			return Messages.getString("ParseException.1") + "\n" + message;
		else
			return Messages.getString("ParseException.3") + scriptLocation + "\"" + Messages.getString("ParseException.5") + errorLine + "\n" + message; //$NON-NLS-1$
	}
	
	private static String createMessage(CSVLine line, String message)
	{
		return createMessage(line.getLineNumber(), line.getFilePath(), message);
	}
	
	/**
	 * Both constructors overwrite this empty default, and the first stores whatever text the
	 * caller passed.
	 */
	private String origLine = ""; //$NON-NLS-1$
	public String getOrigLine() { return origLine; }
}
