/*
 * Forms the base recorder for SWT components. The constructor attaches a key listener that
 * forwards presses to onKeyPressed, and an empty mouse adapter, through abstract hooks that each
 * subclass wires to its widget. Letter and digit presses are published as PRESSKEY with their
 * modifiers. When a subclass calls hookTestListener, a Ctrl+right-click opens the test-creator
 * dialog and publishes the tests chosen there. getTestCommands supplies visible, enabled and focus
 * checks that subclasses extend.
 */
package telmenix.component.swt;

import telmenix.component.CommandCreator;
import telmenix.dialog.SWTTestCreatorDlg;
import telmenix.exception.ComponentException;
import telmenix.model.hts.command.HTSTest;
import telmenix.model.recorder.IHTSCommandReceiver;

import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

public abstract class SWTCommandCreator extends CommandCreator {
	public SWTCommandCreator(SWTComponent comp, IHTSCommandReceiver rec) {
		super(comp, rec);
		// The hooks are called from this constructor, so subclass implementations run before the
		// subclass's own field initializers and constructor body.
		hookKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				onKeyPressed(e);
			}
		});
		hookMouseListener(new MouseAdapter() {});
	}
	
	protected abstract void hookKeyListener(KeyListener listener);
	protected abstract void hookMouseListener(MouseListener listener);

	protected void onKeyPressed(KeyEvent e) {
		// keyCode is cast to char and only letters and digits are recorded; Ctrl+Shift+a gives the
		// parameters "a" in quotes, CTRL, SHIFT.
		if(Character.isLetterOrDigit((char)e.keyCode)) {
			final Vector parameters = new Vector(4);
			parameters.add("\"" +   (char)e.keyCode + "\"");
			// Modifiers are always appended in the order ALT, CTRL, SHIFT.
			if((e.stateMask & SWT.ALT) != 0) {
				parameters.add("ALT");
			}
			if((e.stateMask & SWT.CTRL) != 0) {
				parameters.add("CTRL");
			}
			if((e.stateMask & SWT.SHIFT) != 0) {
				parameters.add("SHIFT");
			}
			publishActionCommand("PRESSKEY", parameters, null);
		}
	}

	protected void onTestEvent(MouseEvent e) {
		// Button 3 is the right button; only the CTRL bit is compared, so other modifiers held at
		// the same time do not block the dialog.
		if (e.button == 3 && (e.stateMask & SWT.CTRL) == SWT.CTRL) {
			// right-click with ctrl pressed. Start the test creator
			SWTTestCreatorDlg dlg = new SWTTestCreatorDlg(e.display.getActiveShell(), this);
			// Tests are published only when open returns 0, in the order the dialog lists them.
			if (dlg.open() == 0) {
				HTSTest[] selectedElements = dlg.getSelectedElements();
				for(int i = 0; i < selectedElements.length; i++) {
					publishCommand(selectedElements[i]);
				}
			}
		}
	}

	protected void hookTestListener() {
			// Registered through the same hookMouseListener as the constructor, so it reaches the
			// widget only if the subclass hook attaches listeners.
			hookMouseListener(new MouseAdapter() {
				public void mouseDown(MouseEvent e) {
					onTestEvent(e);
				}
			});
	}


	protected SWTComponent getSWTComponent() {
		return (SWTComponent)getMComponent();
	}
	
	public Vector getTestCommands() {
		// Each state is read in its own try, so a failed read leaves out only that command.
		Vector commands = new Vector();
		try {
			Vector values = new Vector(1);
			boolean visible = getMComponent().isVisible();
			values.add(visible ? "TRUE" : "FALSE");
			commands.add(createTestCommand("VISIBLESTATE", values, null));
		} catch(ComponentException e){}
		try {
			Vector values = new Vector(1);
			boolean enabled = getMComponent().isEnabled();
			values.add(enabled ? "TRUE" : "FALSE");
			commands.add(createTestCommand("ENABLESTATE", values, null));
		} catch(ComponentException e){}
		try {
			Vector values = new Vector(1);
			boolean focus = getMComponent().hasFocus();
			values.add(focus ? "TRUE" : "FALSE");
			commands.add(createTestCommand("FOCUSSTATE", values, null));
		} catch(ComponentException e){}
		return commands;
	}
}
