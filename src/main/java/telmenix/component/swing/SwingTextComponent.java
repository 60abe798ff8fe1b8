package telmenix.component.swing;

import telmenix.Messages;
import telmenix.component.ComponentId;
import telmenix.component.ICommandCreator;
import telmenix.component.IEditbox;
import telmenix.exception.ComponentException;
import telmenix.exception.InvalidOperationException;
import telmenix.model.recorder.IHTSCommandReceiver;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

/**
 * This class represents the main stuff,
 * that can be done with a swing components.
 * One usecase is an editable JTextfield.
 * Derive specific functionality from this class.
 *
 */
public class SwingTextComponent extends SwingComponent implements IEditbox {

	/**
	 * Class is a command creator for Swing text components
	 */
	protected class TextComponentCommandCreator extends SwingCommandCreator implements FocusListener {

		/**
		 * Set by any key that carries a character. It is cleared on focus gain and after every
		 * edit action, so EDIT is published only after typing since the last one.
		 */
		protected boolean modified = false;
		
		/**
		 * Creates TextComponent command creator
		 * @param textComponent - TextComponent for which command creator will be created
		 * @param receiver - receiver to which commands may be sent
		 */
		public TextComponentCommandCreator(SwingTextComponent textComponent, IHTSCommandReceiver receiver) {
			super(textComponent, receiver);
			this.addListener(this);
		}

		@Override
		public Vector getTestCommands() {
            Vector commands = super.getTestCommands();
            try {
                // TEXT
                Vector values = new Vector(1);
                String txt = ((IEditbox)getMComponent()).getText();
                values.add('"'+txt+'"');
                commands.add(createTestCommand("TEXT", values, null));
            } catch(ComponentException e) {}
            // Each test command is built in its own try, so failing to read the text as a number
            // still keeps the TEXT command.
            try {
                // NUM
                Vector values = new Vector(1);
                float num = ((IEditbox)getMComponent()).getNum();
                values.add(""+num);
                commands.add(createTestCommand("NUM", values, null));
            } catch(ComponentException e) {}
            return commands;
		}

		@Override
		public void focusGained(FocusEvent e) {
			modified = false;
		}

		@Override
		public void focusLost(FocusEvent e) {
			generateEditAction((JTextComponent)e.getComponent());
		}

		@Override
		protected void onKeyPressed(KeyEvent e) {
			// Keys with no character, such as arrows or Shift alone, do not mark the text as
			// modified.
			if (e.getKeyChar()!=KeyEvent.CHAR_UNDEFINED) // TODO ignore modifiers.
				modified = true;
			// pressing return in textfield-> like focus lost.
			if (e.getComponent() instanceof JTextField && e.getKeyCode() == KeyEvent.VK_ENTER) {
				// Enter in a single-line field publishes the edit at once and clears modified, so
				// the later focus loss does not publish it a second time.
				generateEditAction((JTextField)e.getComponent());
			}
		}

		protected void generateEditAction(JTextComponent textField) {
			if (modified) {
				Vector actionParams = new Vector(1);
				// Carriage returns are stripped before quoting, e.g. "a\r\nb" is sent as "a\nb".
				actionParams.add('"'+textField.getText().replaceAll("\r", "")+'"');
				publishActionCommand("EDIT", actionParams, null);
			}
			// Cleared even when nothing was published, so every edit action starts a fresh count.
			modified = false;
		}		
		
	}
	
	/**
	 * Creates textcomponent
	 * @param component - object that may be interpreted as ITextComponent (must be instance of {@link JTextComponent})
	 * @param id - identification of component
	 */
	public SwingTextComponent(JTextComponent component, ComponentId id) {
		super(component, id);
	}
	
	/**
	 * @return text of a swing textcomponent
	 */
	@Override
	public String getText() throws ComponentException {
		assertReadable();
		return getTextComponent().getText();
	}

	/**
	 * Assert, that item is editable
	 */
	@Override
	public void assertEditable() throws ComponentException {
		super.assertEditable();
		// Besides the inherited checks, the component itself must report isEditable.
		if (!getTextComponent().isEditable())
			throw new ComponentException(Messages.getString("SwingTextComponent.3")); //$NON-NLS-1$
	}

	/**
	 * Sets text of text component
	 */
	@Override
	public void setText(String text) throws ComponentException {
		assertEditable();
		
		// select all text:
		selectAllText();

		// Typed text replaces the selection with the first key. An empty string instead deletes
		// the selected text.
		if (text.length() > 0) {
			for (int i = 0; i < text.length(); i++)
				pressKey(text.charAt(i), 0);
		} else {
			// still, if an empty string may be set, delete all present text:
			pressKey(KeyEvent.CHAR_UNDEFINED, KeyEvent.VK_DELETE, 0);
		}
	}

	/**
	 * @return textcomponent
	 */
	private JTextComponent getTextComponent() {
		return (JTextComponent)getAWTComponent();
	}

	/**
	 * select all text in text field (only done when you are able to write into it)
	 * @throws ComponentException
	 */
	private void selectAllText() throws ComponentException {
		// press 'a' with modifier to select all
		pressKey('a', 8);
		// If the select-all keystroke did not cover the whole text, the call fails instead of
		// typing over a partial selection.
		if (getTextComponent().getSelectionStart() != 0 || getTextComponent().getSelectionEnd() != getTextComponent().getText().length()) {
			throw new ComponentException(Messages.getString("SwingTextComponent.4")); //$NON-NLS-1$
		}
	}
	
	/**
	 * @return numeric value of text component
	 */
	@Override
	public float getNum() throws ComponentException {
		try {
			return Float.parseFloat(getText());
		} catch (NumberFormatException nfe) {
			throw new InvalidOperationException(this, 5, false);
		}
	}

	/**
	 * @param receiver - users of command creator
	 * @return command creator for this text component
	 */
	@Override
	public ICommandCreator initCommandCreator(IHTSCommandReceiver receiver) {
		return new TextComponentCommandCreator(this, receiver);
	}
	
}
