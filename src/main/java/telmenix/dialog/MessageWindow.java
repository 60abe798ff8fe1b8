package telmenix.dialog;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;

/**
 * A message box shown while a script plays (MESSAGE and QUESTION commands).
 * open() does not block; the player's thread polls isClosed() until the user
 * (or a stop of the run) has closed the window, then reads the return code.
 */
public class MessageWindow extends MessageDialog {

	private volatile boolean closed = false;

	/**
	 * @see MessageDialog#MessageDialog(Shell, String, Image, String, int, String[], int)
	 */
	public MessageWindow(Shell parentShell, String dialogTitle,
			Image dialogTitleImage, String dialogMessage, int dialogImageType,
			String[] dialogButtonLabels, int defaultIndex) {
		super(parentShell, dialogTitle, dialogTitleImage, dialogMessage,
				dialogImageType, dialogButtonLabels, defaultIndex);
		setBlockOnOpen(false);
	}

	/**
	 * Closing by the window's close box answers SWT.DEFAULT, which matches no
	 * button; it is set before the window counts as closed.
	 */
	protected void handleShellCloseEvent() {
		setReturnCode(SWT.DEFAULT);
		close();
	}

	/**
	 * @see org.eclipse.jface.window.Window#close()
	 */
	public boolean close() {
		boolean ret = super.close();
		closed = true;
		return ret;
	}

	/**
	 * @return true once the window has been closed; may be called from any thread.
	 */
	public boolean isClosed() {
		return closed;
	}
}
