package telmenix.component;

import telmenix.exception.ComponentException;

/**
 * A tree; its nodes are addressed by their label path.
 */
public interface ITree extends IComponent {
	public void select(String[] path) throws ComponentException;

	public void addSelect(String[] path) throws ComponentException;

	public void deselect(String[] path) throws ComponentException;

	public ITreeCell getTreeCell(String[] path) throws ComponentException;
}
