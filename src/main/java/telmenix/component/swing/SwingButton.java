/*
 * Wraps a Swing AbstractButton so scripts can read its text or number and press it, and records
 * user activity on it. SwingButton serves playback, while its inner ButtonCommandCreator listens
 * to the live button, publishing a SELECT action for each action event and adding TEXT and NUM
 * checks on top of the inherited state checks.
 */
package telmenix.component.swing;

import telmenix.component.ComponentId;
import telmenix.component.IButton;
import telmenix.component.ICommandCreator;
import telmenix.exception.ComponentException;
import telmenix.exception.InvalidOperationException;
import telmenix.model.recorder.IHTSCommandReceiver;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.AbstractButton;

public class SwingButton extends SwingComponent implements IButton{

	protected class ButtonCommandCreator extends SwingCommandCreator implements ActionListener{
		public ButtonCommandCreator(SwingButton button, IHTSCommandReceiver receiver) {
			super(button, receiver);
			// Registers this creator as the button's ActionListener, so actionPerformed below is
			// reached for every press.
			addListener(this);
		}
		
		/**
		 * Extends the inherited visibility, enabled and focus checks, skipping any value that
		 * can't be read. For text "42" this adds TEXT with "\"42\"" and NUM with "42.0", since a
		 * float is appended in that form; for "OK" only TEXT is added because getNum throws.
		 */
		public Vector getTestCommands(){
			Vector commands = super.getTestCommands();
			
			try {
				Vector values = new Vector(1);
				String txt = ((IButton)getMComponent()).getText();
				values.add(new StringBuilder().append('"').append(txt).append('"').toString() );			
				commands.add(createTestCommand("TEXT", values, null));
			} catch (ComponentException e) {
			} 
			
			try {
				Vector values = new Vector(1);
				float num = ((IButton)getMComponent()).getNum();
				values.add(new StringBuilder().append(num).toString() );			
				commands.add(createTestCommand("NUM", values, null));
			} catch (ComponentException e) {
			} 		
			
			return commands;
		}		
		
		public void actionPerformed(ActionEvent e){
			publishActionCommand("SELECT", null, null);
		}
	}
	
	public SwingButton(AbstractButton button, ComponentId id) {
		super(button, id);
	}
	
	protected AbstractButton getButton(){
		return (AbstractButton)getAWTComponent();
	}
	
	/**
	 * @see telmenix.component.IButton#getText()
	 */
	public String getText() {
		return getButton().getText();
	}

	/**
	 * @see telmenix.component.IButton#select()
	 */
	public void select() throws ComponentException {
		// One left click with no modifiers, which SwingComponent places at the centre of the
		// button.
		click(1, true, 0);
	}

	/**
	 * @see telmenix.component.IButton#getNum()
	 */
	public float getNum() throws ComponentException {
		try{
			// For example "3.5" gives 3.5f, while text that isn't a number ends as an
			// InvalidOperationException.
			return Float.parseFloat(getText());
		}catch (NumberFormatException e) {
			throw new InvalidOperationException(this, 5, false);
		}
	}

	/**
	 * @see telmenix.component.MComponent#initCommandCreator(telmenix.model.recorder.IHTSCommandReceiver)
	 */
	public ICommandCreator initCommandCreator(IHTSCommandReceiver receiver) {
		return new ButtonCommandCreator(this, receiver);
	}
}
