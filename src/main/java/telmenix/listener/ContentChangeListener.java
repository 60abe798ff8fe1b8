package telmenix.listener;

/**
 * Is notified when the content of a container (script, package) changes.
 */
public interface ContentChangeListener
{
	public void contentChanged(Object container);
}
