/*
 * Wraps an SWT Label so its text can be read, and turned into a number, on the UI thread. The
 * nested command creator extends the control's test commands with a quoted TEXT value and a NUM
 * value. getTestCommands reads both through the label's own getText and getNum.
 */
package telmenix.component.swt;

import telmenix.component.ComponentId;
import telmenix.component.ICommandCreator;
import telmenix.component.ILabel;
import telmenix.exception.ComponentException;
import telmenix.exception.InvalidOperationException;
import telmenix.model.recorder.IHTSCommandReceiver;

import java.util.Vector;

import org.eclipse.swt.widgets.Label;

/**
 * A label (Eclipse SWT)
 *
 */
public class SWTLabel extends SWTControl implements ILabel {

	protected class LabelCommandCreator extends SWTControl.ControlCommandCreator {
		
		public LabelCommandCreator(SWTLabel comp, IHTSCommandReceiver receiver) {
			super(comp,receiver);
		}
		
		/**
		 * Each extra command is built separately, so a read that throws a ComponentException drops
		 * only its own command. For a label showing "12", it adds TEXT with "\"12\"" and NUM with
		 * "12.0".
		 */
		public Vector getTestCommands() {
			Vector commands = super.getTestCommands();

			try {
				Vector values = new Vector(1);
				String txt = ((ILabel)getMComponent()).getText();
				values.add(new StringBuilder().append('"').append(txt).append('"').toString());
				commands.add(createTestCommand("TEXT",values,null));				
			} catch (ComponentException e) {
				// No get text is allowed
			}

			try {			
				Vector values = new Vector(1);				
				float num = ((ILabel)getMComponent()).getNum();
				values.add(new StringBuilder().append(num).toString());
				commands.add(createTestCommand("NUM",values,null));
			} catch (ComponentException e) {
				// No get num is allowed
			}

			return commands;
		}
	}
	
	/**
	 * Creates a label SWTComponent
	 * @param component The label
	 * @param id A valid component id
	 */
	public SWTLabel(Label component, ComponentId id) {
		super(component, id);
	}
	

	public String getText() throws ComponentException {
		assertReadable();
		SWTThreadSafeAction action = new SWTThreadSafeAction() {
			protected Object performAction() {
				return ((Label)getSWTComponent()).getText();
			}
		};
		return (String)action.go(this,4);
	}

	/**
	 * Parses the text that getText returns, so a ComponentException from getText passes through. A
	 * parse failure, for example on "abc", becomes an InvalidOperationException.
	 */
	public float getNum() throws ComponentException {
		try {
			return Float.parseFloat(getText());
		} catch (NumberFormatException e) {
			throw new InvalidOperationException(this,5,false);
		}
	}
	
	public ICommandCreator initCommandCreator(final IHTSCommandReceiver receiver) {
		ICommandCreator commandCreator = new LabelCommandCreator(this,receiver);
		return commandCreator;
	}	
}
