package telmenix.editors.pack;

import telmenix.Messages;
import telmenix.app.TelmeNixApp;
import telmenix.gui.BaseLabelProvider;
import telmenix.model.pack.PackageElement;
import telmenix.model.script.HTSScript;

import org.eclipse.swt.graphics.Image;

/**
 * Labels of the package table: column 0 the position with the script's valid state
 * image, column 1 the script's name, column 2 whether the script is interactive and
 * column 3 whether it has a cleanup.
 */
public class PackageTableLabelProvider extends BaseLabelProvider {

	public String getColumnText(Object element, int columnIndex) {
		PackageElement el = (PackageElement) element;
		HTSScript script = el.getScript();
		switch (columnIndex) {
		case 0:
			return String.valueOf(el.getIndex() + 1);
		case 1:
			return script.getName();
		case 2:
			return yesNo(script.isInteractive());
		case 3:
			return yesNo(script.hasCleanup());
		}
		return ""; //$NON-NLS-1$
	}

	private String yesNo(boolean b) {
		return b ? Messages.getString("PackageTableLabelProvider.0") : Messages.getString("PackageTableLabelProvider.1"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public Image getColumnImage(Object element, int columnIndex) {
		if (columnIndex != 0)
			return null;
		// 0 = valid, 1 = error, 2 = warning
		switch (((PackageElement) element).getScript().getValidState()) {
		case 1:
			return TelmeNixApp.getInstance().getImage("script_error.gif"); //$NON-NLS-1$
		case 2:
			return TelmeNixApp.getInstance().getImage("script_warning.gif"); //$NON-NLS-1$
		default:
			return TelmeNixApp.getInstance().getImage("script.gif"); //$NON-NLS-1$
		}
	}
}
