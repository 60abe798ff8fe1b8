package telmenix.util;

import telmenix.Messages;
import telmenix.editors.TelmeNixCloneable;
import telmenix.exception.ParseException;

import java.io.Serializable;
import java.util.Vector;

/**
 * This is container class, which is responsible for holding CSV data from one
 * single line.
 */
public class CSVLine implements Serializable, TelmeNixCloneable {

  /** The actual data from this line */
  private Vector elements;

  /** Line number in the source file, which denotes the beginning of this line */
  private int lineNumber;

  /** Path to file where this CSV line originates from */
  private String filePath;

  /**
   * Creates a new line
   * 
   * @param filePath path to file where this CSV line originates from
   * @param lineNumber Line number in the source file, where this element begins
   * @param elements elements that belong to this line
   */
  public CSVLine(String filePath, int lineNumber, Vector elements) {
    this.filePath = filePath;
    this.lineNumber = lineNumber;
    this.elements = elements;
  }

  /**
   * Creates a new line with no assigned lineNumber and no file path.
   */
  public CSVLine(Vector elements) {
    this.filePath = null;
    this.lineNumber = -1;
    this.elements = elements;
  }

  /**
   * Returns an element from this line at the given index
   * 
   * @param index Index position of the element to be returned
   * @return Element (as String)
   */
  public String getElement(int index) throws ParseException {
    try {
      return (String) elements.get(index);
    } catch (Throwable e) { // any failure is reported as a parse error
      // Any failure, including an index out of range or a non-String element, becomes a
      // ParseException. The message gives the 1-based position, so index 0 is reported as 1.
      throw new ParseException(this, new StringBuilder(String.valueOf(Messages.getString("CSVLine.0"))).append(index + 1)
          .append(Messages.getString("CSVLine.1")).toString());
    }
  }

  /**
   * Returns the specified element from this csv line in unquoted form
   * @param index
   * @return the specified element from this csv line in unquoted form
   * @throws ParseException
   */
  public String getElementUnquoted(int index) throws ParseException {
    return CSVParser.stripQuotes(getElement(index));
  }

  /**
   * Returns the number of elements which are contained in this CSV line instance
   * 
   * @return the number of elements which are contained in this CSV line
   *         instance
   */
  public int getNumOfElements() {
    return elements.size();
  }

  /**
   * Returns the file from which the CSV line was derived
   * 
   * @return the file for which is associated with this CSV line
   */
  public String getFilePath() {
    return filePath;
  }

  /**
   * Returns line number within the original file where this line was derived
   * from.
   * 
   * @return line number within the original file where this line was derived
   *         from.
   */
  public int getLineNumber() {
    return lineNumber;
  }

  /*
   * (non-Javadoc)
   * @see telmenix.editors.TelmeNixCloneable#clone()
   */
  public Object clone() {
    // The copy shares the element objects and loses the file path and line number, which becomes
    // -1.
    CSVLine ret = new CSVLine(new Vector(elements));
    return ret;
  }

  public String toString() {
    try {
      String escaped = "";
      for (int i = 0; i < elements.size(); i++) {
        String elem = getElement(i);
        // Only quoted elements are re-escaped; unquoted ones are written unchanged.
        if (CSVParser.isQuoted(elem)) {
          elem = CSVParser.stripQuotes(elem);

          // Backslashes are doubled first so the backslashes added by the later replacements are
          // not doubled again. For example, a"b\c becomes "a\"b\\c".
          elem = elem.replaceAll("\\\\", "\\\\\\\\"); // as \\ in substitute string means literal backslash...
          elem = elem.replaceAll("\"", "\\\\\"");
          // The regex \n matches a real newline, which is written as a backslash followed by n. \r
          // and \t are handled the same way.
          elem = elem.replaceAll("\\n", "\\\\n"); // as \ is special escape character in the sub-expression, we need to double it up.
          elem = elem.replaceAll("\\r", "\\\\r");
          elem = elem.replaceAll("\\t", "\\\\t");
          elem = '"' + elem + '"';
        }
        escaped += elem;
        if (i != (elements.size() - 1)) {
          escaped += ", "; // we're only adding the "," if we're not the last element.
        }
      }
      return escaped;
    } catch (ParseException e) {
      // One unreadable element yields an empty string for the whole line.
      return "";
    }
  }
}
