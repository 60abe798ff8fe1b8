package telmenix.component;

/**
 * Gives the name under which a component is known in its component id.
 */
public abstract class NamingStrategy {
	/**
	 * @param component a toolkit component
	 * @return the name of the component
	 */
	public abstract String getName(Object component);
	
	/**
	 * Names a component by its bounds, for components without a text.
	 * @return a name of the form <code>[x,y,width,height]</code>
	 */
	protected String boundsToName(int x, int y, int width, int height) {
		return "[" + x + "," + y + "," + width + "," + height + "]"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
	}
}
