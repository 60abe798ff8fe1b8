package telmenix.util;

import telmenix.component.ComponentFinder;
import telmenix.component.ComponentId;
import telmenix.component.EventMonitorWrapper;
import telmenix.component.MComponent;
import telmenix.exception.ComponentException;
import telmenix.exception.ComponentNotFoundException;
import telmenix.listener.TelmeNixTopLevelWindowListener;

import java.util.Vector;

/**
 * Keeps track of the top level windows of the application under test, finds
 * their components and routes the events of the components to the listeners of
 * the command creators. There is one instance in the process of the
 * application under test.
 */
public abstract class WindowMonitor {
	/**
	 * The singleton instance
	 */
	private static WindowMonitor instance = null;
	
	private ComponentFinder finder;
	
	/**
	 * Wrapper of the global event monitor; null if nothing is recorded
	 */
	private EventMonitorWrapper wrapper;
	
	/**
	 * Open top level windows, each held once
	 */
	private Vector windows = new Vector();
	
	private Vector windowListeners = new Vector();
	
	/**
	 * @param finder finder for the components of the windows
	 * @param wrapper wrapper of the global event monitor, or <code>null</code>
	 */
	protected WindowMonitor(ComponentFinder finder, EventMonitorWrapper wrapper) {
		this.finder = finder;
		this.wrapper = wrapper;
	}
	
	/**
	 * @return the singleton instance
	 */
	public static WindowMonitor getInstance() {
		return instance;
	}
	
	protected static void setInstance(WindowMonitor monitor) {
		instance = monitor;
	}
	
	public ComponentFinder getComponentFinder() {
		return finder;
	}
	
	/**
	 * Routes the events of the component to the listener, if events are monitored.
	 */
	public void addListener(Object component, Object listener) {
		if (wrapper != null)
			wrapper.addListener(component, listener);
	}
	
	public void removeListener(Object component, Object listener) {
		if (wrapper != null)
			wrapper.removeListener(component, listener);
	}
	
	/**
	 * Adds a top level window and tells the listeners about it, unless it is known already.
	 */
	protected void addWindow(Object window) {
		synchronized (windows) {
			if (windows.contains(window))
				return;
			windows.add(window);
		}
		Object[] listeners = windowListeners.toArray();
		for (int i = 0; i < listeners.length; i++) {
			((TelmeNixTopLevelWindowListener)listeners[i]).topLevelWindowCreated(window);
		}
	}
	
	/**
	 * Removes a top level window and tells the listeners about it, if it was known.
	 */
	protected void removeWindow(Object window) {
		synchronized (windows) {
			if (!windows.remove(window))
				return;
		}
		Object[] listeners = windowListeners.toArray();
		for (int i = 0; i < listeners.length; i++) {
			((TelmeNixTopLevelWindowListener)listeners[i]).topLevelWindowDestroyed(window);
		}
	}
	
	/**
	 * Adds a listener for the top level windows; it is told at once about the
	 * windows open already.
	 */
	public void addTopLevelWindowListener(TelmeNixTopLevelWindowListener listener) {
		Object[] open;
		synchronized (windows) {
			windowListeners.add(listener);
			open = windows.toArray();
		}
		for (int i = 0; i < open.length; i++) {
			listener.topLevelWindowCreated(open[i]);
		}
	}
	
	public void removeTopLevelWindowListener(TelmeNixTopLevelWindowListener listener) {
		windowListeners.remove(listener);
	}
	
	/**
	 * @param title a window title
	 * @return an open top level window with the given title, or <code>null</code>
	 */
	public Object getWindow(String title) {
		Object[] open = windows.toArray();
		for (int i = 0; i < open.length; i++) {
			if (title != null && title.equals(finder.getWindowTitle(open[i])))
				return open[i];
		}
		return null;
	}
	
	/**
	 * Finds the component with the given id in the open windows.
	 * @param id id of the component
	 * @return the wrapped component
	 * @throws ComponentNotFoundException if there is no such component
	 */
	public MComponent getMComponent(ComponentId id) throws ComponentException {
		Object window = getWindow(id.getWindowName());
		if (window == null)
			throw new ComponentNotFoundException(id);
		
		Object component = window;
		if (!"WINDOW".equals(id.getClassName())) { //$NON-NLS-1$
			component = finder.findComponent(window, id);
			if (component == null)
				throw new ComponentNotFoundException(id);
		}
		return finder.getResolver().getMComponent(component, id);
	}
}
