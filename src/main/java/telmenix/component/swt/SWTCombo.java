/*
 * Drives an SWT Combo: selecting by index or item text, typing text and reading text, number and
 * item count. Every access to the widget runs inside an SWTThreadSafeAction. The inner command
 * creator tracks a modified flag across focus, selection and default-selection events. It records
 * one EDIT with the typed text, or a SELECT carrying the chosen index as sub-item path. It turns
 * off per-key PRESSKEY recording, and adds TEXT, NUM and ITEMCOUNT test commands.
 */
package telmenix.component.swt;

import telmenix.Messages;
import telmenix.component.ComponentId;
import telmenix.component.ICombobox;
import telmenix.component.ICommandCreator;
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
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Combo;

public class SWTCombo extends SWTControl implements ICombobox {
	protected class ComboCommandCreator extends ControlCommandCreator implements SelectionListener, FocusListener, ModifyListener {
		/**
		 * Set by any text change and cleared on focus gained, on selection and after each EDIT
		 * check, so typing followed by a list pick records only SELECT.
		 */
		private boolean modified = false;
		
		public ComboCommandCreator(SWTCombo combo, IHTSCommandReceiver rec) {
			super(combo, rec);
			addListener(this);
		}
		
		private Combo getCombo() {
			return (Combo)((SWTCombo)getMComponent()).getCombo();
		}

		public void modifyText(ModifyEvent e) {
			modified = true;
		}

		public void focusGained(FocusEvent e) {
			modified = false;
		}

		public void focusLost(FocusEvent e) {
			// EDIT is recorded only for editable combos whose text changed since focus was gained;
			// the flag is then cleared so a later event cannot repeat it.
			if(modified && (getCombo().getStyle() & SWT.READ_ONLY) == 0) {
				final Vector actionParams = new Vector(1);
				// The text is quoted, so abc becomes "abc".
				actionParams.add(""+ '"' + getCombo().getText() + '"');
				publishActionCommand("EDIT", actionParams, null);
			}
			modified = false;
		}

		public void widgetSelected(SelectionEvent e) {
			int index = getCombo().getSelectionIndex();
			// An index of -1 means nothing is selected, and then nothing is recorded.
			if(index != -1){
				final Vector subitemPath = new Vector(1);
				// The index travels as sub-item path rather than as an action parameter; picking
				// the third item records "2".
				subitemPath.add(""+getCombo().getSelectionIndex());
				publishActionCommand("SELECT", null, subitemPath);
			}
			modified = false;
		}

		public void widgetDefaultSelected(SelectionEvent e) {
			// Same rule as focusLost, so an edit recorded here is not recorded again when focus
			// later leaves, because the flag is already false.
			if (modified && (getCombo().getStyle() & SWT.READ_ONLY) == 0) {
				final Vector actionParams = new Vector(1);
				actionParams.add(""+ '"' + getCombo().getText() + '"');
				publishActionCommand("EDIT", actionParams, null);
			}
			modified = false;		
		}


		@Override
		protected void onKeyPressed(KeyEvent e) {
			// no-op
		}
		
		public Vector getTestCommands() {
			// Adds to the base state checks; NUM is left out when the text is not a number, since
			// getNum then throws.
			Vector commands = super.getTestCommands();
			try {
				Vector values = new Vector(1);
				String txt = ((ICombobox)getMComponent()).getText();
				values.add(""+'"'+txt+'"');
				commands.add(createTestCommand("TEXT", values, null));
			} catch(ComponentException e){}
			try {
				Vector values = new Vector(1);
				float num = ((ICombobox)getMComponent()).getNum();
				values.add(""+num);
				commands.add(createTestCommand("NUM", values, null));
			} catch(ComponentException e){}
			try {
				Vector values = new Vector(1);
				int num = ((ICombobox)getMComponent()).getItemCount();
				values.add(""+num);
				commands.add(createTestCommand("ITEMCOUNT", values, null));
			} catch(ComponentException e){}
			return commands;
		}
	}

	public SWTCombo(Combo component, ComponentId id) {
		super(component, id);
	}

	private Combo getCombo() {
		return (Combo)getComponent();
	}
	
	private void assertSubitem(final int index) throws ComponentException {
		SWTThreadSafeAction action = new SWTThreadSafeAction() {

			protected Object performAction() throws Throwable {
				// Valid indices run from 0 to count minus 1; with 3 items, index 5 fails with a
				// message naming 5 and the top index 2.
				if (index < 0 || index >= getCombo().getItemCount()) {
					int count = getCombo().getItemCount();
					if (count > 0) {
						throw new ComponentException(Messages.getString("SWTCombo.3")+index+Messages.getString("SWTCombo.4")+(getCombo().getItemCount()-1));
					}
					// Separate message for an empty combo, where no index is valid.
					throw new ComponentException(Messages.getString("SWTCombo.5")+index+Messages.getString("SWTCombo.6"));
				}
				return null;
			}
			
		};
		action.go();
	}

	private int findItem(final String text) throws ComponentException {
		SWTThreadSafeAction action = new SWTThreadSafeAction() {

			protected Object performAction() throws Throwable {
				// Linear search with exact string equality; with duplicate items the first match
				// wins.
				for(int i = 0; i < getItemCount(); i++) {
					if(getCombo().getItem(i).equals(text)) {
						return new Integer(i);
					}
				}
				// Reached only when no item equals the text.
				throw new ComponentException(Messages.getString("SWTCombo.7")+text+Messages.getString("SWTCombo.8"));
			}
			
		};
		return ((Integer)action.go()).intValue();
	}

	public void select(final int index) throws ComponentException {
		assertEditable();
		// Index validation runs before the widget is touched, so a bad index changes nothing.
		assertSubitem(index);
		SWTThreadSafeAction action = new SWTThreadSafeAction() {

			protected Object performAction() throws Throwable {
				getCombo().select(index);
				// Combo.select does not notify listeners itself, so a Selection event is fired so
				// listeners see the change.
				new NotifyEvent(SWTCombo.this).fire(SWT.Selection);
				return null;
			}
			
		};
		action.go(this, 11);
	}

	public void select(String text) throws ComponentException {
		// The text is resolved to an index first; unknown text throws before anything is selected.
		select(findItem(text));
	}

	public void setText(final String text) throws ComponentException {
		assertEditable();
		SWTThreadSafeAction action = new SWTThreadSafeAction() {

			protected Object performAction() throws Throwable {
				// The read-only check runs on the UI thread and aborts before any key is sent.
				if ((getCombo().getStyle() & SWT.READ_ONLY) != 0)
					throw new ComponentException(Messages.getString("SWTCombo.9"));
				return null;
			}
			
		};
		action.go(this, 18);
		
		if (text.length() > 0) {
                        // Each character is sent as its own key press with no modifiers; "ab"
                        // gives two presses, 'a' then 'b'.
                        for(int i = 0; i < text.length(); i++) {
                          pressKey(text.charAt(i),0);
                        }
                	
		} else {
			// Empty text sends the SWT DEL key code with character 0 instead of typing anything.
			pressKey((char)0, SWT.DEL, 0);
		}
	}

	public int getItemCount() throws ComponentException {
		SWTThreadSafeAction action = new SWTThreadSafeAction() {
			@Override
			protected Object performAction() throws Throwable {
				return new Integer(getCombo().getItemCount());
			}
	
		};
	
		return ((Integer)action.go(this, 22)).intValue();
	}

	public String getText() throws ComponentException {
		assertReadable();
		SWTThreadSafeAction action = new SWTThreadSafeAction() {
	
			@Override
			protected Object performAction() throws Throwable {
				return getCombo().getText();
			}
	
		};
	
		return (String) action.go(this, 4);
	}

	public float getNum() throws ComponentException {
		try {
			// Parses the current text; "12" gives 12.0f, and non-numeric text raises an
			// InvalidOperationException.
			return Float.parseFloat(getText());
		} catch(NumberFormatException e){
			throw new InvalidOperationException(this, 5, false);
		}
	}

	public ICommandCreator initCommandCreator(IHTSCommandReceiver rec) {
		return new ComboCommandCreator(this, rec);
	}
}
