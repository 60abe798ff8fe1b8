package telmenix.gui;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Label provider for lists, combos and tables: every column shows getText(element)
 * (the element's toString() unless overridden) and no image.
 */
public class BaseLabelProvider extends LabelProvider implements ITableLabelProvider {

	public String getColumnText(Object element, int columnIndex) {
		return getText(element);
	}

	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}
}
