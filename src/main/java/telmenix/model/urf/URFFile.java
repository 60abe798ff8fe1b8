/*
 * Keeps the set of component ids recorded for the application under test, read from and written to
 * a three-column CSV file holding name, class name and window name. Each mutator fires a content
 * change and sets the modified flag only when the set actually changed, so adding a present id or
 * removing an absent one causes no event. addIds rewrites ids of the main window to the "MAIN"
 * window name before storing them. save() and discard() do nothing unless the set is modified.
 */
package telmenix.model.urf;

import telmenix.Messages;
import telmenix.app.TelmeNixApp;
import telmenix.component.ComponentId;
import telmenix.editors.BaseChangeable;
import telmenix.exception.TelmeNixException;
import telmenix.listener.ContentChangeListener;
import telmenix.util.CSVLine;
import telmenix.util.CSVParser;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

public class URFFile extends BaseChangeable {

  /**
   * A HashSet collapses duplicate ids, and its iteration order, not insertion order, decides the
   * line order of the saved file.
   */
  private HashSet ids = new HashSet();

  private String filePath;

  public URFFile(String filePath) throws TelmeNixException {
    this.filePath = filePath;
    load();
  }

  public Vector getIds() {
    return new Vector(ids);
  }

  public boolean removeId(ComponentId id) {
    boolean ret = ids.remove(id);
    if (ret) {
      fireContentChange();
      setModified(true);
    }
    return ret;
  }

  /**
   * A batch produces at most one content event, however many ids it removes.
   */
  public void removeIds(Collection toRemove) {
    boolean removed = false;
    for (Iterator iter = toRemove.iterator(); iter.hasNext();) {
      if (ids.remove(iter.next())) {
        removed = true;
      }
    }
    if (removed) {
      fireContentChange();
      setModified(true);
    }
  }

  public boolean addId(ComponentId id) {
    boolean ret = ids.add(id);
    if (ret) {
      fireContentChange();
      setModified(true);
    }
    return ret;
  }

  public void addIds(Collection toAdd) {
    boolean added = false;
    for (Iterator iter = toAdd.iterator(); iter.hasNext();) {
      // Every element must be a ComponentId, or this cast throws partway through, after earlier
      // ids were already added without an event.
      ComponentId id = (ComponentId ) iter.next();
      // Check for the main window and translate its id to the wildcard
      // identifier. This is necessary because at the time
      // the test target is started the window title may
      // be something like 'myapp.exe' and after the title has changed
      // to something like 'myapp - perform this action perform that action'
      // translating the a main window id to a wildcard is necessary in order
      // to work.
      String mainWindowTitle = TelmeNixApp.getInstance().getInput()
          .getTestObject().getMainWindow();
      // For main window title "myapp.exe", id ("OK", "BUTTON", "myapp.exe") becomes ("OK",
      // "BUTTON", "MAIN"), and the window itself, ("x", "WINDOW", "myapp.exe"), becomes ("MAIN",
      // "WINDOW", "MAIN").
      if (id.getWindowName().equals(mainWindowTitle)) {
        if (id.getClassName().equals("WINDOW")) { //$NON-NLS-1$
          id = new ComponentId("MAIN", id.getClassName(), "MAIN"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        } else {
          id = new ComponentId(id.getName(), id.getClassName(), "MAIN"); //$NON-NLS-1$
        }
      }
      if (ids.add(id)) {
        added = true;
      }
    }
    if (added) {
      fireContentChange();
      setModified(true);
    }
  }

  public boolean containsId(ComponentId id) {
    return ids.contains(id);
  }

  private void load() throws TelmeNixException {
    // The set is reset first, so a reload from discard() drops unsaved additions as well as
    // restoring removed ids.
    ids = new HashSet();
    CSVParser parser = null;
    try {
      parser = new CSVParser(filePath);
    } catch (FileNotFoundException e) {
      try {
        // create URF file if it doesn't exists yet
        File f = new File(filePath);
        // A missing file is created empty, so a new project starts with an empty set instead of
        // failing.
        f.createNewFile();
        parser = new CSVParser(filePath);
      } catch (IOException e2) {
        throw new TelmeNixException(Messages.getString("URFFile.0")); //$NON-NLS-1$
      }
    } catch (IOException e) {
      throw new TelmeNixException(Messages.getString("URFFile.1")); //$NON-NLS-1$
    }
    CSVLine line;
    while ((line = parser.getNextLine()) != null) {
      // Only the name and window columns are unquoted, matching save(), which quotes only those
      // two.
      ids.add(new ComponentId(line.getElementUnquoted(0),
                              line.getElement(1),
                              line.getElementUnquoted(2)));
    }
  }

  public void discard() throws TelmeNixException {
    if (!isModified()) {
      return;
    }
    load();
    fireContentChange();
    setModified(false);
  }

  public void save() throws TelmeNixException {
    if (!isModified()) {
      return;
    }
    try {
      FileWriter writer = new FileWriter(filePath);
      try {
        for (Iterator it = ids.iterator(); it.hasNext();) {
          ComponentId id = (ComponentId) it.next();
          Vector elements = new Vector(3);
          elements.add("\"" + id.getName() + "\""); //$NON-NLS-1$ //$NON-NLS-2$
          elements.add(id.getClassName());
          elements.add("\"" + id.getWindowName() + "\""); //$NON-NLS-1$ //$NON-NLS-2$
          CSVLine line = new CSVLine(elements);
          writer.write(line.toString() + "\n"); //$NON-NLS-1$
        }
      } finally {
        writer.close();
      }
    } catch (IOException ex) {
      throw new TelmeNixException(Messages.getString("URFFile.7")); //$NON-NLS-1$
    }

    // Reached only when every line was written, so a failed save leaves the file marked modified.
    setModified(false);
  }

  public String getName() {
    return Messages.getString("URFFile.8"); //$NON-NLS-1$
  }

  public synchronized void addContentChangeListener(ContentChangeListener listener) {
    addListener(listener);
  }

  public synchronized void removeContentChangeListener(ContentChangeListener listener) {
    removeListener(listener);
  }

  protected synchronized void fireContentChange() {
    for (Iterator it = getListeners().iterator(); it.hasNext();) {
      Object listener = it.next();
      if (listener instanceof ContentChangeListener) {
        ((ContentChangeListener) listener).contentChanged(this);
      }
    }
  }
}
