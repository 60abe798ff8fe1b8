package telmenix.component;

import telmenix.exception.ComponentException;

import java.io.Serializable;

/**
 * Knows the component types of a GUI toolkit: their names, as used in HTS
 * scripts and component ids, and the {@link MComponent} wrapping a component
 * of each type. A resolver is stateless; it travels with the HTS commands.
 */
public abstract class ComponentResolver
	implements Serializable {
	
	/**
	 * The component types every toolkit supports.
	 */
	protected final static String[] TYPE_NAMES = {
		"BUTTON", "CHECKBOX", "COMBOBOX", "COMPONENT", "EDITBOX", "SPINNER", "LABEL", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
		"LIST", "MENU", "RADIOBUTTON", "TABFOLDER", "TABLE", "TREE", "WINDOW" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
	};
	
	/**
	 * The types whose components hold sub items (addressed by a SUBITEM path).
	 */
	protected final static String[] COLLECTION_TYPE_NAMES = {
		"COMBOBOX", "LIST", "MENU", "TABFOLDER", "TABLE", "TREE" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
	};
	
	/**
	 * @return the names of all supported component types
	 */
	public String[] getTypeNames() {
		return (String[])TYPE_NAMES.clone();
	}
	
	/**
	 * @param type a component type name
	 * @return <code>true</code>, if the type is one of {@link #getTypeNames()}
	 */
	public boolean isSupportedType(String type) {
		String[] names = getTypeNames();
		for (int i = 0; i < names.length; i++) {
			if (names[i].equals(type))
				return true;
		}
		return false;
	}
	
	/**
	 * @param type a component type name
	 * @return <code>true</code>, if components of this type hold sub items
	 */
	public boolean isCollectionComponent(String type) {
		for (int i = 0; i < COLLECTION_TYPE_NAMES.length; i++) {
			if (COLLECTION_TYPE_NAMES[i].equals(type))
				return true;
		}
		return false;
	}
	
	/**
	 * Wraps a toolkit component.
	 * @param component the toolkit component
	 * @param id the id under which the component is known
	 * @return the wrapper for the component's type
	 * @throws ComponentException if the component is not of this toolkit
	 */
	public abstract MComponent getMComponent(Object component, ComponentId id) throws ComponentException;
	
	/**
	 * @param component a toolkit component
	 * @return the type name of the component, or <code>null</code> if it is not of this toolkit
	 */
	public abstract String getTypeName(Object component);
}
