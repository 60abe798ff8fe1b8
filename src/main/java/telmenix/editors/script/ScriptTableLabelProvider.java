package telmenix.editors.script;

import telmenix.app.TelmeNixApp;
import telmenix.exception.IntegrityException;
import telmenix.gui.BaseLabelProvider;
import telmenix.model.hts.command.HTSCommand;
import telmenix.model.script.HTSScript;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.graphics.Image;

/**
 * Labels of the script table: column 0 the command's number, with the error image when
 * the command fails its integrity check; column 1 the command's HTS line.
 */
public class ScriptTableLabelProvider extends BaseLabelProvider {
	private TableViewer tv;

	/**
	 * @param tv the table, whose input is the script of the commands
	 */
	public ScriptTableLabelProvider(TableViewer tv) {
		this.tv = tv;
	}

	public String getColumnText(Object element, int columnIndex) {
		HTSCommand cmd = (HTSCommand) element;
		if (columnIndex == 0)
			return String.valueOf(cmd.getIndex() + 1);
		return cmd.toString();
	}

	public Image getColumnImage(Object element, int columnIndex) {
		if (columnIndex != 0)
			return null;
		try {
			((HTSCommand) element).checkIntegrity(TelmeNixApp.getInstance().getInput(), (HTSScript) tv.getInput());
		} catch (IntegrityException e) {
			return TelmeNixApp.getInstance().getImage("error.gif"); //$NON-NLS-1$
		}
		return null;
	}
}
