/*
 * Keeps window geometry and window states, two reader paths and a language code in one lazily
 * created instance, backed by a CSV file of name/value lines. The constructor fills centered
 * defaults sized to the current display, then lets lines read from the file override them.
 * getPreferedValue and setPreferedValue map each name constant to one field, and save writes every
 * field back in the same line formats that readFile parses. Read and write errors are dropped
 * silently, so a missing or unreadable file leaves the defaults in place.
 */
package telmenix.app;

import telmenix.exception.ParseException;
import telmenix.util.CSVLine;
import telmenix.util.CSVParser;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Vector;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;

/**
 * <code>UserPreference</code> is responsible for managing all user's
 * preferences.
 */
public class UserPreferences {
	private final static String FILE_NAME = "user.prf"; //$NON-NLS-1$
	/**
	 * Shared by readFile and save; the constructor replaces it with "./user.prf" relative to the
	 * working directory, so only setFilePath called after getInstance changes where data is read
	 * and written.
	 */
	private static String FILE_PATH	= ""; //$NON-NLS-1$
	
	/**
	 * Each name constant is both the first CSV field of its stored line and the key accepted by
	 * getPreferedValue and setPreferedValue.
	 */
	public final static String PACKAGE_DLG_RECT		= "PACKAGE_DLG_RECT"; //$NON-NLS-1$
	public final static String PACKAGE_DLG_STATE	= "PACKAGE_DLG_STATE"; //$NON-NLS-1$
	public final static String SCRIPT_DLG_RECT		= "SCRIPT_DLG_RECT"; //$NON-NLS-1$
	public final static String SCRIPT_DLG_STATE		= "SCRIPT_DLG_STATE"; //$NON-NLS-1$
	public final static String MAIN_WND_RECT		= "MAIN_WND_RECT"; //$NON-NLS-1$
	public final static String MAIN_WND_STATE		= "MAIN_WND_STATE"; //$NON-NLS-1$
	
	/**
	 * Values held by the three state fields; setting any rectangle through setPreferedValue resets
	 * its matching state to NORMALIZED.
	 */
	public final static String STATE_WND_MAXIMIZED	= "MAXIMIZED"; //$NON-NLS-1$
	public final static String STATE_WND_NORMALIZED	= "NORMALIZED"; //$NON-NLS-1$
	
	public final static String PDF_READER_PATH		= "PDF_READER_PATH"; //$NON-NLS-1$
	public final static String HTML_READER_PATH		= "HTML_READER_PATH"; //$NON-NLS-1$
	public final static String LANGUAGE				= "LANGUAGE";	//$NON-NLS-1$
	
	private Rectangle mainWindowRect;
	private String mainWindowState;
	private Rectangle runPackageRect;
	private String runPackageState;
	private Rectangle runScriptRect;
	private String runScriptState;
	private String pdfReaderPath;
	private String htmlReaderPath;
	private String language_short;
	
	private static UserPreferences instance;
	
	/*
	 * Constructor
	 */
	private UserPreferences() {
		FILE_PATH	= "."+File.separatorChar+FILE_NAME;//$NON-NLS-1$
		initDefaults();
		readFile();
	}

	/**
	 * Get the singleton instance.
	 * 
	 * @return
	 */
	public static UserPreferences getInstance() {
		// Not synchronized; the first call builds the defaults and reads the file.
		if (instance == null)
			instance = new UserPreferences();
		return instance;
	}
	
	/**
	 * Set the file path.
	 * 
	 * @param path
	 */
	public static void setFilePath(String path) {
		// Works on the existing instance, so getInstance must have run first; fields missing from
		// the new file keep their present values, because readFile does not reset the defaults.
		FILE_PATH = path;
		
		instance.readFile();
	}
	
	/*
	 * Set defaults values.
	 */
	private void initDefaults() {
		// With the 800x600 fallback display, the main window becomes (0,0,800,600) and each
		// 640x640 dialog is cut to 640x600 at (80,0).
		Rectangle displayRect = getDisplayBounds();
		
		Point size = new Point(800, 600);
		mainWindowRect	= computePreferedRectangle(displayRect, size);
		mainWindowState = STATE_WND_NORMALIZED;
		
		size = new Point (640, 640);
		runPackageRect	= computePreferedRectangle(displayRect, size);
		runPackageState	= STATE_WND_NORMALIZED;
		
		size = new Point (640, 640);
		runScriptRect	= computePreferedRectangle(displayRect, size);
		runScriptState	= STATE_WND_NORMALIZED;
	}
	
	/*
	 * Bounds of the calling thread's display. Only the thread's own display is asked: in a child
	 * JVM the preferences are read on an RMI thread, where Display.getDefault() would fail or take
	 * the UI thread from an SWT application under test.
	 */
	private static Rectangle getDisplayBounds() {
		Display display = Display.getCurrent();
		return display != null ? display.getBounds() : new Rectangle(0, 0, 800, 600);
	}
	
	/*
	 * Read the preferences file.
	 */
	private void readFile() {
		// A parse or number error stops reading at that line; fields set by earlier lines keep
		// their new values and the rest keep their previous ones.
		try {
			Rectangle displayRect	= getDisplayBounds();
			CSVParser parser		= new CSVParser(FILE_PATH);
			CSVLine line;
			
			// The first element of each line selects a field; unknown names are ignored, and a
			// later line for the same name overrides an earlier one.
			while ((line = parser.getNextLine()) != null) {
				String valueName = line.getElement(0);
				if (valueName.equals(PACKAGE_DLG_RECT)) {
					// Stored rectangles pass through the display check, so a window saved on a
					// larger screen is sized to fit the current one.
					runPackageRect = computePreferedRectangle(displayRect, new Rectangle(getInt(line, 1), getInt(line, 2), getInt(line, 3), getInt(line, 4)) );
				} else if (valueName.equals(PACKAGE_DLG_STATE)) {
					runPackageState = line.getElement(1);
				} else if (valueName.equals(SCRIPT_DLG_RECT)) {
					runScriptRect	= computePreferedRectangle(displayRect, new Rectangle(getInt(line, 1), getInt(line, 2), getInt(line, 3), getInt(line, 4)) );
				} else if (valueName.equals(SCRIPT_DLG_STATE)) {
					runScriptState	= line.getElement(1);
				} else if (valueName.equals(MAIN_WND_RECT)) {
					mainWindowRect = computePreferedRectangle(displayRect, new Rectangle(getInt(line, 1), getInt(line, 2), getInt(line, 3), getInt(line, 4)) );
				} else if (valueName.equals(MAIN_WND_STATE)) {
					mainWindowState = line.getElement(1);
				} else if (valueName.equals(PDF_READER_PATH)) {
					// Paths and language were written quoted by save, so they are read unquoted;
					// state values are written and read bare.
					pdfReaderPath = line.getElementUnquoted(1);
				} else if (valueName.equals(HTML_READER_PATH)) {
					htmlReaderPath = line.getElementUnquoted(1);	
				} else if (valueName.equals(LANGUAGE)) {
					language_short = line.getElementUnquoted(1);
				}
			} 
		} catch (IOException e) {
		} catch (ParseException e) {
		} catch (NumberFormatException e) {
		}
	}
	
	/*
	 * Retrieve an int value.
	 */
	private int getInt(CSVLine line, int index) throws ParseException {
		// A non-numeric element throws NumberFormatException, which readFile catches.
		return Integer.parseInt(line.getElement(index));
	}
	
	/*
	 * Return a rectangle of the wished size, limited to the display and
	 * centered on it.
	 */
	private Rectangle computePreferedRectangle(Rectangle displayRect, Point wishedSize) {
		// Only the display's width and height are used, not its origin. Example: a 1024x768
		// display and a wished 800x600 give (112,84,800,600); a 640x480 display clamps the size to
		// 640x480 at (0,0).
		Rectangle prefered	= new Rectangle(0, 0, wishedSize.x, wishedSize.y);
		
		if (prefered.width>displayRect.width)
			prefered.width = displayRect.width;
		if (prefered.height>displayRect.height)
			prefered.height = displayRect.height;
		
		prefered.x	= (displayRect.width-prefered.width)/2;	
		prefered.y	= (displayRect.height-prefered.height)/2;
		
		return prefered;
	}

	/*
	 * Return the wished rectangle, limited to the display size and moved back
	 * when it starts beyond the display.
	 */
	private Rectangle computePreferedRectangle(Rectangle displayRect, Rectangle wishedRect) {
		// The stored origin is kept; only the size is clamped, and an origin past the right or
		// bottom edge moves to the display origin. Example: display (0,0,1024,768) and stored
		// (1500,100,900,900) give (0,100,900,768).
		Rectangle prefered	= new Rectangle(wishedRect.x, wishedRect.y, wishedRect.width, wishedRect.height);
		
		if (prefered.width>displayRect.width)
			prefered.width = displayRect.width;
		if (prefered.height>displayRect.height)
			prefered.height = displayRect.height;
		
		if (prefered.x > displayRect.x+displayRect.width)
			prefered.x = displayRect.x;
		
		if (prefered.y > displayRect.y+displayRect.height)
			prefered.y = displayRect.y;
		
		return prefered;
	}
	
	/**
	 * Get a preference value.
	 * 
	 * @param valueName
	 * @return
	 */
	public Object getPreferedValue(String valueName) {
		// Returns a Rectangle for the RECT names and a String otherwise; null for unknown names
		// and for paths or language never set.
		if (valueName.equals(PACKAGE_DLG_RECT))
			return runPackageRect;
		if (valueName.equals(PACKAGE_DLG_STATE))
			return runPackageState;
		if (valueName.equals(SCRIPT_DLG_RECT))
			return runScriptRect;
		if (valueName.equals(SCRIPT_DLG_STATE))
			return runScriptState;
		if (valueName.equals(MAIN_WND_RECT))
			return mainWindowRect;
		if (valueName.equals(MAIN_WND_STATE))
			return mainWindowState;
		if (valueName.equals(PDF_READER_PATH))
			return pdfReaderPath;
		if (valueName.equals(HTML_READER_PATH))
			return htmlReaderPath;
		if (valueName.equals(LANGUAGE))
			return language_short;
		return null;
	}

	/**
	 * Set a prefereed value.
	 * 
	 * @param valueName
	 * @param value
	 */
	public void setPreferedValue(String valueName, Object value) {
		// Setting a rectangle resets its state, so a caller storing both must set the rectangle
		// first and the state after. A value of the wrong type raises ClassCastException; unknown
		// names are ignored.
		if (valueName.equals(PACKAGE_DLG_RECT)) {
			runPackageRect	= (Rectangle)value;
			runPackageState	= STATE_WND_NORMALIZED;
		} else if (valueName.equals(PACKAGE_DLG_STATE)) {
			runPackageState	= (String)value;
		} else if (valueName.equals(SCRIPT_DLG_RECT)) {
			runScriptRect	= (Rectangle)value;
			runScriptState	= STATE_WND_NORMALIZED;
		} else if (valueName.equals(SCRIPT_DLG_STATE)) {
			runScriptState	= (String)value;
		} else if (valueName.equals(MAIN_WND_RECT)) {
			mainWindowRect	= (Rectangle)value;
			mainWindowState	= STATE_WND_NORMALIZED;
		} else if (valueName.equals(MAIN_WND_STATE)) {
			mainWindowState	= (String)value;
		} else if (valueName.equals(PDF_READER_PATH)) {
			pdfReaderPath	= (String)value;
		} else if (valueName.equals(HTML_READER_PATH)) {
			htmlReaderPath	= (String)value;
		} else if (valueName.equals(LANGUAGE)) {
			language_short	= (String)value;
		}
	}
	
	/**
	 * Save the current preferences.
	 */
	public void save() {		
		try {
			// Rewrites the whole file; close runs in finally so the file is released even when a
			// write fails, and the IOException is then dropped.
			FileWriter writer = new FileWriter(FILE_PATH);
			try {
			
				// The rectangle fields are set by initDefaults and never from null input in this
				// class, so these six lines are always written.
				writer.write(valueToLine(PACKAGE_DLG_RECT, runPackageRect).toString()+'\n');
				writer.write(valueToLine(PACKAGE_DLG_STATE, runPackageState,false).toString()+'\n');
			
				writer.write(valueToLine(SCRIPT_DLG_RECT, runScriptRect).toString()+'\n');
				writer.write(valueToLine(SCRIPT_DLG_STATE, runScriptState,false).toString()+'\n');
			
				writer.write(valueToLine(MAIN_WND_RECT, mainWindowRect).toString()+'\n');
				writer.write(valueToLine(MAIN_WND_STATE, mainWindowState,false).toString()+'\n');
			
				// Unset paths and language are left out, so reading the file back leaves those
				// fields null.
				if (pdfReaderPath != null)
					writer.write(valueToLine(PDF_READER_PATH, pdfReaderPath, true).toString()+'\n');
			
				if (htmlReaderPath != null)
					writer.write(valueToLine(HTML_READER_PATH, htmlReaderPath,true).toString()+'\n');
			
				if (language_short != null)
					writer.write(valueToLine(LANGUAGE, language_short,true).toString()+'\n');
			} finally {
				writer.close();
			}
		} catch (IOException e) {
		}
	}
	
	/*
	 * Create a line from a value. 
	 */
	private CSVLine valueToLine(String valueName, String str, boolean quote) {
		Vector v = new Vector(1);
		v.add(valueName);
		// The added quotes are what getElementUnquoted strips again in readFile.
		if (quote)
			v.add("\""+str+"\"");//$NON-NLS-1$ //$NON-NLS-2$
		else
			v.add(str);
		return new CSVLine(v);
	}
	
	/*
	 * Convert a Rectangle value in a CSVLine.
	 */
	private CSVLine valueToLine(String valueName, Rectangle value) {
		// Produces name, x, y, width, height, the order readFile reads back through getInt at
		// indexes 1 to 4.
		Vector v = new Vector(5);
		v.add(valueName);
		v.add(""+value.x);//$NON-NLS-1$
		v.add(""+value.y);//$NON-NLS-1$
		v.add(""+value.width);//$NON-NLS-1$
		v.add(""+value.height);//$NON-NLS-1$
		return new CSVLine(v);
	}
}
