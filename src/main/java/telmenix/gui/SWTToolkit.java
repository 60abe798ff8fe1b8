package telmenix.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Small helpers for creating widgets. The callers set the layout data.
 */
public class SWTToolkit {

	private SWTToolkit() {
	}

	/**
	 * Create a button with a text.
	 *
	 * @param style e.g. SWT.PUSH, SWT.CHECK, SWT.RADIO
	 */
	public static Button createButton(Composite parent, int style, String text) {
		Button btn = new Button(parent, style);
		btn.setText(text);
		return btn;
	}

	/**
	 * Create a label with a text.
	 */
	public static Label createLabel(Composite parent, String text) {
		Label lbl = new Label(parent, SWT.NONE);
		lbl.setText(text == null ? "" : text); //$NON-NLS-1$
		return lbl;
	}
}
