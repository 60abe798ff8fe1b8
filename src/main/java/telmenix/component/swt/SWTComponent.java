/*
 * Serves as the base wrapper for an SWT widget. Every read of the widget and every event it fires
 * runs inside an SWTThreadSafeAction. The readable and editable checks reject a disposed widget
 * before the inherited checks run. Input is simulated by first activating the widget's shell and
 * then firing synthetic mouse or key events. Here getPoint and requestFocus always throw, so
 * clicking without coordinates and pressing keys only work where a subclass overrides them.
 */
package telmenix.component.swt;

import telmenix.Messages;
import telmenix.component.ComponentId;
import telmenix.component.ICommandCreator;
import telmenix.component.MComponent;
import telmenix.event.swt.FireableKeyEvent;
import telmenix.event.swt.FireableMouseEvent;
import telmenix.event.swt.FireableSWTEvent;
import telmenix.exception.ComponentException;
import telmenix.exception.InvalidOperationException;
import telmenix.model.recorder.IHTSCommandReceiver;
import telmenix.util.SWTWindowMonitor;
import telmenix.util.Snooze;

import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;

public class SWTComponent extends MComponent  {
	
	/**
	 * Its hooks do nothing, so no listeners reach the widget. The one-argument hookTestListener is
	 * a separate overload; the inherited no-argument one still goes through hookMouseListener,
	 * which does nothing here.
	 */
	private class ComponentCommandCreator extends SWTCommandCreator {
		public ComponentCommandCreator(SWTComponent component, IHTSCommandReceiver rec) {
			super(component, rec);
		}

		protected void hookKeyListener(KeyListener listener) {	}

		protected void hookMouseListener(MouseListener listener) {	}

		protected void hookTestListener(MouseListener listener) {
			// no-op
		}
	}
	
	public SWTComponent(Widget component, ComponentId id) {
		super(component, id);
	}

	public Widget getSWTComponent() {
		return (Widget)getComponent();
	}
	
	public void assertEditable() throws ComponentException {
		// The disposal check comes first, so the inherited checks never touch a disposed widget.
		if (isDisposed()) {
			throw new ComponentException(Messages.getString("SWTComponent.0")); //$NON-NLS-1$
		}
		super.assertEditable();
	}

	public void assertReadable() throws ComponentException {
		if(isDisposed()) {
			throw new ComponentException(Messages.getString("SWTComponent.1")); //$NON-NLS-1$
		}
		super.assertReadable();
	}

	protected boolean isDisposed() throws ComponentException {
		SWTThreadSafeAction action = new SWTThreadSafeAction() {

			protected Object performAction() throws Throwable {
				return new Boolean(getSWTComponent().isDisposed());
			}

		};
		
		return ((Boolean)action.go()).booleanValue();
	}
	
	protected int getStyle() throws ComponentException {
		SWTThreadSafeAction action = new SWTThreadSafeAction() {

			protected Object performAction() throws Throwable {
				return new Integer(getSWTComponent().getStyle());
			}

		};
		
		return ((Integer)action.go()).intValue();
	}
	
	public boolean isFocussable() throws ComponentException {
		// Without focus, the parent shell is activated as a side effect, and the result reports
		// whether it became the display's active shell.
		if (hasFocus()) {
			return true;
		}
		SWTThreadSafeAction action = new SWTThreadSafeAction() {
			
			protected Object performAction() throws Throwable {
				final Shell parentShell = SWTWindowMonitor.getShell((Widget)getSWTComponent());
				parentShell.setActive();
				return parentShell == getSWTComponent().getDisplay().getActiveShell() ? Boolean.TRUE : Boolean.FALSE;
			}
			
		};
		return ((Boolean)action.go()).booleanValue();
	}

	
	public Point getPoint() throws ComponentException {
		// Always fails here, which also makes the three-argument click fail unless getPoint is
		// overridden.
		throw new ComponentException(Messages.getString("SWTComponent.2")); //$NON-NLS-1$
	}
	
	public void requestFocus() throws ComponentException {
		// pressKey calls this, so key presses fail on components that do not override it.
		throw new InvalidOperationException(this, 20, false);
	}

	
	private void activateShell() throws ComponentException {
		//Activate its shell
		SWTThreadSafeAction action = new SWTThreadSafeAction() {

			protected Object performAction() throws Throwable {
				Shell parentShell = SWTWindowMonitor.getShell((Widget)getSWTComponent());
				parentShell.setActive();
				// Activation is checked by comparing with the display's active shell; if it did
				// not take, the action fails before any event is fired.
				if (parentShell != getSWTComponent().getDisplay().getActiveShell())
					throw new ComponentException(Messages.getString("SWTComponent.3")); //$NON-NLS-1$
				return null;
			}
		};
		action.go();		
	}
	
	public void sync() throws ComponentException {
		//dispatch all messages in main loop
		SWTThreadSafeAction action = new SWTThreadSafeAction() {

			protected Object performAction() throws Throwable {
				System.out.println(Messages.getString("SWTComponent.4")); //$NON-NLS-1$
				return new Boolean(getSWTComponent().getDisplay().readAndDispatch());
			}
			
		};
		// Repeats readAndDispatch while it returns true, calling new Snooze(10) between rounds,
		// and prints a message on each round.
		while(((Boolean)action.go()).booleanValue()) {
			new Snooze(10);
		}
	}

	public void click(int numClicks, boolean left, int modifiers) throws ComponentException{
	    final Point p = getPoint();
		click(numClicks, left, modifiers, p.x, p.y);
	}

	public void click(final int numClicks, final boolean left, final int modifiers, final int x, final int y) throws ComponentException {
		// Order: disposal and editable checks, shell activation, then the synthetic event on the
		// UI thread.
		assertEditable();
		activateShell();
		
		SWTThreadSafeAction action = new SWTThreadSafeAction() {
			
			protected Object performAction() throws Throwable {
				// The generic modifiers are converted to SWT modifier bits before the event is
				// fired.
				new FireableMouseEvent(SWTComponent.this).fire(numClicks, left, FireableSWTEvent.convertToSWTModifiers(modifiers), x, y);
				return null;
			}
			
		};
		action.go();
	}
	
	public void pressKey(final char character, final int modifiers) throws ComponentException {
		assertEditable();
		activateShell();		
		// Focus is requested after the shell is activated and before the key event is fired.
		requestFocus();

		SWTThreadSafeAction action = new SWTThreadSafeAction() {
			
			protected Object performAction() throws Throwable {
				new FireableKeyEvent(SWTComponent.this).fire(character, FireableSWTEvent.convertToSWTModifiers(modifiers));
				return null;
			}
			
		};
		action.go();
	}
	
	public void pressKey(final char character, final int keyCode, final int modifiers) throws ComponentException {
		assertEditable();
		activateShell();		
		requestFocus();

		SWTThreadSafeAction action = new SWTThreadSafeAction() {
			
			protected Object performAction() throws Throwable {
				// Unlike the two-argument variant, modifiers go to the event as given, without
				// convertToSWTModifiers.
				new FireableKeyEvent(SWTComponent.this).fire(character, keyCode, modifiers);
				return null;
			}
			
		};
		action.go();
	}

	public ICommandCreator initCommandCreator(IHTSCommandReceiver rec) {
		return new ComponentCommandCreator(this, rec);
	}
}
