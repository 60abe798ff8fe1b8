package telmenix.editors.urf;

import telmenix.component.ComponentId;
import telmenix.gui.BaseLabelProvider;

import org.eclipse.swt.graphics.Image;

/**
 * Labels of a component-id table: column 0 the window name, column 1 the name,
 * column 2 the class name.
 */
public class IdTableLabelProvider extends BaseLabelProvider {

	public String getColumnText(Object element, int columnIndex) {
		ComponentId id = (ComponentId) element;
		switch (columnIndex) {
		case 0:
			return id.getWindowName();
		case 1:
			return id.getName();
		case 2:
			return id.getClassName();
		}
		return ""; //$NON-NLS-1$
	}

	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}
}
