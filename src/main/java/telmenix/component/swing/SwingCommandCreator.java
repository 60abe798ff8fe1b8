/*
 * Base recorder for Swing components: it listens to a component through addListener and turns user
 * input into published commands and test checks. Letter and digit key presses become PRESSKEY
 * actions with their modifiers, hookTestListener adds a Ctrl + right-click that opens a test
 * dialog and publishes the tests chosen there, and getTestCommands offers visibility, enabled and
 * focus checks that subclasses extend.
 */
package telmenix.component.swing;

import telmenix.component.CommandCreator;
import telmenix.dialog.AWTTestDialog;
import telmenix.exception.ComponentException;
import telmenix.model.hts.command.HTSTest;
import telmenix.model.recorder.IHTSCommandReceiver;

import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

public class SwingCommandCreator extends CommandCreator {
			
	public SwingCommandCreator(SwingComponent component, IHTSCommandReceiver receiver) {
		super(component, receiver);
		addListener(new MouseAdapter(){/*Empty mouse adapter*/ });
		addListener(new KeyAdapter(){
			public void keyPressed(KeyEvent e) {
				// Routed through the overridable method so subclasses can change which keys are
				// recorded.
				onKeyPressed(e);
			}
		});
	}
	
	/**
	 * Enable test listener for this control.
	 */
	public final void hookTestListener(){
		this.addListener(new MouseAdapter(){			
			public void mousePressed(MouseEvent e){
				//Ctrl + right click opens the test dialog
				if( e.getButton()==MouseEvent.BUTTON3 && (e.getModifiers() & InputEvent.CTRL_MASK) == InputEvent.CTRL_MASK ){
					AWTTestDialog dlg = new AWTTestDialog(e.getComponent(), SwingCommandCreator.this);
					// Only a return code of 1 publishes anything; the selected tests are published
					// in array order.
					if( dlg.getReturnCode() == 1 ){
						HTSTest[] selectedElements = dlg.getSelectedElements();
						for (int i = 0; i < selectedElements.length; i++) {
							publishCommand(selectedElements[i]);	
						}
					}
				}
			}
		});
	}
	
	/**
	 * Publishes a press key command for letter and digit keys.
	 * @param e key event
	 */
	protected void onKeyPressed(KeyEvent e) {
		// VK_A to VK_Z and VK_0 to VK_9 share their values with 'A' to 'Z' and '0' to '9', so the
		// cast below yields the key's letter or digit, letters always upper case. Ctrl+Shift+S
		// gives "\"S\"", "CTRL", "SHIFT"; modifiers follow in the order ALT, CTRL, SHIFT.
		if( (e.getKeyCode() >= KeyEvent.VK_A && e.getKeyCode() <= KeyEvent.VK_Z) || (e.getKeyCode() >= KeyEvent.VK_0 && e.getKeyCode() <= KeyEvent.VK_9) ){
			Vector parameters = new Vector(4);
			parameters.add(new StringBuilder().append('\"').append((char)e.getKeyCode()).append('\"').toString());
			if((e.getModifiers() & InputEvent.ALT_MASK)!=0) 
				parameters.add("ALT");
			if( (e.getModifiers() & InputEvent.CTRL_MASK)!=0 ) 
				parameters.add("CTRL");
			if( (e.getModifiers() & InputEvent.SHIFT_MASK)!=0 ) 
				parameters.add("SHIFT");
			publishActionCommand("PRESSKEY", parameters, null);
		}		
	}


	/**
	 * @return the component cast to a SwingComponent.
	 */
	protected SwingComponent getAWTComponent(){
		return ((SwingComponent)getMComponent());
	}
	
	/**
	 * @see telmenix.component.CommandCreator#getTestCommands()
	 */
	public Vector getTestCommands(){
		// Each state is added as TRUE or FALSE; one whose query throws is left out rather than
		// failing the whole list.
		Vector commands = new Vector();
		
		try {
			Vector values = new Vector(1);
			boolean visible = getMComponent().isVisible();
			values.add(visible ? "TRUE" : "FALSE");			
			commands.add(createTestCommand("VISIBLESTATE", values, null));
		} catch (ComponentException e) {
		} 
		
		try {
			Vector values = new Vector(1);
			boolean enabled = getMComponent().isEnabled();
			values.add(enabled ? "TRUE" : "FALSE");			
			commands.add(createTestCommand("ENABLESTATE", values, null));
		} catch (ComponentException e) {
		} 
		
		try {
			Vector values = new Vector(1);
			boolean focus = getMComponent().hasFocus();
			values.add(focus ? "TRUE" : "FALSE");			
			commands.add(createTestCommand("FOCUSSTATE", values, null));
		} catch (ComponentException e) {
		} 		
		
		return commands;					
	}		
}
