/*
 * Holds a script as an ordered Vector of HTS commands read from a file, and reports integrity and
 * structure problems through the error, warning and valid states of its base class. Each edit goes
 * through renumber(), which resets every command's index to its position, reruns the structure
 * parser over the whole list and notifies content listeners; the edit then marks the script
 * modified. save() writes one command per line, and discard() reloads the file. The script also
 * listens to the project's URF file and revalidates when that file reports state 0 with a false
 * value.
 */
package telmenix.model.script;

import telmenix.Messages;
import telmenix.app.Project;
import telmenix.component.ComponentId;
import telmenix.editors.BaseChangeable;
import telmenix.editors.Changeable;
import telmenix.exception.TelmeNixException;
import telmenix.exception.IntegrityException;
import telmenix.exception.ParseException;
import telmenix.listener.ContentChangeListener;
import telmenix.listener.StateChangeListener;
import telmenix.model.hts.command.HTSCleanup;
import telmenix.model.hts.command.HTSCommand;
import telmenix.model.hts.command.HTSComponentCommand;
import telmenix.model.hts.command.HTSDisable;
import telmenix.model.hts.command.HTSMessage;
import telmenix.model.hts.command.HTSQuestion;
import telmenix.model.hts.command.HTSStart;
import telmenix.model.hts.parser.HTSParser;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

/**
 * A script file of HTS commands. It registers with the project's URF file so it can revalidate
 * when that file changes, and that registration is removed by a successful delete() or when the
 * constructor fails to load the script.
 */
public class HTSScript extends BaseChangeable implements Script,
                                                         StateChangeListener {

  /**
   * Order is script order; after every renumber() each command's getIndex() equals its position
   * here.
   */
  private Vector commands;

  private String path;

  private Project project;

  public HTSScript(String scriptLocation, Project project) throws TelmeNixException {
    this.path = scriptLocation;
    this.project = project;
    // Registration happens before load(), so the catch below must undo it when loading throws;
    // otherwise the URF file would keep notifying a script that was never constructed.
    project.getURFFile().addStateChangeListener(this);
    try {
      load();
    } catch (TelmeNixException e) {
      project.getURFFile().removeStateChangeListener(this);
      throw e;
    }
  }

  public Vector getCommands() {
    // Adding to or removing from the returned Vector leaves the script's own list untouched, so
    // structural edits must use the methods below to keep indexes and structure in step.
    Vector ret = new Vector(commands.size());
    ret.addAll(commands);
    return ret;
  }

  public HTSCommand getCommand(int index) {
    return (HTSCommand) commands.elementAt(index);
  }

  public int getNumOfCommands() {
    return commands.size();
  }

  public String getName() {
    File f = new File(path);
    String fileName = f.getName();
    // Strips the last extension, so "/tests/login.hts" gives "login"; a file name with no dot
    // makes lastIndexOf return -1 and substring throw.
    return fileName.substring(0, fileName.lastIndexOf('.'));
  }

  public String getPath() {
    return path;
  }

  public boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }
    // Only the base names are compared, so scripts with the same name in different directories are
    // equal.
    if (obj instanceof HTSScript && obj != null) {
      return getName().equals(((HTSScript) obj).getName());
    }

    return false;
  }

  /**
   * Indexes are written before the structure pass and before listeners are notified, so both see
   * positions that match the list.
   */
  private void renumber() {
    for (int i = 0; i < commands.size(); i++) {
      getCommand(i).setIndex(i);
    }
    restructure();
    fireContentChange();
  }

  /**
   * A new parser is built on each call because the parser records the command count when it is
   * constructed.
   */
  private void restructure() {
    // parse the script to verify redundant blocks (while, loop, cleanup)
    new HTSScriptStructureParser(this).parse();
  }

  public void removeCommand(HTSCommand cmd) {
    commands.remove(cmd);
    renumber();
    setModified(true);
  }

  public void removeCommands(Collection cmds) {
    commands.removeAll(cmds);
    renumber();
    setModified(true);
  }

  public void addCommand(HTSCommand cmd) {
    addCommand(cmd, getNumOfCommands());
  }

  public void addCommand(HTSCommand cmd, int index) {
    commands.add(index, cmd);
    renumber();
    setModified(true);
  }

  public void addCommands(Collection cmds, int index) {
    commands.addAll(index, cmds);
    renumber();
    setModified(true);
  }

  public void moveCommand(HTSCommand cmd, int newIndex) {
    // Removal uses the stored index, so this depends on renumber() having kept indexes in step;
    // newIndex counts positions in the list after removal, so moving from 1 to 3 in five commands
    // leaves the command at final position 3.
    commands.remove(cmd.getIndex());
    commands.add(newIndex, cmd);
    renumber();
    setModified(true);
  }

  public void replaceId(ComponentId oldId, ComponentId newId) {
    // Each replacement removes and reinserts at the same position, so the list size and loop bound
    // stay the same, but every match causes two renumber passes and two content events.
    for (int i = 0; i < commands.size(); i++) {
      // a disabled command is renamed inside its DISABLE
      HTSCommand old = getCommand(i);
      HTSCommand orig = old instanceof HTSDisable ? ((HTSDisable) old).getOrigCommand() : old;
      if (orig instanceof HTSComponentCommand) {
        HTSComponentCommand cmd = (HTSComponentCommand) orig;
        if (cmd.getComponentId().equals(oldId)) {
          try {
            // removeCommand() renumbers only the commands still in the list, so getIndex() of the
            // removed command still holds the old position and the new command takes its place.
            // On a ParseException the command stays unchanged.
            HTSCommand newCmd = old == cmd ? cmd.replaceId(newId) : new HTSDisable(cmd.replaceId(newId));
            removeCommand(old);
            addCommand(newCmd, old.getIndex());
          } catch (ParseException e) {};
        }
      }
    }
  }

  /**
   * The first command that fails its integrity check sets the error and ends the check, so an
   * error hides any missing-start warning; the script becomes valid only when all commands pass
   * and a start command exists.
   */
  private void updateValidState() {
    for (int i = 0; i < getNumOfCommands(); i++) {
      try {
        getCommand(i).checkIntegrity(project, this);
      } catch (IntegrityException ex) {
        setError(Messages.getString("HTSScript.0")); //$NON-NLS-1$
        return;
      }
    }

    // check whether there is at least one start command and
    // show a warning if there is none
    boolean hasStart = false;
    for (int i = 0; i < getNumOfCommands(); i++) {
      if (getCommand(i) instanceof HTSStart) {
        hasStart = true;
        break;
      }
    }
    if (!hasStart) {
      setWarning(Messages.getString("HTSScript.1") //$NON-NLS-1$
                 + Messages.getString("HTSScript.2")); //$NON-NLS-1$
    } else {
      setValid();
    }
  }

  /**
   * A script counts as interactive when any command is a question or a message.
   */
  public boolean isInteractive() {
    for (int i = 0; i < commands.size(); i++) {
      if (commands.get(i) instanceof HTSQuestion
          || commands.get(i) instanceof HTSMessage) {
        return true;
      }
    }
    return false;
  }

  public boolean hasCleanup() {
    for (int i = 0; i < commands.size(); i++) {
      if (commands.get(i) instanceof HTSCleanup) {
        return true;
      }
    }
    return false;
  }

  private void load() throws TelmeNixException {
    HTSParser parser = null;
    try {
      parser = new HTSParser(path, project.getTestObject().getResolver());
    } catch (IOException e) {
      throw new TelmeNixException(Messages.getString("HTSScript.3") //$NON-NLS-1$
                               + path
                               + Messages.getString("HTSScript.4")); //$NON-NLS-1$
    }
    // Parsed commands are linked by the structure pass before validation, so validation sees loop
    // and while ends already assigned.
    commands = parser.parse();
    restructure();
    updateValidState();
  }

  public void save() throws TelmeNixException {
    // An unmodified script is never written, even if its file has since changed or disappeared.
    if (!isModified()) {
      return;
    }
    try {
      FileWriter writer = new FileWriter(path);
      try {
        for (Iterator it = commands.iterator(); it.hasNext();) {
          HTSCommand cmd = (HTSCommand) it.next();
          // Each command's toString() is its line in the file, ended with "\n" on every platform.
          writer.write(cmd.toString() + "\n"); //$NON-NLS-1$
        }
      } finally {
        writer.close();
      }
      // Revalidation and clearing the modified flag happen only after a successful write; on an
      // IOException the script stays modified.
      updateValidState();
      setModified(false);
    } catch (IOException ex) {
      throw new TelmeNixException(Messages.getString("HTSScript.6") //$NON-NLS-1$
                               + getName()
                               + Messages.getString("HTSScript.7")); //$NON-NLS-1$
    }
  }

  public void discard() throws TelmeNixException {
    if (!isModified()) {
      return;
    }
    // If reloading throws, the exception propagates before the flag is cleared, so the script
    // stays modified.
    load();
    fireContentChange();
    setModified(false);
  }

  public boolean delete() {
    boolean deleted = true;

    // A file that is already missing counts as deleted, so the listener is still removed.
    File f = new File(getPath());
    if (f.exists()) {
      deleted = f.delete();
    }
    if (deleted) {
      project.getURFFile().removeStateChangeListener(this);
    }
    return deleted;
  }

  public boolean rename(String newName) {
    boolean ret = false;
    File current = new File(path);
    // The renamed file stays in the same directory and always gets the ".hts" extension;
    // afterwards path holds the absolute path.
    File renamed = new File(current.getParent() + File.separator + newName
                            + ".hts"); //$NON-NLS-1$
    ret = current.renameTo(renamed);
    if (ret) {
      String oldName = getName();
      path = renamed.getAbsolutePath();
      // State listeners receive the old and new names, both derived from path as getName()
      // computes them.
      fireStateChange(2, oldName, getName());
    }
    return ret;
  }

  public synchronized void addContentChangeListener(ContentChangeListener listener) {
    addListener(listener);
  }

  public synchronized void removeContentChangeListener(ContentChangeListener listener) {
    removeListener(listener);
  }

  protected synchronized void fireContentChange() {
    // The listener list can hold other kinds of listeners; only content change listeners are
    // called.
    for (Iterator it = getListeners().iterator(); it.hasNext();) {
      Object listener = it.next();
      if (listener instanceof ContentChangeListener) {
        ((ContentChangeListener) listener).contentChanged(this);
      }
    }
  }

  public void stateChanged(Changeable changed,
                           int state,
                           Object oldValue,
                           Object newValue) {
    // Every other state, and state 0 with any value but false, is ignored.
    if (state == 0) {
      if (newValue.equals(Boolean.FALSE)) {
        // URF file has been saved, thus the content might be broken if
        // an ID was removed -> fire a content change event.
        updateValidState();
        fireContentChange();
      }
    }
  }
}
