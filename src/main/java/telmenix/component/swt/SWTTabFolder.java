package telmenix.component.swt;

import telmenix.Messages;
import telmenix.component.ComponentId;
import telmenix.component.ICommandCreator;
import telmenix.component.ITabFolder;
import telmenix.exception.ComponentException;
import telmenix.model.recorder.IHTSCommandReceiver;

import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

/**
 * A tab folder component.
 */
public class SWTTabFolder extends SWTControl implements ITabFolder {
  /**
   * A command creator for tab folders
   */
  protected class TabFolderCommandCreator extends ControlCommandCreator implements
      SelectionListener {

    /**
     * @param tab
     *          The component to wrap
     * @param receiver
     *          The command receiver.
     */
    public TabFolderCommandCreator(SWTTabFolder tab, IHTSCommandReceiver receiver) {
      super(tab, receiver);
      addListener(this);
    }

    /**
     * @param e
     *          The selection event.
     * @see SelectionListener#widgetSelected(SelectionEvent)
     */
    public void widgetSelected(SelectionEvent e) {
      TabFolder tab = (TabFolder) e.widget;
      int selection = tab.getSelectionIndex();
      // getSelectionIndex gives -1 when no tab is selected. Nothing is recorded in that case.
      if (selection != -1) {
        Vector subitemPath = new Vector(1);
        // The tab is recorded by position, for example "2", not by title, so replay selects by
        // index even if titles change.
        subitemPath.add(new StringBuilder().append(selection).toString());
        publishActionCommand("SELECT", null, subitemPath);
      }
    }

    /**
     * @param e
     *          Not used.
     * @see SelectionListener#widgetDefaultSelected(SelectionEvent)
     */
    public void widgetDefaultSelected(SelectionEvent e) {
    }

    /**
     * @see telmenix.component.swt.SWTControl.ControlCommandCreator#getTestCommands()
     */
    public Vector getTestCommands() {
      Vector commands = super.getTestCommands();

      try {
        // Retrieve and test the text of the tabfolder.
        Vector values = new Vector(1);
        String txt = ((ITabFolder) getMComponent()).getText();
        values.add('"' + txt + '"');
        commands.add(createTestCommand("TEXT", values, null));
      } catch (ComponentException e) {
        // Do nothing
      }

      try {
        // Retrieve and test the no. children of the tab folder.
        Vector values = new Vector(1);
        // Each property is fetched separately, so a failed item count still leaves the TEXT test
        // command.
        int num = ((ITabFolder) getMComponent()).getItemCount();
        values.add(new StringBuilder().append(num).toString());
        commands.add(createTestCommand("ITEMCOUNT", values, null));
      } catch (ComponentException e) {
        // Do nothing
      }

      return commands;
    }
  }

  /**
   * @param component
   *          The tab folder to wrap
   * @param id
   *          Its id.
   */
  public SWTTabFolder(TabFolder component, ComponentId id) {
    super(component, id);
  }

  /**
   * @return The tab folder
   */
  private TabFolder getTabFolder() {
    return (TabFolder) getComponent();
  }

  /**
   * Throw an error if we try and select an invalid sub item
   * 
   * @param index
   *          The index of the item
   * @throws ComponentException
   *           on error.
   */
  private void assertSubitem(final int index) throws ComponentException {
    SWTThreadSafeAction action = new SWTThreadSafeAction() {

      /**
       * @see telmenix.component.swt.SWTThreadSafeAction#performAction()
       */
      protected Object performAction() throws Throwable {
        // Valid indexes run from 0 to count - 1. For example, with 3 tabs an index of 5 reports 5
        // and the upper bound 2. An empty folder uses a separate message because it has no valid
        // range.
        if ((index < 0) || (index >= getTabFolder().getItemCount())) {
          int count = getTabFolder().getItemCount();
          if (count > 0) {
            throw new ComponentException(Messages.getString("SWTTabFolder.2") + index
                + Messages.getString("SWTTabFolder.3") + (count - 1));
          }
          throw new ComponentException(Messages.getString("SWTTabFolder.4") + index
              + Messages.getString("SWTTabFolder.5"));
        }
        return null;
      }
    };

    action.go();
  }

  /**
   * Find the index of the tab
   * 
   * @param text
   *          The text of the tab
   * @return The index
   */
  private int findItem(final String text) throws ComponentException {
    SWTThreadSafeAction action = new SWTThreadSafeAction() {

      /**
       * @see telmenix.component.swt.SWTThreadSafeAction#performAction()
       */
      protected Object performAction() throws Throwable {
        // This calls the outer getItemCount, which runs its own thread-safe action from inside
        // this one. The comparison is exact and case-sensitive, and with duplicate titles the
        // lowest index wins.
        for (int i = 0; i < getItemCount(); i++) {
          if (getTabFolder().getItem(i).getText().equals(text)) {
            return new Integer(i);
          }
        }
        // Reached only when no tab has exactly this title.
        throw new ComponentException(Messages.getString("SWTTabFolder.6") + text
            + Messages.getString("SWTTabFolder.7"));
      }

    };
    return ((Integer) action.go()).intValue();
  }

  /**
   * @see telmenix.component.ITabFolder#select(int)
   */
  public void select(final int index) throws ComponentException {
    assertEditable();
    assertSubitem(index);

    SWTThreadSafeAction action = new SWTThreadSafeAction() {

      /**
       * @see telmenix.component.swt.SWTThreadSafeAction#performAction()
       */
      protected Object performAction() throws Throwable {
        // The Selection event is sent explicitly so that listeners on the folder run as they would
        // for a user click, with the chosen TabItem as the event item.
        getTabFolder().setSelection(index);
        Event event = new Event();
        event.item = getTabFolder().getItem(index);
        // Only the low 32 bits of the millisecond clock fit in event.time, so the value wraps.
        event.time = (int) System.currentTimeMillis();
        getTabFolder().notifyListeners(SWT.Selection, event);
        return null;
      }
    };
    action.go(this, 11);

  }

  /**
   * @see telmenix.component.ITabFolder#select(java.lang.String)
   */
  public void select(String title) throws ComponentException {
    // The title is resolved before any editability check, so an unknown title is reported first.
    // The index then goes through the same checks as select(int).
    select(findItem(title));
  }

  /**
   * @see telmenix.component.ITabFolder#getText()
   */
  public String getText() throws ComponentException {
    assertReadable();

    SWTThreadSafeAction action = new SWTThreadSafeAction() {

      /**
       * @see telmenix.component.swt.SWTThreadSafeAction#performAction()
       */
      protected Object performAction() throws Throwable {
        TabItem[] items = getTabFolder().getSelection();
        // With no selected tab this returns "" rather than failing. Otherwise it returns the text
        // of the first selected item.
        if (items.length == 0) {
          return ""; //$NON-NLS-1$
        }
        return items[0].getText();
      }

    };

    return (String) action.go(this, 4);
  }

  /**
   * @see telmenix.component.ITabFolder#getText(int)
   */
  public String getText(final int index) throws ComponentException {
    assertReadable();
    assertSubitem(index);

    SWTThreadSafeAction action = new SWTThreadSafeAction() {

      /**
       * @see telmenix.component.swt.SWTThreadSafeAction#performAction()
       */
      protected Object performAction() throws Throwable {
        return getTabFolder().getItem(index).getText();
      }

    };

    return (String) action.go(this, 4);
  }

  /**
   * @see telmenix.component.ITabFolder#getItemCount()
   */
  public int getItemCount() throws ComponentException {
    SWTThreadSafeAction action = new SWTThreadSafeAction() {

      /**
       * @see telmenix.component.swt.SWTThreadSafeAction#performAction()
       */
      protected Object performAction() throws Throwable {
        return new Integer(getTabFolder().getItemCount());
      }

    };

    // Unlike getText, this makes no readability check, so findItem can count items through it.
    return ((Integer) action.go(this, 22)).intValue();
  }

  /**
   * Get a command creator for listening to all the tab folder's swt events.
   */
  public ICommandCreator initCommandCreator(IHTSCommandReceiver receiver) {
    return new TabFolderCommandCreator(this, receiver);
  }
}
