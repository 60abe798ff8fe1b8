package telmenix.component.swing;

import telmenix.component.ComponentId;
import telmenix.component.ICheckbox;
import telmenix.component.ICommandCreator;
import telmenix.exception.ComponentException;
import telmenix.model.recorder.IHTSCommandReceiver;

import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.JToggleButton;

/**
 * This Class extends Swingabstractbuttons
 *
 */
public class SwingToggleButton extends SwingButton implements ICheckbox {

	/**
	 * Class is a command creator for Swing toggle buttons
	 */
	protected class ToggleButtonCommandCreator extends ButtonCommandCreator {

		/**
		 * Creates ToggleButton command creator
		 * @param button - ToggleButton for which command creator will be created
		 * @param receiver - receiver to which commands may be sent
		 */
		public ToggleButtonCommandCreator(SwingToggleButton button, IHTSCommandReceiver receiver) {
			super (button, receiver);
		}

		@Override
		public Vector getTestCommands() {
            Vector commands = super.getTestCommands();
            try {
                // CHECKSTATE
                Vector values = new Vector(1);
                boolean val = ((ICheckbox)getMComponent()).isChecked();
                // The check state is recorded as the literal TRUE or FALSE.
                values.add(val?"TRUE":"FALSE");
                commands.add(createTestCommand("CHECKSTATE", values, null));
            } catch(ComponentException e) {}
            return commands;
		}

		/**
		 * isSelected is read after the action, so CHECK means the button ended up selected.
		 */
		@Override
		public void actionPerformed(ActionEvent e) {
			// use check or uncheck functionality to test whether toggled.
			publishActionCommand((((JToggleButton)e.getSource()).isSelected())?"CHECK":"UNCHECK", null, null);
		}
		
	}
	
	/**
	 * @param component - toggleButton
	 * @param id - id of component
	 */
	public SwingToggleButton(JToggleButton component, ComponentId id) {
		super(component, id);
	}

	/**
	 * @return whether the toggle button is selected
	 */
	@Override
	public boolean isChecked() throws ComponentException {
		// The state read here uses the same readability check as the other getters.
		assertReadable();
		return getToggleButtonComponent().isSelected();
	}

	/**
	 * Checks the current state of a toggle button. If it is not the desired state
	 * the button is selected to change to the desired state.
	 * @param checked
	 */
	@Override
	public void setChecked(boolean checked) throws ComponentException {
		assertEditable();
		// select() runs only when the state differs, so asking for the current state sends no
		// input.
		if (isChecked()!=checked)
			select();
	}
	
	/**
	 * Returns the current component as JToggleButton.
	 */
	private JToggleButton getToggleButtonComponent() {
		return (JToggleButton)getAWTComponent();
	}

	/**
	 * @param receiver - users of command creator
	 * @return command creator for this toggle button
	 */
	@Override
	public ICommandCreator initCommandCreator(IHTSCommandReceiver receiver) {
		return new ToggleButtonCommandCreator(this, receiver);
	}
	
}
