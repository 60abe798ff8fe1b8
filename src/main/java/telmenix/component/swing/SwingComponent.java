package telmenix.component.swing;

import telmenix.Messages;
import telmenix.component.ComponentId;
import telmenix.component.ICommandCreator;
import telmenix.component.MComponent;
import telmenix.event.awt.FireableKeyEvent;
import telmenix.event.awt.FireableMouseClickEvent;
import telmenix.event.awt.FireableSwingEvent;
import telmenix.exception.ComponentException;
import telmenix.exception.InvalidOperationException;
import telmenix.model.recorder.IHTSCommandReceiver;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Window;

import javax.swing.SwingUtilities;

/**
 * Wraps an AWT component; synthetic input goes through the Fireable events and first passes
 * assertEditable.
 */
public class SwingComponent extends MComponent {		
	/**
	 * No-op runnable used by sync() to force a UI update cycle.
	 */
	private static Runnable NULL_RUNNABLE = new Runnable() {
		public void run() {
		}
	};
	
	/**
	 * Creates and intializes a new instance of the <code>SwingComponent</code>
	 * class.
	 * @param component
	 * @param id
	 */
	public SwingComponent(Component component, ComponentId id) {
		super(component, id);
	}
	
	/**
	 * @return AWT Component
	 */
	public Component getAWTComponent(){
		return (Component)getComponent();
	}
	
	/**
	 * @see telmenix.component.MComponent#pressKey(char, int)
	 */
	public void pressKey(char keyChar, int modifiers) throws ComponentException{
		assertEditable();
		// Focus comes first so the key event reaches this component; a component that cannot take
		// focus throws here.
		requestFocus();
		new FireableKeyEvent(this).fire(keyChar, FireableSwingEvent.convertToSwingModifiers(modifiers));
	}
	
	/**
	 * @see telmenix.component.MComponent#pressKey(char, int, int)
	 */
	public void pressKey(char keyChar, int keyCode, int modifiers) throws ComponentException{
		assertEditable();
		requestFocus();
		// Modifiers are passed as given, unlike pressKey(char, int), which converts them to
		// Swing's form.
		new FireableKeyEvent(this).fire(keyCode, keyChar, modifiers);
	}	
	
	/**
	 * @see telmenix.component.MComponent#click(int, boolean, int)
	 */
	public void click(int numClicks, boolean left, int modifiers) throws ComponentException{		
		//Place the point in the middle of the component
		Dimension dimension = getAWTComponent().getSize();
		// Integer division, e.g. a 101x31 component is clicked at (50, 15).
		Point point = new Point(dimension.width/2, dimension.height/2);				
		click(numClicks, left, modifiers, point);
	}
		
	/**
	 * Fires a mouse event on the given position.
	 * @param numClicks
	 * @param left
	 * @param modifiers
	 * @param p point on the component, where the event must be fired
	 * @throws ComponentException
	 */
	protected void click(int numClicks, boolean left, int modifiers, Point p) throws ComponentException{
		assertEditable();				
		FireableMouseClickEvent event = new FireableMouseClickEvent(this);
		// fire takes a right-button flag, hence the negation.
		event.fire( p, numClicks, !left, FireableSwingEvent.convertToSwingModifiers(modifiers) );
	}
	
	/**
	 * Sync all AWT events in the system event queue.
	 * 
	 * @throws ComponentException 
	 */
	public void sync() throws ComponentException{
		// Set a counter which aborts the loop after 1000 iterations.
		int counter = 0;
		// Each pass waits until the event thread has run everything queued before the no-op
		// runnable; the loop ends once a pass leaves the queue empty.
		final EventQueue queue = getAWTComponent().getToolkit().getSystemEventQueue();
		// Loop while we have actions to do
		do{
			counter = counter + 1;
			// 1000 passes with a 50 ms sleep on every 20th pass sleep at least 2.5 s in total
			// before giving up.
			if(counter > 1000) {
				throw new ComponentException(Messages.getString("SwingComponent.0")); //$NON-NLS-1$
			}
			
			// Must not run on the event dispatch thread: invokeAndWait throws an Error there,
			// which the catch below does not handle.
			try{
				// Sleep a little ...
				if(counter%20 == 0)	Thread.sleep(50);
	
				// ... and invoke the NullRunner to force another ui-update cycle
				SwingUtilities.invokeAndWait(NULL_RUNNABLE);
				
			} catch(Exception e){
				// Ignore exceptions and try again to process our AWT actions.  
			}
		// If the event queue is empty, the application could start the next 
		// action. the last sync didn't produce any new events.
		}while (queue.peekEvent() != null);
	}
	
	/**
	 * @return If the component is enabled. 
	 */
	public boolean isEnabled() {
		return getAWTComponent().isEnabled();
	}
	
	/**
	 * @return If the component is visible.
	 */
	public boolean isVisible() {
		return getAWTComponent().isShowing(); //Should equal to getVisible && getShowing recursive up.
	}
	
	/**
	 * Request the focus for the component.
	 * @throws telmenix.exception.InvalidOperationException if a component can't be focussed.
	 */
	public void requestFocus() throws ComponentException{
		// Already focused means no new request; requestFocus only asks, so focus may not be
		// granted when it returns.
		if( hasFocus() )
			return;		
		if( getAWTComponent().isFocusable() ){
			getAWTComponent().requestFocus();
		}else{
			throw new InvalidOperationException(this, 20, true);
		}
	}
	
	/**
	 * @return If the component has the focus directly.
	 */
	public boolean hasFocus(){
		return getAWTComponent().hasFocus();
	}
	
	/**
	 * @return <code>true</code>, if the control has the focus or its window can get it.
	 */
	public boolean isFocussable(){
		//Check if has focus
		if( hasFocus() )
			return true;
		//Check the window supports the focus
		Component root = SwingUtilities.getRoot(getAWTComponent());
		if( root instanceof Window ){
			if(root.hasFocus())
				return true;
			// A focusable window counts even if this component cannot take focus itself.
			return ((Window)root).isFocusable();
		}
		//Roots other than windows don't restrict the focus
		return true;
	}

	/**
	 * Post a event the the event stack and ensures that no other events are in the queue.
	 * @param e
	 */
	protected void postEvent(AWTEvent e){
		//Get the system event queue
		EventQueue eventQueue = getAWTComponent().getToolkit().getSystemEventQueue();
		//Ensure no other events in the queue
		while( eventQueue.peekEvent() !=null );
		//Post the requested event
		eventQueue.postEvent(e);
	}
	
	/**
	 * @see telmenix.component.MComponent#initCommandCreator(telmenix.model.recorder.IHTSCommandReceiver)
	 */
	public ICommandCreator initCommandCreator( IHTSCommandReceiver receiver ){
		return new SwingCommandCreator(this, receiver);
	}	
}
