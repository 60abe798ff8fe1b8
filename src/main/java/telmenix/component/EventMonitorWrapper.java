/*
 * Keeps, per component, a list of distinct listeners, and forgets a component once its last
 * listener is removed. getListeners first has the WindowMonitor's component finder run initCreator
 * on any object the subclass's isComponent accepts, then returns that object's list, or null when
 * none is registered.
 */
package telmenix.component;

import telmenix.util.WindowMonitor;

import java.util.HashMap;
import java.util.Vector;

/**
 * Class that links a component to a listener.
 * 
 *
 */
public abstract class EventMonitorWrapper {
	private HashMap componentToListenerMap = new HashMap();
	
	public void addListener(Object component, Object listener) {
		Vector listeners = (Vector)componentToListenerMap.get(component);
	
		if (listeners == null) {
			listeners = new Vector();
			listeners.add(listener);
			componentToListenerMap.put(component, listeners);
		}
		else {
			// Registering the same listener twice for one component is ignored.
			if (!listeners.contains(listener))
				listeners.add(listener);
		}
	}

	public void removeListener(Object component, Object listener) {
		Vector listeners = (Vector)componentToListenerMap.get(component);
		
		if (listeners != null) {
			listeners.remove(listener);
			// Forget the component once its last listener is gone
			if (listeners.isEmpty())
				componentToListenerMap.remove(component);
		}
	}
	
	protected abstract boolean isComponent(Object component);
	
	protected Vector getListeners(Object component) {
		if (isComponent(component)) {
			WindowMonitor.getInstance().getComponentFinder().initCreator(component);
		}
		return (Vector)componentToListenerMap.get(component);
	}
}
