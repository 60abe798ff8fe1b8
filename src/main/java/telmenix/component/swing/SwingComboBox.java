/*
 * Drives and records a Swing JComboBox. For playback, text comes from the editor component when
 * the combo is editable, otherwise from the selected row of its popup list, and selections go
 * through a SwingList built over that list after the popup is opened. The inner
 * ComboBoxCommandCreator records SELECT with the chosen index when an item becomes selected, EDIT
 * with the current text when the editor is confirmed, and adds TEXT, NUM and ITEMCOUNT checks.
 */
package telmenix.component.swing;

import telmenix.component.ComponentId;
import telmenix.component.ICombobox;
import telmenix.component.ICommandCreator;
import telmenix.component.IEditable;
import telmenix.component.ILabel;
import telmenix.component.MComponent;
import telmenix.exception.ComponentException;
import telmenix.exception.InvalidOperationException;
import telmenix.model.recorder.IHTSCommandReceiver;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.plaf.basic.ComboPopup;

public class SwingComboBox extends SwingComponent implements ICombobox {
	
	private class ComboBoxCommandCreator extends SwingCommandCreator implements ItemListener, ActionListener{
		public ComboBoxCommandCreator(SwingComboBox combo, IHTSCommandReceiver receiver) {
			super(combo, receiver);
			addListener(this);
		}
		
		private JComboBox getComboBox(){
			return ((SwingComboBox)getMComponent()).getComboBox();
		}
		
		/**
		 * Adds TEXT, NUM and ITEMCOUNT after the inherited checks, dropping any whose value can't
		 * be read; a combo showing "7" with three items yields "\"7\"", "7.0" and "3".
		 */
		public Vector getTestCommands(){
			Vector commands = super.getTestCommands();			

			try {
				Vector values = new Vector(1);
				String txt = ((ICombobox)getMComponent()).getText();
				values.add(new StringBuilder().append('"').append(txt).append('"').toString() );			
				commands.add(createTestCommand("TEXT", values, null));
			} catch (ComponentException e) {
			}
			
			try {
				Vector values = new Vector(1);
				float num = ((ICombobox)getMComponent()).getNum();
				values.add(new StringBuilder().append(num).toString() );			
				commands.add(createTestCommand("NUM", values, null));
			} catch (ComponentException e) {
			} 		
			
			try {
				Vector values = new Vector(1);
				int num = ((ICombobox)getMComponent()).getItemCount();
				values.add(new StringBuilder().append(num).toString() );			
				commands.add(createTestCommand("ITEMCOUNT", values, null));
			} catch (ComponentException e) {
			} 						
			
			return commands;						
		}
		
		public void itemStateChanged(ItemEvent e) {
			// Swing also reports the old item as DESELECTED when the choice changes, so only the
			// SELECTED half is recorded, once per change.
			if( e.getStateChange() == ItemEvent.SELECTED ){				
				int index = getComboBox().getSelectedIndex();
				// -1 means nothing is selected, so nothing is published. Choosing the third item
				// records SELECT with subitem path ["2"].
				if( index != -1 ){
					Vector subitemPath = new Vector(1);
					subitemPath.add(new StringBuilder().append(index).toString());
					publishActionCommand("SELECT", null, subitemPath);
				}
			}			
		}
		
		public void actionPerformed(ActionEvent e){
			// Other action commands, such as the one for a plain selection change, are ignored
			// because itemStateChanged already records selections; only a confirmed editor becomes
			// an EDIT.
			if( !e.getActionCommand().equals("comboBoxEdited") ) return;
			try{			
				Vector actionParams = new Vector(1);
				actionParams.add( new StringBuilder().append('"').append(((SwingComboBox)getMComponent()).getText()).append('"').toString() );
				publishActionCommand("EDIT", actionParams, null);
			}catch (ComponentException ce) {/*Not interested if we can't get the text of the combobox*/}
		}
	}
	
	
	/**
	 * Constructor
	 * @param component
	 * @param id
	 */
	public SwingComboBox(JComboBox component, ComponentId id) {
		super(component, id);
	}

	private JComboBox getComboBox() {
		return (JComboBox)getAWTComponent();
	}

	/**
	 * @see telmenix.component.ICombobox#getText()
	 */
	public String getText() throws ComponentException{
		// An editable combo shows its value in the editor component, which is resolved to its own
		// MComponent and must expose text as an ILabel.
		if( getComboBox().isEditable() ){
			Component c = getComboBox().getEditor().getEditorComponent();
			MComponent editor = getResolver().getMComponent(c, getComponentId());
			if( editor instanceof ILabel )
				return ((ILabel)editor).getText();				
			else
				throw new InvalidOperationException( this, 4, true );
		}else{
			// Passing false reads the list without opening the popup; no selection reads as an
			// empty string.
			SwingList list = getPopupList(false);
			int index = list.getList().getSelectedIndex();
			if( index == -1 )
				return "";
			else
				return list.getText(index);
		}
	}

	/**
	 * Sets the text of the editor and confirms it with the enter key.
	 */
	public void setText(String text) throws ComponentException {
		assertEditable();
		if( getComboBox().isEditable() ){
			Component c = getComboBox().getEditor().getEditorComponent();
			MComponent editor = getResolver().getMComponent(c, getComponentId());
			if( editor instanceof IEditable ){				
				((IEditable)editor).setText(text);
				// Enter confirms the typed text, so the combo takes it as its value instead of
				// leaving it pending in the editor.
				editor.pressKey(KeyEvent.CHAR_UNDEFINED, KeyEvent.VK_ENTER, 0);
				return;
			}else
				throw new InvalidOperationException( this, 18, true );
		}else{
			throw new InvalidOperationException( this, 18, false );
		}
	}
	
	private SwingList getPopupList(boolean showPopup) throws ComponentException{
		// Depends on the combo's first accessible child being its ComboPopup, which holds the
		// JList of items.
		ComboPopup popup = (ComboPopup)getComboBox().getAccessibleContext().getAccessibleChild(0);
		JList list = popup.getList();
		// Focus goes to the combo, then the popup is shown and the list focused, so the following
		// SwingList selection acts on an open, focused list.
		if( showPopup ){
			getComboBox().requestFocus();
			getComboBox().showPopup();
			list.requestFocus();
		}
		return new SwingList(list, getComponentId());
	}

	/**
	 * @see telmenix.component.ICombobox#select(int)
	 */
	public void select(int index) throws ComponentException {
		getPopupList(true).select(index);
	}

	/**
	 * @see telmenix.component.ICombobox#select(java.lang.String)
	 */
	public void select(String item) throws ComponentException {
		getPopupList(true).select(item);
	}

	/**
	 * @see telmenix.component.ICombobox#getItemCount()
	 */
	public int getItemCount() throws ComponentException {
		// Counts the items in the combo's model, without opening the popup.
		return getComboBox().getItemCount();
	}

	/**
	 * @see telmenix.component.ICombobox#getNum()
	 */
	public float getNum() throws ComponentException {
		try{
			return Float.parseFloat(getText());
		}catch (NumberFormatException e) {
			throw new InvalidOperationException(this, 5, false);
		}		
	}
	
	/**
	 * @see telmenix.component.MComponent#initCommandCreator(telmenix.model.recorder.IHTSCommandReceiver)
	 */
	public ICommandCreator initCommandCreator(IHTSCommandReceiver receiver) {
		return new ComboBoxCommandCreator(this, receiver);
	}
}
