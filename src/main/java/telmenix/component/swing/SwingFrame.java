/*
 * Wraps an AWT Frame so scripts can close, maximize, minimize and normalize it, and records the
 * same window actions. Playback sets the frame's extended state directly, posts a matching
 * WindowEvent through postEvent and then creates a Snooze. FrameCommandCreator keeps the last seen
 * maximized flag and compares it on each resize, so maximizing and restoring by resize are
 * recorded as well as iconify, deiconify and close.
 */
package telmenix.component.swing;

import telmenix.component.ComponentId;
import telmenix.component.ICommandCreator;
import telmenix.component.IWindow;
import telmenix.event.awt.CloseMainWindowEvent;
import telmenix.exception.ComponentException;
import telmenix.exception.InvalidOperationException;
import telmenix.model.recorder.IHTSCommandReceiver;
import telmenix.util.Snooze;

import java.awt.Frame;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class SwingFrame extends SwingComponent implements IWindow {

	protected class FrameCommandCreator extends SwingCommandCreator {
		/**
		 * Initialised after the superclass constructor has set the component, holding the state at
		 * creation as the baseline for componentResized.
		 */
		private boolean maximized = isMaximized();
		
		public FrameCommandCreator(SwingFrame frame,
				IHTSCommandReceiver receiver) {
			super(frame, receiver);
			addListener(new WindowAdapter() {
				public void windowClosing(WindowEvent e) {
					publishActionCommand("CLOSE", null,
							null);
				}
				public void windowDeiconified(WindowEvent e){
					// On deiconify the frame comes back either maximized or normal, so the current
					// state picks the command.
					publishActionCommand( isMaximized()?"MAXIMIZE":"NORMALIZE", null, null);
				}
				public void windowIconified(WindowEvent e){
					publishActionCommand("MINIMIZE", null, null);
				}				
			});
			
			addListener(new ComponentAdapter(){
				public void componentResized(ComponentEvent e) {
					// Only a change of the flag is recorded: dragging a normal frame's edge
					// publishes nothing, while a resize that turns maximizing on publishes
					// MAXIMIZE. The flag is updated in both cases.
					if( maximized != isMaximized() ){
						publishActionCommand( isMaximized()?"MAXIMIZE":"NORMALIZE", null, null);
					}
					maximized = isMaximized();
				}
			});
		}

		private Frame getFrame() {
			return ((SwingFrame) getMComponent()).getFrame();
		}

		private boolean isMaximized() {
			// Both the horizontal and vertical bits must be set; a frame maximized in one
			// direction only counts as not maximized.
			if ((getFrame().getExtendedState() & Frame.MAXIMIZED_BOTH)== Frame.MAXIMIZED_BOTH)
				return true;
			return false;
		}
	}

	public SwingFrame(Frame button, ComponentId id) {
		super(button, id);
	}

	private Frame getFrame() {
		return (Frame) getComponent();
	}

	/**
	 * @see telmenix.component.IWindow#close()
	 */
	public void close() throws ComponentException {
		assertEditable();
		new CloseMainWindowEvent(this).fire();
	}

	/**
	 * @see telmenix.component.IWindow#maximize()
	 */
	public void maximize() throws ComponentException {
		assertEditable();
		Frame frame = getFrame();
		// Non-resizable frames throw, as do frames whose state is exactly MAXIMIZED_BOTH; a frame
		// both iconified and maximized still passes the check.
		if (frame.isResizable() && frame.getExtendedState() != Frame.MAXIMIZED_BOTH) {
			frame.setExtendedState(Frame.MAXIMIZED_BOTH);
			/* Ensure all events are processed and the action was completed */
			postEvent(new WindowEvent(frame, WindowEvent.WINDOW_STATE_CHANGED));
			new Snooze(500);
		} else {
			throw new InvalidOperationException(this,7, false);
		}

	}

	/**
	 * @see telmenix.component.IWindow#minimize()
	 */
	public void minimize() throws ComponentException {
		assertEditable();
		Frame frame = getFrame();
		// Compares with ICONIFIED exactly, so any other state, including iconified plus maximized,
		// is minimized again.
		if (frame.getExtendedState() != Frame.ICONIFIED) {
			frame.setExtendedState(Frame.ICONIFIED);
			/* Ensure all events are processed and the action was completed */
			postEvent(new WindowEvent(frame, WindowEvent.WINDOW_ICONIFIED));
			new Snooze(500);
		} else {
			throw new InvalidOperationException(this,8, false);
		}
	}

	/**
	 * @see telmenix.component.IWindow#normalize()
	 */
	public void normalize() throws ComponentException {
		assertEditable();
		Frame frame = getFrame();
		// NORMAL is zero, so any set state bit allows normalizing; an already normal frame throws.
		if (frame.getExtendedState() != Frame.NORMAL) {
			frame.setExtendedState(Frame.NORMAL);
			/* Ensure all events are processed and the action was completed */
			postEvent(new WindowEvent(frame, WindowEvent.WINDOW_STATE_CHANGED));
			new Snooze(500);
		} else {
			throw new InvalidOperationException(this, 9, false);
		}
	}

	/**
	 * @see telmenix.component.MComponent#getText()
	 */
	public String getText() throws ComponentException {
		return getFrame().getTitle();
	}

	/**
	 * @see telmenix.component.MComponent#initCommandCreator(telmenix.model.recorder.IHTSCommandReceiver)
	 */
	public ICommandCreator initCommandCreator(IHTSCommandReceiver receiver) {
		return new FrameCommandCreator(this, receiver);
	}
}
