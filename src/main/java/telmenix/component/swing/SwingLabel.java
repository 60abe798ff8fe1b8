/*
 * Wraps a Swing JLabel as a read-only ILabel exposing its text and that text as a float. The inner
 * MLabelCommandCreator adds TEXT and NUM checks after the inherited state checks, and leaves out
 * NUM whenever the text isn't a number.
 */
package telmenix.component.swing;

import telmenix.component.ComponentId;
import telmenix.component.ICommandCreator;
import telmenix.component.ILabel;
import telmenix.exception.ComponentException;
import telmenix.exception.InvalidOperationException;
import telmenix.model.recorder.IHTSCommandReceiver;

import java.util.Vector;

import javax.swing.JLabel;

public class SwingLabel extends SwingComponent implements ILabel {
	
	
	protected class MLabelCommandCreator extends SwingCommandCreator {
		public MLabelCommandCreator(SwingLabel component, IHTSCommandReceiver receiver) {
			super(component, receiver);
		}

		/**
		 * A label reading "12" yields TEXT "\"12\"" and NUM "12.0"; one reading "Name:" yields
		 * only TEXT.
		 */
		public Vector getTestCommands(){
			Vector commands = super.getTestCommands();
			
			try {
				Vector values = new Vector(1);
				String txt = ((ILabel)getMComponent()).getText();
				values.add(new StringBuilder().append('"').append(txt).append('"').toString() );			
				commands.add(createTestCommand("TEXT", values, null));
			} catch (ComponentException e) {
			} 
			
			try {
				Vector values = new Vector(1);
				float num = ((ILabel)getMComponent()).getNum();
				values.add(new StringBuilder().append(num).toString() );			
				commands.add(createTestCommand("NUM", values, null));
			} catch (ComponentException e) {
			} 		
			
			return commands;
		}
	}
	
	public SwingLabel(JLabel component, ComponentId id) {
		super(component, id);
	}
	
	private JLabel getLabelComponent(){
		return (JLabel)getAWTComponent();
	}
	
	/**
	 * @see telmenix.component.ILabel#getText()
	 */
	public String getText() {
		return getLabelComponent().getText();
	}

	/**
	 * @see telmenix.component.ILabel#getNum()
	 */
	public float getNum() throws ComponentException {
		try{
			String text = getText();
			// Float.parseFloat throws NullPointerException rather than NumberFormatException on
			// null, so a label without text is turned into the same InvalidOperationException
			// here.
			if (text == null) {
				throw new InvalidOperationException(this, 5, false);
			}
			// Surrounding whitespace is trimmed, so " 2.5 " gives 2.5f, while "2,5" throws.
			return Float.parseFloat(text);
		}catch (NumberFormatException e) {
			throw new InvalidOperationException(this, 5, false);
		}
	}

	/**
	 * @see telmenix.component.MComponent#initCommandCreator(telmenix.model.recorder.IHTSCommandReceiver)
	 */
	public ICommandCreator initCommandCreator(IHTSCommandReceiver receiver) {
		return new MLabelCommandCreator(this, receiver);
	}
}
