/*
 * Wraps an SWT Shell as a window component that scripts can close, maximize, minimize, normalize
 * and read the title of, and that records window-state changes as commands. Each operation first
 * checks access with assertEditable or assertReadable, then runs its shell calls inside an
 * SWTThreadSafeAction started with go(this, n) and a numeric operation code. The inner command
 * creator listens to shell and resize events and publishes CLOSE, MINIMIZE, MAXIMIZE or NORMALIZE.
 * It keeps the last maximized state it saw, so a resize records a command only when that state
 * changes.
 */
package telmenix.component.swt;

import telmenix.component.ComponentId;
import telmenix.component.ICommandCreator;
import telmenix.component.IWindow;
import telmenix.exception.ComponentException;
import telmenix.exception.InvalidOperationException;
import telmenix.model.recorder.IHTSCommandReceiver;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.events.ShellListener;
import org.eclipse.swt.widgets.Shell;

/**
 * An SWT window
 */
public class SWTShell extends SWTControl implements IWindow {
  /**
   * A command creator for shells
   */
  protected class ShellCommandCreator extends SWTControl.ControlCommandCreator implements
      ShellListener, ControlListener {

    /**
     * Last maximized state seen by shellActivated or controlResized; controlResized compares
     * against it to tell a maximize or restore from an ordinary resize.
     */
    private boolean maximized = false;

    /**
     * @param shell
     *          The shell
     * @param receiver
     *          The command receiver.
     */
    public ShellCommandCreator(SWTShell shell, IHTSCommandReceiver receiver) {
      super(shell, receiver);
      // This creator implements both ShellListener and ControlListener and passes itself to
      // addListener, so it receives the events handled below.
      addListener(this);
    }

    /**
     * @param e
     * @see ShellListener#shellActivated(ShellEvent)
     */
    public void shellActivated(ShellEvent e) {
      // Resyncs the stored state on activation, so the next resize is compared with the shell's
      // state at that moment.
      maximized = ((Shell) e.widget).getMaximized();
    }

    /**
     * @param e
     * @see ShellListener#shellClosed(ShellEvent)
     */
    public void shellClosed(ShellEvent e) {
      publishActionCommand("CLOSE", null, null);
    }

    /**
     * @param e
     * @see ShellListener#shellDeactivated(ShellEvent)
     */
    public void shellDeactivated(ShellEvent e) {
    }

    /**
     * @param e
     * @see ShellListener#shellDeiconified(ShellEvent)
     */
    public void shellDeiconified(ShellEvent e) {
      Shell shell = (Shell) e.widget;
      // A shell leaving the minimized state returns either maximized or normal, so the recorded
      // command names the state it came back to.
      publishActionCommand((shell.getMaximized() ? "MAXIMIZE" : "NORMALIZE"), null, null);
    }

    /**
     * @param e
     * @see ShellListener#shellIconified(ShellEvent)
     */
    public void shellIconified(ShellEvent e) {
      publishActionCommand("MINIMIZE", null, null);
    }

    /**
     * @param e
     * @see ControlListener#controlMoved(ControlEvent)
     */
    public void controlMoved(ControlEvent e) {

    }

    /**
     * @param e
     * @see ControlListener#controlResized(ControlEvent)
     */
    public void controlResized(ControlEvent e) {
      Shell shell = (Shell) e.widget;

      // Resizes while minimized publish nothing, but the stored state is still refreshed below.
      // Example: stored false, the user maximizes, the resize sees true, publishes MAXIMIZE and
      // stores true, and a later resize while still maximized publishes nothing.
      if (!shell.getMinimized()) {
        if (maximized != shell.getMaximized()) {
          publishActionCommand((shell.getMaximized() ? "MAXIMIZE" : "NORMALIZE"), null, null);
        }
      }
      maximized = shell.getMaximized();
    }

  }

  /**
   * @param component
   *          The underlying SWT Shell.
   * @param id
   *          The component id.
   */
  public SWTShell(Shell component, ComponentId id) {
    super(component, id);
  }

  /**
   * @return Returns the shell.
   */
  private Shell getShell() {
    return (Shell) getComponent();
  }

  /**
   * @see telmenix.component.IWindow#close()
   */
  public void close() throws ComponentException {
    assertEditable();
    SWTThreadSafeAction action = new SWTThreadSafeAction() {
      protected Object performAction() throws Throwable {
        // Without the SWT.CLOSE style bit the operation is rejected with
        // InvalidOperationException, using the same code 6 that is passed to go.
        if ((getShell().getStyle() & SWT.CLOSE) == 0) {
          throw new InvalidOperationException(SWTShell.this, 6, true);
        }
        getShell().close();
        return null;
      }
    };
    action.go(this, 6);
  }

  /**
   * @see telmenix.component.IWindow#maximize()
   */
  public void maximize() throws ComponentException {
    assertEditable();
    SWTThreadSafeAction action = new SWTThreadSafeAction() {
      protected Object performAction() throws Throwable {
        if ((getShell().getStyle() & SWT.MAX) == 0) {
          throw new InvalidOperationException(SWTShell.this, 7, true);
        }
        // Calls setMaximized only when the shell is not already maximized, so a repeated maximize
        // changes nothing.
        if (!getShell().getMaximized()) {
          getShell().setMaximized(true);
        }
        return null;
      }
    };
    action.go(this, 7);
  }

  /**
   * @see telmenix.component.IWindow#minimize()
   */
  public void minimize() throws ComponentException {
    assertEditable();
    SWTThreadSafeAction action = new SWTThreadSafeAction() {
      protected Object performAction() throws Throwable {
        if ((getShell().getStyle() & SWT.MIN) == 0) {
          throw new InvalidOperationException(SWTShell.this, 8, true);
        }
        if (!getShell().getMinimized()) {
          getShell().setMinimized(true);
        }
        return null;
      }
    };
    action.go(this, 8);
  }

  /**
   * @see telmenix.component.IWindow#normalize()
   */
  public void normalize() throws ComponentException {
    assertEditable();
    SWTThreadSafeAction action = new SWTThreadSafeAction() {
      protected Object performAction() throws Throwable {
        // The minimized state is checked first, so a shell that was minimized from maximized only
        // leaves the minimized state; a second normalize call is needed to clear maximized.
        if (getShell().getMinimized()) {
          getShell().setMinimized(false);
        } else if (getShell().getMaximized()) {
          getShell().setMaximized(false);
        }
        return null;
      }
    };
    action.go(this, 9);
  }

  /**
   * @see telmenix.component.IWindow#getText()
   */
  public String getText() throws ComponentException {
    assertReadable();

    SWTThreadSafeAction action = new SWTThreadSafeAction() {
      protected Object performAction() throws Throwable {
        return getShell().getText();
      }
    };

    return (String) action.go(this, 4);
  }

  /**
   * Get a command creator for listening to all the shell's swt events.
   */
  public ICommandCreator initCommandCreator(IHTSCommandReceiver receiver) {
    // Each call builds a new creator, and its constructor registers that creator's listeners.
    return new ShellCommandCreator(this, receiver);
  }
}
