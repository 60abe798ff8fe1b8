package telmenix.util.swteventmonitor;

import org.eclipse.swt.widgets.Shell;

/**
 * Listener of the SWT top-level windows seen by {@link SWTEventMonitor}.
 */
public interface TopLevelWindowListener {

	/**
	 * Called the first time a shell is activated.
	 * 
	 * @param shell the shell
	 */
	public void newTopLevelWindowActivated(Shell shell);

	/**
	 * Called when a monitored shell is disposed.
	 * 
	 * @param shell the shell
	 */
	public void topLevelWindowDisposed(Shell shell);
}
