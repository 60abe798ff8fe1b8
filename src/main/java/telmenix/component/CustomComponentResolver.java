package telmenix.component;

import telmenix.exception.ComponentException;

/**
 * The resolver of a project: it decorates the resolver of the project's
 * toolkit and tells the custom component types apart from the toolkit's own.
 */
public class CustomComponentResolver extends ComponentResolver {
	/**
	 * Resolver of the project's toolkit
	 */
	private ComponentResolver baseResolver;
	
	/**
	 * Creates a resolver that decorates the given toolkit resolver.
	 * @param baseResolver resolver of the project's toolkit
	 */
	public CustomComponentResolver(ComponentResolver baseResolver) {
		this.baseResolver = baseResolver;
	}
	
	/**
	 * @return the resolver of the project's toolkit
	 */
	public ComponentResolver getBaseResolver() {
		return baseResolver;
	}
	
	/**
	 * @param type a component type name
	 * @return <code>true</code>, if the type is supported, but not by the toolkit resolver
	 */
	public boolean isCustomType(String type) {
		return isSupportedType(type) && !baseResolver.isSupportedType(type);
	}
	
	/**
	 * @see telmenix.component.ComponentResolver#getTypeNames()
	 */
	public String[] getTypeNames() {
		return baseResolver.getTypeNames();
	}
	
	/**
	 * @see telmenix.component.ComponentResolver#isCollectionComponent(java.lang.String)
	 */
	public boolean isCollectionComponent(String type) {
		return baseResolver.isCollectionComponent(type);
	}

	/**
	 * @see telmenix.component.ComponentResolver#getMComponent(java.lang.Object, telmenix.component.ComponentId)
	 */
	public MComponent getMComponent(Object component, ComponentId id) throws ComponentException {
		return baseResolver.getMComponent(component, id);
	}

	/**
	 * @see telmenix.component.ComponentResolver#getTypeName(java.lang.Object)
	 */
	public String getTypeName(Object component) {
		return baseResolver.getTypeName(component);
	}
}
