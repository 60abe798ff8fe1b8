/*
 * Shows the command's text in an information window on the run dialog's shell and blocks the
 * script until the window is closed. execute creates the window inside an SWTThreadSafeAction and
 * then polls the shared msgWnd field. reset closes any open window through the same mechanism,
 * which also ends that polling.
 */
package telmenix.model.hts.command;

import telmenix.Messages;
import telmenix.app.TelmeNixApp;
import telmenix.component.swt.SWTThreadSafeAction;
import telmenix.dialog.MessageWindow;
import telmenix.exception.ComponentException;
import telmenix.exception.ExecutionException;
import telmenix.exception.ParseException;
import telmenix.rmi.HTSPlayer;
import telmenix.rmi.IHTSPlayer;
import telmenix.util.CSVLine;
import telmenix.util.Snooze;

import org.eclipse.swt.SWT;

public class HTSMessage extends HTSCommand {
  // 引数の解析結果を保持する。
  private String message;
  /**
   * Shared by execute and reset; it holds the most recently opened window.
   */
  private MessageWindow msgWnd;

  public HTSMessage(CSVLine line) throws ParseException {
    super(line);
    message = getParamUnquoted(0, Messages.getString("HTSMessage.0")); //$NON-NLS-1$
    assertParamSize(1);
  }

  public void execute(IHTSPlayer player) throws ExecutionException {
    // The window is built inside the action passed to go(), as SWT requires widgets to be made on
    // its UI thread.
    SWTThreadSafeAction action = new SWTThreadSafeAction() {
      public Object performAction() throws Throwable {
        msgWnd = new MessageWindow(((HTSPlayer) player).getRunDlgShell(), 
            Messages.getString("HTSMessage.1"), TelmeNixApp.getInstance().getImage("gator.gif"), //$NON-NLS-1$ //$NON-NLS-2$
            message, SWT.ICON_INFORMATION, new String[] {
              Messages.getString("HTSMessage.2")}, 0); //$NON-NLS-1$
        msgWnd.open();
        // Brings the window to the front so it is not hidden behind other windows.
        msgWnd.getShell().forceActive();
        return msgWnd;
      }
    };
    try {
      action.go();
    } catch (ComponentException e) {
      // A failure to show the window fails the step with the component's message.
      throw new ExecutionException(this, e.getMessage());
    }
    // 閉じられるまで待つ。
    while (!msgWnd.isClosed()) {
      // Polls until the window reports itself closed, either by the user or through reset.
      new Snooze(100);
    }
  }

  /**
   * Closes any window still open so that a waiting execute can return; failures are ignored.
   */
  public void reset() {
    SWTThreadSafeAction action = new SWTThreadSafeAction() {
      public Object performAction() throws Throwable {
        if (msgWnd != null) {
          msgWnd.close();
        }
        return null;
      }
    };
    try {
      action.go();
    } catch (ComponentException e) {
      // ignore
    }
  }

  public Object clone() {
    try {
      return new HTSMessage((CSVLine) line.clone());
    } catch (ParseException e) {
      return null;
    }
  }
}
