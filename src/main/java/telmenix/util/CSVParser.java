package telmenix.util;

import telmenix.Messages;
import telmenix.exception.ParseException;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Vector;

/**
 * Reads CSV data line by line into <code>CSVLine</code>s. Elements are separated by commas and
 * trimmed. Quoted elements keep their quotes, and the escapes \\ \" \n \r \t inside them are
 * decoded. A record ends at the end of its line, and blank lines are skipped.
 */
public class CSVParser {

	/** Path to the file the data comes from, or null for data given as a string */
	private String filePath;

	/** The lines of the data, without their line ends */
	private String[] lines;

	/** Index of the next line to be read */
	private int nextLine = 0;

	/**
	 * Reads the whole file. The file is closed when the constructor returns.
	 * 
	 * @param filePath path to the CSV file
	 * @throws IOException if the file cannot be read (FileNotFoundException if it is missing)
	 */
	public CSVParser(String filePath) throws IOException {
		this.filePath = filePath;
		StringBuilder data = new StringBuilder();
		Reader reader = new FileReader(filePath);
		try {
			char[] buffer = new char[4096];
			int count;
			while ((count = reader.read(buffer)) != -1)
				data.append(buffer, 0, count);
		} finally {
			reader.close();
		}
		lines = splitLines(data.toString());
	}

	/**
	 * Parses the given data instead of a file.
	 * 
	 * @param data the CSV data
	 * @param isData marks this constructor; the data is always taken as it is
	 */
	public CSVParser(String data, boolean isData) {
		this.filePath = null;
		lines = splitLines(data);
	}

	/**
	 * Splits at \n and drops every \r.
	 */
	private static String[] splitLines(String data) {
		return data.replace("\r", "").split("\n", -1); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	/**
	 * Returns the next line that is not blank.
	 * 
	 * @return the next line or null if there are no more lines
	 * @throws ParseException if the line has a syntax error; the next call goes on with the
	 *           following line
	 */
	public CSVLine getNextLine() throws ParseException {
		while (nextLine < lines.length) {
			String raw = lines[nextLine];
			nextLine++;
			if (raw.trim().length() == 0)
				continue;
			// the line number is 1-based
			return new CSVLine(filePath, nextLine, parseLine(raw, nextLine));
		}
		return null;
	}

	/**
	 * Splits one line into its elements.
	 */
	private Vector parseLine(String raw, int lineNumber) throws ParseException {
		Vector elements = new Vector();
		int length = raw.length();
		int i = 0;
		while (true) {
			while (i < length && Character.isWhitespace(raw.charAt(i)))
				i++;
			if (i < length && raw.charAt(i) == '"') {
				StringBuilder elem = new StringBuilder("\""); //$NON-NLS-1$
				boolean closed = false;
				i++;
				while (i < length && !closed) {
					char c = raw.charAt(i);
					if (c == '\\' && i + 1 < length) {
						char next = raw.charAt(i + 1);
						switch (next) {
						case 'n': elem.append('\n'); break;
						case 'r': elem.append('\r'); break;
						case 't': elem.append('\t'); break;
						case '\\': elem.append('\\'); break;
						case '"': elem.append('"'); break;
						default: elem.append(c).append(next); // unknown escapes are kept as they are
						}
						i += 2;
					} else if (c == '"') {
						closed = true;
						i++;
					} else {
						elem.append(c);
						i++;
					}
				}
				if (!closed)
					throw new ParseException(lineNumber, filePath, Messages.getString("CSVParser.0"), raw); //$NON-NLS-1$
				elem.append('"');
				while (i < length && Character.isWhitespace(raw.charAt(i)))
					i++;
				if (i < length && raw.charAt(i) != ',')
					throw new ParseException(lineNumber, filePath, Messages.getString("CSVParser.1") + (i + 1), raw); //$NON-NLS-1$
				elements.add(elem.toString());
			} else {
				int end = raw.indexOf(',', i);
				if (end == -1)
					end = length;
				elements.add(raw.substring(i, end).trim());
				i = end;
			}
			if (i >= length)
				return elements;
			// skip the comma
			i++;
		}
	}

	/**
	 * Returns true if the given string starts and ends with a quote.
	 */
	public static boolean isQuoted(String s) {
		return s.length() >= 2 && s.charAt(0) == '"' && s.charAt(s.length() - 1) == '"';
	}

	/**
	 * Removes the quotes of a quoted string. Any other string is returned unchanged.
	 */
	public static String stripQuotes(String s) {
		if (isQuoted(s))
			return s.substring(1, s.length() - 1);
		return s;
	}
}
