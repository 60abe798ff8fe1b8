package telmenix.component;

import telmenix.exception.ComponentException;

/**
 * A top level window.
 */
public interface IWindow extends IComponent {
	public void close() throws ComponentException;

	public void maximize() throws ComponentException;

	public void minimize() throws ComponentException;

	public void normalize() throws ComponentException;
}
