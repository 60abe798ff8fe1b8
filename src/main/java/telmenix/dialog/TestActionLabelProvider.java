package telmenix.dialog;

import telmenix.model.hts.command.HTSTest;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Label provider for the test commands offered while recording. The component
 * is shown above the table, so a test is shown by its state and values, e.g.
 * <code>TEXT, "abc"</code>.
 */
public class TestActionLabelProvider extends LabelProvider implements
		ITableLabelProvider {

	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}

	public String getColumnText(Object element, int columnIndex) {
		return getTestText((HTSTest) element);
	}

	public String getText(Object element) {
		return getTestText((HTSTest) element);
	}

	/**
	 * @param test A test command.
	 * @return Its parameters after the component id, separated by commas.
	 */
	static String getTestText(HTSTest test) {
		String[] params = test.getParameters();
		StringBuffer text = new StringBuffer();
		// The first three parameters are window, class and name of the component
		for (int i = 3; i < params.length; i++) {
			if (i > 3)
				text.append(", "); //$NON-NLS-1$
			text.append(params[i]);
		}
		return text.toString();
	}
}
