package telmenix.component;

import telmenix.Messages;

import java.io.Serializable;

/**
 * <code>ComponentId</code> is responsible for all informations required
 * to represente a component in the test system. </BR>The three elements that
 * identify a component are:
 * <ul>
 * <li> The class name
 * <li> The name
 * <li> The window name
 * </ul>
 * Those information are generally sufficient to uniquely identify a component 
 * among the others. This class could be subclassed for specific purpose but the
 * three informations already listed will always be present.
 */
public class ComponentId 
	implements Serializable {
	private String name;
	private String className;
	private String windowName;
	
	private String id;
	
	public ComponentId(String name, String className, String windowName) {
		this.name = name;
		this.className = className;
		this.windowName = windowName;
		
		// Computed once. The fields have no setters, so id stays in step with them.
		setId();
	}
	
	private void setId() {
		// Identity is this joined string alone: name;className;windowName, with null written as
		// "null". A ';' inside a part can make different triples equal, e.g. "a;b","c","w" and
		// "a","b;c","w".
		id = new StringBuilder(String.valueOf(name))
			.append(";") //$NON-NLS-1$
			.append(className)
			.append(";") //$NON-NLS-1$
			.append(windowName)
			.toString();
	}
	
	public String toString() {
		return new StringBuilder(String.valueOf(Messages.getString("ComponentId.2"))) //$NON-NLS-1$
			.append(windowName)
			.append(Messages.getString("ComponentId.3")) //$NON-NLS-1$
			.append(className)
			.append(Messages.getString("ComponentId.4")) //$NON-NLS-1$
			.append(name)
			.toString();
	}
	
	public int hashCode() {
		return id.hashCode();
	}
	
	public boolean equals(Object obj) {
		if (obj instanceof ComponentId) {
			if (obj != null) {
				ComponentId toCompare = (ComponentId)obj;
				return id.equals(toCompare.id);
			}
		}
		return false;
	}
	
	public String getClassName() {
		return className;
	}
	
	public String getName() {
		return name;
	}
	
	public String getWindowName() {
		return windowName;
	}
}
