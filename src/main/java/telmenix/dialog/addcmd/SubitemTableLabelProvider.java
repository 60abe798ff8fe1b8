package telmenix.dialog.addcmd;

import org.eclipse.jface.viewers.LabelProvider;

/**
 * Label provider for the elements of a subitem path: Strings are shown
 * quoted, Integers as plain numbers, the same way they appear in the line.
 */
class SubitemTableLabelProvider extends LabelProvider {

	public String getText(Object element) {
		if (element instanceof String)
			return '"' + (String) element + '"';
		return String.valueOf(element);
	}
}
