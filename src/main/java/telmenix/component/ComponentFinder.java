package telmenix.component;

import telmenix.exception.ComponentException;
import telmenix.model.recorder.IHTSCommandReceiver;

import java.util.HashMap;
import java.util.Vector;

/**
 * Finds the components of a window and gives their ids. While a script is
 * recorded, it also gives every component that sends an event its command
 * creator.
 */
public abstract class ComponentFinder {
	/**
	 * Type of components that have no type of their own
	 */
	private final static String TYPE_COMPONENT = "COMPONENT"; //$NON-NLS-1$
	
	/**
	 * Type of top level windows
	 */
	protected final static String TYPE_WINDOW = "WINDOW"; //$NON-NLS-1$
	
	private ComponentResolver resolver;
	
	private NamingStrategy namingStrategy;
	
	/**
	 * Receiver of the recorded commands; null if nothing is recorded
	 */
	private IHTSCommandReceiver receiver;
	
	/**
	 * Maps each component to its command creator
	 */
	private HashMap creators = new HashMap();
	
	/**
	 * @param resolver resolver for the components' types and wrappers
	 * @param namingStrategy gives the components' names
	 * @param receiver receiver of recorded commands, or <code>null</code>
	 */
	protected ComponentFinder(ComponentResolver resolver, NamingStrategy namingStrategy, IHTSCommandReceiver receiver) {
		this.resolver = resolver;
		this.namingStrategy = namingStrategy;
		this.receiver = receiver;
	}
	
	public ComponentResolver getResolver() {
		return resolver;
	}
	
	/**
	 * @param component a component
	 * @return the components to search below the given one
	 */
	protected abstract Object[] getChildren(Object component);
	
	/**
	 * @param component a component
	 * @return the top level window the component belongs to, or <code>null</code>
	 */
	protected abstract Object getWindow(Object component);
	
	/**
	 * @param window a top level window
	 * @return the title of the window
	 */
	public abstract String getWindowTitle(Object window);
	
	/**
	 * Creates the id of a component: its name, its type and the title of its
	 * window. A window is named by its title.
	 * @param component a component
	 * @return id of the component
	 */
	public ComponentId createId(Object component) {
		String type = resolver.getTypeName(component);
		String windowTitle = getWindowTitle(getWindow(component));
		String name = TYPE_WINDOW.equals(type) ? windowTitle : namingStrategy.getName(component);
		return new ComponentId(name, type, windowTitle);
	}
	
	/**
	 * @param window a top level window
	 * @return the ids of the window and of all components in it that have a
	 *         type of their own
	 */
	public Vector getComponentIds(Object window) {
		Vector ids = new Vector();
		Vector components = new Vector();
		collect(window, components);
		for (int i = 0; i < components.size(); i++) {
			String type = resolver.getTypeName(components.get(i));
			if (type != null && !type.equals(TYPE_COMPONENT)) {
				ComponentId id = createId(components.get(i));
				if (!ids.contains(id))
					ids.add(id);
			}
		}
		return ids;
	}
	
	/**
	 * Searches a window for the component with the given id.
	 * @param window a top level window
	 * @param id id of the component
	 * @return the first component (depth first) of the id's type and name, or
	 *         <code>null</code>
	 */
	public Object findComponent(Object window, ComponentId id) {
		Vector components = new Vector();
		collect(window, components);
		for (int i = 0; i < components.size(); i++) {
			Object c = components.get(i);
			if (id.getClassName().equals(resolver.getTypeName(c)) && id.getName().equals(namingStrategy.getName(c)))
				return c;
		}
		return null;
	}
	
	/**
	 * Adds the component and all components below it to the vector.
	 */
	private void collect(Object component, Vector components) {
		components.add(component);
		Object[] children = getChildren(component);
		for (int i = 0; i < children.length; i++) {
			collect(children[i], components);
		}
	}
	
	/**
	 * Gives the component its command creator, once, if commands are recorded.
	 * @param component a component that sent an event
	 */
	public synchronized void initCreator(Object component) {
		if (receiver == null || creators.containsKey(component) || getWindow(component) == null)
			return;
		try {
			MComponent m = resolver.getMComponent(component, createId(component));
			creators.put(component, m.initCommandCreator(receiver));
		} catch (ComponentException e) {
			// a component without wrapper is not recorded
			creators.put(component, null);
		}
	}
}
