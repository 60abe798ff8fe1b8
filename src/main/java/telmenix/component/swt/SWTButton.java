/*
 * Wraps an SWT Button and serves it as a push button, checkbox or radio. Reads of selection and
 * text run inside SWTThreadSafeAction. Changes of state are made by clicking, which first checks
 * the button's style bits. The inner command creator listens for selection and records CHECK,
 * UNCHECK or SELECT according to the style. It also offers TEXT, NUM and CHECKSTATE test commands
 * built from the current state.
 */
package telmenix.component.swt;

import telmenix.component.ComponentId;
import telmenix.component.IButton;
import telmenix.component.ICheckbox;
import telmenix.component.ICommandCreator;
import telmenix.component.IRadio;
import telmenix.exception.ComponentException;
import telmenix.exception.InvalidOperationException;
import telmenix.model.recorder.IHTSCommandReceiver;

import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;

public class SWTButton extends SWTControl implements ICheckbox, IRadio {
	/**
	 * The constructor registers this object as the button's selection listener through
	 * addListener.
	 */
	protected class ButtonCommandCreator extends ControlCommandCreator
			implements SelectionListener {

		public ButtonCommandCreator(SWTButton button, IHTSCommandReceiver rec) {
			super(button, rec);
			addListener(this);
		}

		@Override
		public Vector getTestCommands() {
			// Each check sits in its own try, so a failed read only leaves out that command; a
			// button labelled "OK" yields TEXT but no NUM, and a push button yields no CHECKSTATE.
			Vector commands = super.getTestCommands();
			try {
				Vector values = new Vector(1);
				String txt = ((IButton) getMComponent()).getText();
				// The text is wrapped in double quotes, so Save becomes "Save".
				values.add("" + '"' + txt + '"');
				commands.add(createTestCommand("TEXT", values, null));
			} catch (ComponentException e) {
			}
			try {
				Vector values = new Vector(1);
				float num = ((IButton) getMComponent()).getNum();
				values.add("" + num);
				commands.add(createTestCommand("NUM", values, null));
			} catch (ComponentException e) {
			}
			try {
				Vector values = new Vector(1);
				boolean val = ((ICheckbox) getMComponent()).isChecked();
				values.add(val ? "TRUE" : "FALSE");
				commands.add(createTestCommand("CHECKSTATE", values, null));
			} catch (ComponentException e) {	}
			return commands;
		}

		public void widgetSelected(SelectionEvent e) {
			Button b = (Button) e.widget;
			if ((b.getStyle() & SWT.RADIO) != 0) {
				// Only the radio that becomes selected records CHECK; a radio event whose
				// selection is false records nothing.
				if (b.getSelection())
					publishActionCommand("CHECK", null, null);
			} else if ((b.getStyle() & SWT.CHECK) != 0) {
				publishActionCommand(b.getSelection() ? "CHECK" : "UNCHECK", null, null);
			} else {
				publishActionCommand("SELECT", null, null);
			}
		}

		public void widgetDefaultSelected(SelectionEvent e) {
		}

	}

	public SWTButton(Button component, ComponentId id) {
		super(component, id);
	}

	private Button getButton() {
		return (Button) getComponent();
	}

	public void setChecked(boolean checked) throws ComponentException {
		// Only CHECK-style buttons qualify; radios must use check().
		if ((getStyle() & SWT.CHECK) == 0)
			throw new InvalidOperationException(this, 19, true);
		assertEditable();
		// A click toggles a checkbox, so the click happens only when the current state differs
		// from the one asked for.
		if (isChecked() != checked) {
			select();
		}
	}

	public boolean isChecked() throws ComponentException {
		// Valid for CHECK or RADIO styles; a push button gets an InvalidOperationException.
		if ((getStyle() & (SWT.CHECK | SWT.RADIO)) == 0)
			throw new InvalidOperationException(this, 2, true);
		assertReadable();
		SWTThreadSafeAction action = new SWTThreadSafeAction() {
			protected Object performAction() throws Throwable {
				// getSelection is read inside the action, and the result is boxed so it can come
				// back through go.
				return new Boolean(getButton().getSelection());
			}
		};
		return ((Boolean) action.go(this, 2))
				.booleanValue();
	}

	public String getText() throws ComponentException {
		assertReadable();
		SWTThreadSafeAction action = new SWTThreadSafeAction() {
			@Override
			protected Object performAction() {
				return getButton().getText();
			}
		};

		return (String) action.go(this, 4);

	}

	public float getNum() throws ComponentException {
		try {
			// Text "3.5" gives 3.5f; text "abc" turns the NumberFormatException into an
			// InvalidOperationException.
			return Float.parseFloat(getText());
		} catch (NumberFormatException e) {
			throw new InvalidOperationException(this,
					5, false);
		}
	}

	public void select() throws ComponentException {
		assertEditable();
		// One left click at the component's point, with no modifiers.
		click(1, true, 0);
	}


	public void check() throws ComponentException {
		if ((getStyle() & SWT.RADIO) == 0)
			throw new InvalidOperationException(this, 19, true);
		assertEditable();
		// The click is skipped when the radio is already checked, so repeated calls have no
		// further effect.
		if (!isChecked()) {
			click(1, true, 0);
		}
	}

	public ICommandCreator initCommandCreator(IHTSCommandReceiver rec) {
		return new ButtonCommandCreator(this, rec);
	}
}
