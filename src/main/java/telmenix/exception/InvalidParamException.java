/*
 * Parse error for a bad parameter on a CSV line. The message shows the parameter's position
 * counted from one, the value found, and the expected value or keyword list, and it is passed with
 * the line to ParseException.
 */
package telmenix.exception;

import telmenix.Messages;
import telmenix.util.CSVLine;

import java.util.Arrays;

public class InvalidParamException extends ParseException
{
	public InvalidParamException(CSVLine line, int paramIndex, String current, String expected)
	{
		super(line, createMessage(paramIndex, current, expected));
	}
	
	public InvalidParamException(CSVLine line, int paramIndex, String current, String[] keywords)
	{
		super(line, createMessage(paramIndex, current, keywords));
	}
	
	private static String createMessage(int paramIndex, String current, String expected)
	{
		return Messages.getString("InvalidParamException.0") + (paramIndex + 1) + Messages.getString("InvalidParamException.1") + current + Messages.getString("InvalidParamException.2") + expected; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
	
	/**
	 * Sorts the caller's array in place. Keywords are separated by ", " except the last two, which
	 * are joined by the key 5 text, so {"c","a","b"} gives "a, b" plus that text plus "c". One
	 * keyword stands alone, and an empty array gives an empty expected value.
	 */
	private static String createMessage(int paramIndex, String current, String[] keywords)
	{
		Arrays.sort(keywords);
		String expected = ""; //$NON-NLS-1$
		for (int i = 0 ; i < keywords.length; i++)
		{
			expected += keywords[i];
			if (keywords.length > 1)
			{
				if (i < keywords.length - 2)
					expected += ", "; //$NON-NLS-1$
				if (i == keywords.length - 2)
					expected += Messages.getString("InvalidParamException.5");
			}
		}
		
		return createMessage(paramIndex, current, expected);
	}
}
