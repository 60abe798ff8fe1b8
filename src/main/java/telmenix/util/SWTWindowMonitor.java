package telmenix.util;

import telmenix.component.ComponentResolver;
import telmenix.component.swt.SWTComponentFinder;
import telmenix.component.swt.SWTEventMonitorWrapper;
import telmenix.model.recorder.IHTSCommandReceiver;
import telmenix.util.swteventmonitor.SWTEventMonitor;
import telmenix.util.swteventmonitor.TopLevelWindowListener;

import java.util.Vector;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swt.widgets.Widget;

/**
 * A {@link WindowMonitor}, which is specialized for tracking SWT shells, and which is able to
 * create a {@link SWTComponentFinder} and {@link SWTEventMonitorWrapper} instance.
 * <p>
 * It learns of the shells through {@link SWTEventMonitor}, so it touches no display before the
 * application has made its own.
 */
public class SWTWindowMonitor extends WindowMonitor implements TopLevelWindowListener {

	/**
	 * The event wrapper; null if no command receiver is given
	 */
	private SWTEventMonitorWrapper wrapper;

	/**
	 * Creates a new {@link SWTWindowMonitor}, which is connected to the given
	 * {@link IHTSCommandReceiver}
	 * 
	 * @param resolver resolver used by the component finder
	 * @param receiver command receiver; if null, no event monitor wrapper is used
	 */
	protected SWTWindowMonitor(ComponentResolver resolver, IHTSCommandReceiver receiver) {
		this(new SWTComponentFinder(resolver, receiver), receiver != null ? new SWTEventMonitorWrapper() : null);
	}

	private SWTWindowMonitor(SWTComponentFinder finder, SWTEventMonitorWrapper wrapper) {
		super(finder, wrapper);
		this.wrapper = wrapper;
		// register ourselves to capture all shells
		SWTEventMonitor.addTopLevelWindowListener(this);

		// handle the shells already active; a copy, since the monitor's set is live
		Vector shells = new Vector(SWTEventMonitor.getTopLevelWindows());
		for (int i = 0; i < shells.size(); i++) {
			final Shell shell = (Shell)shells.get(i);
			if (this.wrapper != null) {
				shell.getDisplay().syncExec(new Runnable() {
					public void run() {
						SWTWindowMonitor.this.wrapper.hookDisplay(shell.getDisplay());
					}
				});
			}
			addWindow(shell);
		}
	}

	/**
	 * Creates a new singleton instance of this class
	 */
	public static void createInstance(ComponentResolver resolver, IHTSCommandReceiver receiver) {
		setInstance(new SWTWindowMonitor(resolver, receiver));
	}

	/**
	 * Returns the shell of a widget. Must be called in the UI thread.
	 * 
	 * @param widget a widget
	 * @return the shell the widget belongs to, or null
	 */
	public static Shell getShell(Widget widget) {
		if (widget instanceof Control)
			return ((Control)widget).getShell();
		if (widget instanceof Menu)
			return ((Menu)widget).getShell();
		if (widget instanceof MenuItem)
			return getShell(((MenuItem)widget).getParent());
		if (widget instanceof ToolItem)
			return getShell(((ToolItem)widget).getParent());
		if (widget instanceof TreeItem)
			return getShell(((TreeItem)widget).getParent());
		if (widget instanceof TableItem)
			return getShell(((TableItem)widget).getParent());
		if (widget instanceof TabItem)
			return getShell(((TabItem)widget).getParent());
		if (widget instanceof ScrollBar)
			return getShell(((ScrollBar)widget).getParent());
		return null;
	}

	/**
	 * Called in the UI thread when a shell is activated the first time.
	 */
	public void newTopLevelWindowActivated(Shell shell) {
		if (wrapper != null) {
			wrapper.hookDisplay(shell.getDisplay());
		}
		addWindow(shell);
	}

	public void topLevelWindowDisposed(Shell shell) {
		removeWindow(shell);
	}
}
