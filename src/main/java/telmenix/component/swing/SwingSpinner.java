/*
 * Wraps a JSpinner so tests can read, check and set its value through the text field of its
 * default editor, and records what a user types into it. All text access goes through a
 * SwingTextComponent that is built once, on first use, from the editor's text field; getNum parses
 * that text as a float. The nested command creator marks the spinner as modified on each change
 * event and clears the mark when focus is gained. On focus loss it publishes a single EDIT command
 * with the current text, but only if a change happened. For test commands it adds a TEXT check and
 * a NUM check, and leaves out either one when reading it throws a ComponentException.
 */
package telmenix.component.swing;

import telmenix.Messages;
import telmenix.component.ComponentId;
import telmenix.component.ICommandCreator;
import telmenix.component.IEditbox;
import telmenix.component.ISpinner;
import telmenix.exception.ComponentException;
import telmenix.exception.InvalidOperationException;
import telmenix.model.recorder.IHTSCommandReceiver;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * @see telmenix.component.ISpinner
 *
 */
public class SwingSpinner extends SwingComponent implements ISpinner {
	
	protected class JSpinnerCommandCreator extends SwingCommandCreator implements ChangeListener, FocusListener {
		
		/**
		 * Set by any change event and cleared on focus gain and after each focus loss, so one
		 * focus cycle with changes yields one EDIT command.
		 */
		protected boolean modified = false;
		
		public JSpinnerCommandCreator(SwingSpinner spinner, IHTSCommandReceiver receiver) {
			super(spinner, receiver);
			
			// add this in order to be informed about some actions in the Swing-world
			addListener(this);
		}
		
		public Vector getTestCommands() {
			Vector commands = super.getTestCommands();
			
			
			// get text from spinner
			try {
				Vector values = new Vector(1);
				String txt = ((IEditbox)getMComponent()).getText();
				values.add('"'+txt+'"');
				commands.add(createTestCommand("TEXT", values, null)); //$NON-NLS-1$
			} catch(ComponentException ce) {}
			
			// get number from spinner
			try {
				Vector values = new Vector(1);
				// If this read throws a ComponentException, no NUM command is added; the TEXT
				// command above is kept.
				float num = ((IEditbox)getMComponent()).getNum();
				values.add(num+""); //$NON-NLS-1$
				commands.add(createTestCommand("NUM", values, null)); //$NON-NLS-1$
			} catch(ComponentException ce) {}
			
			return commands;
		}
		
		public void stateChanged(ChangeEvent e) {
			modified = true;
		}

		public void focusGained(FocusEvent event) {
			modified = false;
		}
		
		public void focusLost(FocusEvent event) {
			System.out.println(Messages.getString("SwingSpinner.1")+modified); //$NON-NLS-1$
			// The text is read only now, so several arrow clicks during one focus produce one EDIT
			// with the final value.
			if(modified) {
				try {
					Vector params = new Vector(1);
					params.add(((SwingSpinner)getMComponent()).getText());
					publishActionCommand("EDIT", params, null); //$NON-NLS-1$
				} catch(ComponentException ce) {}
			}
			modified = false;
		}
	}


	/**
	 * Cached wrapper for the editor's text field; null until the first getEditor call.
	 */
	private SwingTextComponent textComp = null;
	
	
	public SwingSpinner(JSpinner component, ComponentId id) {
		super(component, id);
	}
	
	
	private SwingTextComponent getEditor() throws InvalidOperationException {
		// the wrapper for the editor's text field is created only once
		if(textComp == null) {
			JComponent editorComponent = getSpinner().getEditor();
			// Only a DefaultEditor or a subclass of it exposes a text field; with any other editor
			// every text operation throws InvalidOperationException.
			if(editorComponent instanceof JSpinner.DefaultEditor) {
				JSpinner.DefaultEditor defaultEditor = (JSpinner.DefaultEditor)getSpinner().getEditor();
				textComp = new SwingTextComponent(defaultEditor.getTextField(), getComponentId());
			} else {
				throw new InvalidOperationException(this, 18, true);
			}
		}
		return textComp;
	}
	
	
	public String getText() throws ComponentException {
		assertReadable();
		return getEditor().getText();
	}
	
	public void assertEditable() throws ComponentException {
		// Editability is judged on the editor's text field rather than on the spinner itself.
		getEditor().assertEditable();
	}

	public void setText(String text) throws ComponentException {
		getEditor().setText(text);
	}
	
	
	private JSpinner getSpinner() {
		return (JSpinner)getAWTComponent();
	}
	
	public float getNum() throws ComponentException{
		try {
			// Example: text "3.5" gives 3.5f, while text such as "abc" is reported as
			// InvalidOperationException instead of NumberFormatException.
			return Float.parseFloat(getText());
		}  catch (NumberFormatException nfe) {
			throw new InvalidOperationException(this, 5, false);
		}
	}

	//
	// to support recording
	//
	public ICommandCreator initCommandCreator(IHTSCommandReceiver receiver) {
		return new JSpinnerCommandCreator(this, receiver);
	}
	
}
