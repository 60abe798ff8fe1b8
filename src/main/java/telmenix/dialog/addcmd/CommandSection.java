package telmenix.dialog.addcmd;

import telmenix.gui.BaseLabelProvider;

import java.util.Vector;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Base class of every section of the add command dialog and of every
 * specification widget nested inside a section. A section shows the
 * parameters of one command key in a two column grid (label, field) and
 * converts them from and to the CSV fields that follow the command key.
 */
public abstract class CommandSection extends Composite {

	public CommandSection(Composite parent) {
		super(parent, SWT.NONE);
		GridLayout gl = new GridLayout(2, false);
		gl.marginHeight = 0;
		gl.marginWidth = 0;
		setLayout(gl);
	}

	/**
	 * Fills the section with the parameters of an existing command.
	 * 
	 * @param parameters The CSV fields after the command key, still quoted.
	 */
	public abstract void setOrigParameters(String[] parameters);

	/**
	 * @return The CSV fields after the command key with quotes applied; never
	 *         null.
	 */
	public abstract Vector getCommandParameters();

	/**
	 * Checks the user's input. On a fault an error message is shown, the
	 * offending control gets the focus and false is returned.
	 * 
	 * @return true if the input is complete and valid.
	 */
	public abstract boolean checkIntegrity();

	/**
	 * Adds a label with the given text and a read only combo viewer for an
	 * array of strings to this section.
	 * 
	 * @param labelText The text of the label.
	 * @return The combo viewer; its input is set by the caller.
	 */
	protected ComboViewer createComboViewer(String labelText) {
		Label lbl = new Label(this, SWT.NONE);
		lbl.setText(labelText);
		ComboViewer cv = new ComboViewer(this, SWT.READ_ONLY);
		cv.setContentProvider(new ArrayContentProvider());
		cv.setLabelProvider(new BaseLabelProvider());
		cv.getCombo().setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		return cv;
	}

	/**
	 * @param cv A combo viewer of strings.
	 * @return The selected string, or an empty string if nothing is selected.
	 */
	protected String getSelectedElement(ComboViewer cv) {
		IStructuredSelection sel = (IStructuredSelection) cv.getSelection();
		if (sel.isEmpty())
			return ""; //$NON-NLS-1$
		return sel.getFirstElement().toString();
	}
}
