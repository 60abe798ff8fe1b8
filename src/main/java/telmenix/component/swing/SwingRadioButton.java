package telmenix.component.swing;

import telmenix.component.ComponentId;
import telmenix.component.ICommandCreator;
import telmenix.component.IRadio;
import telmenix.exception.ComponentException;
import telmenix.model.recorder.IHTSCommandReceiver;

import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.JRadioButton;

/**
 * @see telmenix.component.IRadio
 */
public class SwingRadioButton extends SwingButton implements IRadio {
	

	/**
	 * Adds the check state on top of the button's test commands, and records activation as CHECK
	 * instead of the button's own command.
	 */
	protected class RadioButtonCommandCreator extends ButtonCommandCreator {
		public RadioButtonCommandCreator(SwingRadioButton button, IHTSCommandReceiver receiver) {
			super(button, receiver);
		}
		
		public Vector getTestCommands() {
			Vector commands = super.getTestCommands();
			
			
			// get check state
			try {
				Vector values = new Vector(1);
				boolean val = ((IRadio)getMComponent()).isChecked();
				// The check state is recorded as the literal "TRUE" or "FALSE".
				values.add((val?"TRUE":"FALSE")); //$NON-NLS-1$ //$NON-NLS-2$
				commands.add(createTestCommand("CHECKSTATE", values, null)); //$NON-NLS-1$
			} catch(ComponentException ce) {}
			
			return commands;
		}
		
		public void actionPerformed(ActionEvent e) {
			// Every action event is published as CHECK, regardless of the button's state before.
			publishActionCommand("CHECK", null, null);  //$NON-NLS-1$
		}
		
	}

	
	/**
	 * Construct a new <code>SwingRadioButton</code> from a given swing component <code>JRadioButton</code>.
	 * @param radio A radiobutton which should be wrapped.
	 * @param id the id of the radio which identifies it in the resolver.
	 */
	public SwingRadioButton(JRadioButton radio, ComponentId id) {
		super(radio, id);
	}
	

	
	public void check() throws ComponentException {
		assertEditable();
		
		// An already checked radio is not clicked again, so check() causes no extra event.
		if(!isChecked()) {
			select();
		}
	}

	public boolean isChecked() throws ComponentException {
		assertReadable();
		
		return getButton().isSelected();
	}
	

	//
	// to support recording
	//
	public ICommandCreator initCommandCreator(IHTSCommandReceiver receiver) {
		return new RadioButtonCommandCreator(this,receiver);
	}

}
