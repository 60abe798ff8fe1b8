package telmenix.listener;

/**
 * Is notified when the input of the application (the open project) changes.
 */
public interface InputListener
{
	public void inputChanged(Object oldInput, Object newInput);
}
