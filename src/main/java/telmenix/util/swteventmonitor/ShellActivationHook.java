/*
 * Attaches the monitor's shared callbacks to a shell the first time it is activated and records it
 * as a top-level window. Internal.newShellInstance adds this hook; shellActivated removes it,
 * wires the callbacks, adds the shell to SWTEventMonitor.shells, fires the created event and
 * installs a ShellDisposeHook for cleanup.
 */
package telmenix.util.swteventmonitor;

import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.widgets.Shell;

/**
 * Class ShellActivationHook add necessary listeners to receive all events in the
 * shell
 *
 */
class ShellActivationHook extends ShellAdapter {

	private final Shell shell;

	ShellActivationHook(Shell shell) {
		this.shell = shell;
	}

    /**
     * add the necessary listeners to receive all events in the shell
     * {@inheritDoc}
     */
	public void shellActivated(ShellEvent e) {
		// Removing itself first makes this run once per shell, so later activations do not attach
		// the callbacks again.
		shell.removeShellListener(this);

		shell.addDisposeListener(SWTEventMonitor.Internal.callBackDisposeListener);
		shell.addControlListener(SWTEventMonitor.Internal.callBackControlListener);
		shell.addFocusListener(SWTEventMonitor.Internal.callBackFocusListener);
		shell.addHelpListener(SWTEventMonitor.Internal.callBackHelpListener);
		shell.addKeyListener(SWTEventMonitor.Internal.callBackKeyListener);
		shell.addMouseListener(SWTEventMonitor.Internal.callBackMouseListener);
		shell.addMouseMoveListener(SWTEventMonitor.Internal.callBackMouseMoveListener);
		shell.addMouseTrackListener(SWTEventMonitor.Internal.callBackMouseTrackListener);
		shell.addPaintListener(SWTEventMonitor.Internal.callBackPaintListener);
		shell.addTraverseListener(SWTEventMonitor.Internal.callBackTraverseListener);
		shell.addShellListener(SWTEventMonitor.Internal.callBackShellListener);

		SWTEventMonitor.shells.add(shell);
		SWTEventMonitor.fireTopLevelWindowEvent(shell, true);

		// Added only after the created event, so a disposed event fires only for a shell that was
		// announced.
		shell.addDisposeListener(new ShellDisposeHook(this, shell));
	}
	
}
