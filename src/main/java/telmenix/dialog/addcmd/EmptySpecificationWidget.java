package telmenix.dialog.addcmd;

import java.util.Vector;

import org.eclipse.swt.widgets.Composite;

/**
 * A section without any parameters, used for commands that take none and as
 * the empty specification of a section while nothing is chosen.
 */
public class EmptySpecificationWidget extends CommandSection {

	public EmptySpecificationWidget(Composite parent) {
		super(parent);
	}

	/**
	 * There is nothing to fill in.
	 */
	public void setOrigParameters(String[] parameters) {
	}

	/**
	 * @return An empty vector.
	 */
	public Vector getCommandParameters() {
		return new Vector();
	}

	/**
	 * @return Always true.
	 */
	public boolean checkIntegrity() {
		return true;
	}
}
