/*
 * Undoes ShellActivationHook's bookkeeping when a hooked shell is disposed: it detaches itself,
 * drops the shell from SWTEventMonitor.shells and fires the disposed event.
 */
package telmenix.util.swteventmonitor;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.Shell;

class ShellDisposeHook implements DisposeListener {
	final ShellActivationHook owner;
	
	private final Shell shell;
	
	ShellDisposeHook(ShellActivationHook o, Shell shell) {
		owner = o;
		this.shell = shell;
	}
	
	public void widgetDisposed(DisposeEvent event) {
		shell.removeDisposeListener(this);
		SWTEventMonitor.shells.remove(shell);
		SWTEventMonitor.fireTopLevelWindowEvent(shell, false);
	}
}
