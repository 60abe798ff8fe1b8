package telmenix.dialog.addcmd;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Control;

/**
 * Shows or hides a control inside a grid and collapses its cell while it is
 * hidden. The parent has to be laid out again after a change.
 */
public class VisibilityChanger {

	private Control control;
	private boolean fade;
	private Fader fader;

	/**
	 * @param control The control to show or hide.
	 * @param fade true if the control's background should be faded when it
	 *            becomes visible, to draw attention to it.
	 */
	public VisibilityChanger(Control control, boolean fade) {
		this.control = control;
		this.fade = fade;
	}

	/**
	 * @param visible true to show the control, false to hide it and its cell.
	 */
	public void setVisible(boolean visible) {
		GridData gd = (GridData) control.getLayoutData();
		if (gd == null) {
			gd = new GridData();
			control.setLayoutData(gd);
		}
		boolean wasVisible = !gd.exclude;
		gd.exclude = !visible;
		control.setVisible(visible);
		if (fade && visible && !wasVisible) {
			if (fader == null)
				fader = new Fader(control, 10, 50);
			fader.start();
		}
	}
}
