/*
 * Lets automation code drive an SWT Text field and records a user's edits as EDIT commands.
 * setText simulates typing: it focuses the field, selects all, then presses one key per character,
 * or Delete for empty text. The recorder keeps a modified flag: a modify event sets it and focus
 * gain clears it. A command is emitted on focus loss, or on Enter in a single-line field, only if
 * the flag is set.
 */
package telmenix.component.swt;

import telmenix.Messages;
import telmenix.component.ComponentId;
import telmenix.component.ICommandCreator;
import telmenix.component.IEditbox;
import telmenix.event.swt.NotifyEvent;
import telmenix.exception.ComponentException;
import telmenix.exception.InvalidOperationException;
import telmenix.model.recorder.IHTSCommandReceiver;

import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Text;

public class SWTTextField extends SWTControl implements IEditbox
{
	protected class TextFieldCommandCreator extends SWTControl.ControlCommandCreator implements ModifyListener, FocusListener
	{
		/**
		 * The flag is set by modifyText and cleared on focus gain and after every generateCommand
		 * call.
		 */
		boolean modified = false;
		
		public TextFieldCommandCreator(SWTTextField text, IHTSCommandReceiver receiver)
		{
			super(text, receiver);
			addListener(this);
		}
		protected void onKeyPressed(KeyEvent e)
		{
			// Only fields without the SWT.MULTI style treat Enter as finishing an edit.
			if ((getTextField().getStyle() & SWT.MULTI) == 0)
			{
				if (e.keyCode == SWT.CR) // enter on multi line has no result; therefore no command should be generated
				{
					generateCommand();
				}
			}
		}
		public void modifyText(ModifyEvent e)
		{
			modified = true;
		}
		public void focusGained(FocusEvent e)
		{
			modified = false;
		}
		public void focusLost(FocusEvent e)
		{
			// Every focus loss calls generateCommand, but it publishes only if the text changed
			// since focus was gained or since the last command.
			generateCommand();
		}
		private Text getTextField()
		{
			return ((SWTTextField)getSWTComponent()).getTextField();
		}
		protected void generateCommand()
		{
			if (modified)
			{
				Vector actionParams = new Vector(1);
				// Carriage returns are stripped before quoting, e.g. "a\r\nb" is recorded as
				// "a\nb".
				actionParams.add('"'+getTextField().getText().replaceAll("\r","")+'"');
				publishActionCommand("EDIT", actionParams, null);
			}
			// The reset keeps Enter followed by focus loss from publishing the same edit twice.
			modified = false;
		}
		public Vector getTestCommands()
		{
			Vector commands = super.getTestCommands();
			try 
			{
				Vector values = new Vector(1);
				String txt = ((IEditbox)getMComponent()).getText();
				values.add('"' + txt + '"');
				commands.add(createTestCommand("TEXT", values, null));
			}
			catch (ComponentException e) {}
			// NUM is left out whenever getNum throws a ComponentException, for example for
			// non-numeric text.
			try 
			{
				Vector values = new Vector(1);
				float num = ((IEditbox)getMComponent()).getNum();
				values.add(num+"");
				commands.add(createTestCommand("NUM", values, null));
			}
			catch (ComponentException e) {}
			return commands;
		}
	}

	public SWTTextField(Text component, ComponentId id)
	{
		super(component, id);
	}
	protected Text getTextField()
	{
		return (Text) getComponent();
	}
	/**
	 * The base checks run first; then the widget's own editable flag is read on the display
	 * thread, and a read-only field is rejected.
	 */
	public void assertEditable() throws ComponentException
	{
		super.assertEditable();
		SWTThreadSafeAction action = new SWTThreadSafeAction()
		{
			protected Object performAction()
			{
				return new Boolean(getTextField().getEditable());
			}
		};
		Boolean result = (Boolean) action.go();
		if (!result.booleanValue()) throw new ComponentException(Messages.getString("SWTTextField.3")); //$NON-NLS-1$
	}
	public String getText() throws ComponentException
	{
		assertReadable();
		SWTThreadSafeAction action = new SWTThreadSafeAction()
		{
			protected Object performAction()
			{
				return getTextField().getText();
			}
		};
		return (String) action.go(this, 4);
	}
	public void setText(String text) throws ComponentException
	{
		assertEditable();
		requestFocus();
		// With all text selected, the first typed character replaces the old content, e.g. "ab"
		// over "xyz" leaves "ab" after two key presses.
		selectAllText();
		if (text.length() > 0)
		{
			for (int i=0; i<text.length(); i++)
			{
				pressKey(text.charAt(i), 0);
			}
		}
		else
		{
			// Empty text is handled by pressing Delete on the selection, which clears the field.
			pressKey('\0', SWT.DEL, 0);
		}
	}
	private void selectAllText() throws ComponentException
	{
		SWTThreadSafeAction action = new SWTThreadSafeAction()
		{
			protected Object performAction()
			{
				getTextField().selectAll();
				// A Selection notify event is fired for the field after the text is selected.
				new NotifyEvent(SWTTextField.this).fire(SWT.Selection);
				return null;
			}
		};
		action.go(this, 18);
	}
	public float getNum() throws ComponentException
	{
		try
		{
			// Commas become points before parsing, so "3,5" parses as 3.5.
			return Float.parseFloat(getText().replace(',', '.'));
		}
		catch (NumberFormatException e)
		{
			throw new InvalidOperationException(this, 5, false);
		}
	}
	public ICommandCreator initCommandCreator(IHTSCommandReceiver receiver)
	{
		return new TextFieldCommandCreator(this, receiver);
	}
}
