package telmenix.dialog;

import telmenix.util.Statistics;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.Viewer;

/**
 * Base class of the content providers of the statistics tables. The elements
 * are delivered by the HTSPlayer, which also applies each result to them; this
 * provider only refreshes the rows and keeps track of the highlighted (running)
 * row.
 */
public abstract class StatisticsTableContentProvider implements
		IStructuredContentProvider {

	private StructuredViewer viewer;
	private StatisticsTableElement[] elements = new StatisticsTableElement[0];
	// Index of the highlighted element, -1 if none
	private int highlighted = -1;

	/**
	 * Extracts the statistics elements from the input. The index of an element
	 * in the array equals its index.
	 * 
	 * @param input The input of the viewer.
	 * @return The elements to show.
	 */
	public abstract StatisticsTableElement[] createStatisticTableElements(Object input);

	/**
	 * @see org.eclipse.jface.viewers.IStructuredContentProvider#getElements(java.lang.Object)
	 */
	public Object[] getElements(Object input) {
		elements = createStatisticTableElements(input);
		return elements;
	}

	/**
	 * @see org.eclipse.jface.viewers.IContentProvider#inputChanged(org.eclipse.jface.viewers.Viewer, java.lang.Object, java.lang.Object)
	 */
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		this.viewer = (StructuredViewer) viewer;
		highlighted = -1;
	}

	/**
	 * @see org.eclipse.jface.viewers.IContentProvider#dispose()
	 */
	public void dispose() {
	}

	/**
	 * Called when a run starts: removes the highlight and shows the elements
	 * reset by the player.
	 */
	public void reset() {
		removeHighlights();
	}

	/**
	 * Highlights the element with the given index as the running one and
	 * scrolls it into view.
	 * 
	 * @param index The index of the element.
	 */
	public void setRunning(int index) {
		int previous = highlighted;
		highlighted = index;
		if (previous >= 0 && previous < elements.length)
			viewer.update(elements[previous], null);
		if (index >= 0 && index < elements.length) {
			viewer.update(elements[index], null);
			viewer.reveal(elements[index]);
		}
	}

	/**
	 * Shows the statistics of a finished element. The player has already added
	 * them to the element, so the row is only updated.
	 * 
	 * @param statistics The statistics; its line is the element's index.
	 */
	public void setCurrentStatistics(Statistics statistics) {
		int index = statistics.getLine();
		if (index >= 0 && index < elements.length)
			viewer.update(elements[index], null);
	}

	/**
	 * Removes the highlight of the running element.
	 */
	public void removeHighlights() {
		highlighted = -1;
		if (viewer != null)
			viewer.refresh();
	}

	/**
	 * @param element An element of the table.
	 * @return true if the element is the highlighted (running) one.
	 */
	public boolean isHighlighted(Object element) {
		return highlighted >= 0
				&& ((StatisticsTableElement) element).getIndex() == highlighted;
	}
}
