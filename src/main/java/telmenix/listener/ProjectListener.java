package telmenix.listener;

import telmenix.editors.Changeable;

/**
 * Is notified when a resource (script, package) of a project is created or deleted.
 */
public interface ProjectListener
{
	public void resourceCreated(Changeable resource);

	public void resourceDeleted(Changeable resource);
}
