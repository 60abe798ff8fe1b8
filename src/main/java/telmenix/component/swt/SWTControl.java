package telmenix.component.swt;

import telmenix.component.ComponentId;
import telmenix.component.ICommandCreator;
import telmenix.exception.ComponentException;
import telmenix.exception.InvalidOperationException;
import telmenix.model.recorder.IHTSCommandReceiver;

import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;

/**
 * Wrapper of an SWT control: a widget that can be focused, enabled and shown, and that has a
 * place on the screen to click at.
 */
public class SWTControl extends SWTComponent {

	/**
	 * Command creator of a control: it records the keys pressed and the test requests
	 * (Ctrl+right-click) on the control.
	 */
	protected class ControlCommandCreator extends SWTCommandCreator {

		public ControlCommandCreator(SWTControl control, IHTSCommandReceiver rec) {
			super(control, rec);
		}

		/**
		 * Called from the super constructor, so it uses no field of a subclass.
		 */
		protected void hookKeyListener(KeyListener listener) {
			addListener(listener);
		}

		protected void hookMouseListener(MouseListener listener) {
			addListener(listener);
		}
	}

	public SWTControl(Control component, ComponentId id) {
		super(component, id);
	}

	private Control getControl() {
		return (Control)getComponent();
	}

	/**
	 * Gives the focus to the control.
	 * 
	 * @throws InvalidOperationException if the control cannot take the focus.
	 */
	public void requestFocus() throws ComponentException {
		SWTThreadSafeAction action = new SWTThreadSafeAction() {
			protected Object performAction() throws Throwable {
				if (!getControl().setFocus())
					throw new InvalidOperationException(SWTControl.this, OP_SET_FOCUS, false);
				return null;
			}
		};
		action.go(this, OP_SET_FOCUS);
	}

	public boolean isEnabled() throws ComponentException {
		SWTThreadSafeAction action = new SWTThreadSafeAction() {
			protected Object performAction() throws Throwable {
				return Boolean.valueOf(getControl().isEnabled());
			}
		};
		return ((Boolean)action.go(this, OP_GET_ENABLED)).booleanValue();
	}

	public boolean isVisible() throws ComponentException {
		SWTThreadSafeAction action = new SWTThreadSafeAction() {
			protected Object performAction() throws Throwable {
				return Boolean.valueOf(getControl().isVisible());
			}
		};
		return ((Boolean)action.go(this, OP_GET_VISIBLE)).booleanValue();
	}

	public boolean hasFocus() throws ComponentException {
		SWTThreadSafeAction action = new SWTThreadSafeAction() {
			protected Object performAction() throws Throwable {
				return Boolean.valueOf(getControl().isFocusControl());
			}
		};
		return ((Boolean)action.go(this, OP_GET_FOCUS)).booleanValue();
	}

	/**
	 * @return the centre of the control in display coordinates.
	 */
	public Point getPoint() throws ComponentException {
		SWTThreadSafeAction action = new SWTThreadSafeAction() {
			protected Object performAction() throws Throwable {
				Rectangle bounds = getControl().getBounds();
				return getControl().toDisplay(bounds.width / 2, bounds.height / 2);
			}
		};
		return (Point)action.go(this, OP_CLICK);
	}

	public ICommandCreator initCommandCreator(IHTSCommandReceiver rec) {
		return new ControlCommandCreator(this, rec);
	}
}
