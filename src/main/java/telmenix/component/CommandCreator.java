package telmenix.component;

import telmenix.exception.ParseException;
import telmenix.model.hts.command.HTSCommand;
import telmenix.model.hts.command.HTSTest;
import telmenix.model.hts.command.InvalidCommand;
import telmenix.model.hts.parser.HTSParser;
import telmenix.model.recorder.IHTSCommandReceiver;
import telmenix.util.CSVLine;
import telmenix.util.WindowMonitor;

import java.rmi.RemoteException;
import java.util.Vector;

/**
 * Default implementation of an ICommandCreator
 *
 */
public abstract class CommandCreator 
	implements ICommandCreator {
	private MComponent comp;
	private IHTSCommandReceiver receiver;
	private Vector components = new Vector();
	private Vector listeners = new Vector();
	
	/**
	 * Create a CommandCreator
	 * 
	 * @param comp The component
	 * @param receiver The object that intercepts the commands.
	 */
	public CommandCreator(MComponent comp, IHTSCommandReceiver receiver) {
		this.comp = comp;
		this.receiver = receiver;
		
		// Called from the constructor, so a subclass override runs before the subclass's own field
		// initialisers and must not rely on those fields.
		hookTestListener();
	}
	
	/**
	 * @return The component
	 */
	public MComponent getMComponent() {
		return comp;
	}
	
	/*
	 * Add a listener to monitor.
	 */
	protected void addListener(Object component, Object listener) {
		// components and listeners are parallel lists: entry i of one pairs with entry i of the
		// other, and dispose depends on that pairing.
		components.add(component);
		listeners.add(listener);
		
		WindowMonitor.getInstance().addListener(component, listener);
	}
	
	/*
	 * Add a listener on the component.
	 */
	protected void addListener(Object listener) {
		addListener(getMComponent().getComponent(), listener);
	}
	
	/**
	 * Dispose all listeners registered in this creator.
	 */
	public void dispose() {		
		// Each pair is unregistered, then both lists are cleared so a second dispose does nothing.
		for (int i=0; i<components.size(); i++) {
			WindowMonitor.getInstance().removeListener(components.get(i), listeners.get(i));
		}
		
		components.clear();
		listeners.clear();
	}

	/*
	 * Integrate a command in the test.
	 */
	protected void publishCommand(HTSCommand cmd) {
		try {
			// If the receiver throws RemoteException, the command is lost and the error is printed.
			receiver.publishHTSCommand(cmd);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	/*
	 * Performed to capture the command and store it in the script.
	 */
	public void publishActionCommand(String actionType, Vector actionParameters, Vector subitemPath) {
		try {
			// The line has the shape ACTION, window, type, name, action type, action parameters,
			// then SUBITEM and the path when one is given.
			Vector parameters = new Vector();
			parameters.add("ACTION"); //$NON-NLS-1$
			
			//	Window name
			String windowTitle = getMComponent().getComponentId().getWindowName();
			String mainWindowTitle = receiver.getTestObject().getMainWindow();
			// The main window is written as MAIN instead of its quoted title. The match is an
			// exact title comparison.
			boolean isMainWindow = windowTitle.equals(mainWindowTitle);
			
			if (isMainWindow) {
				parameters.add("MAIN"); //$NON-NLS-1$
			} else {
				parameters.add(('"')+windowTitle+('"'));
			}
			
			//	Component type
			String typeName = getMComponent().getComponentId().getClassName();
			parameters.add(typeName);

			//	Component name
			if (typeName.equals("WINDOW")) //$NON-NLS-1$
				if (isMainWindow)
					parameters.add("MAIN"); //$NON-NLS-1$
				else
					parameters.add(('"')+windowTitle+('"'));
			else
				parameters.add(('"')+getMComponent().getComponentId().getName()+('"'));
			
			//	Action type
			parameters.add(actionType);
						
			//	Action parameters
			if (actionParameters != null && actionParameters.size()>0)
				parameters.addAll(actionParameters);
			
			// SUBITEM is added only for a non-empty path.
			if (subitemPath != null && subitemPath.size()>0) {
				parameters.add("SUBITEM"); //$NON-NLS-1$
				parameters.addAll(subitemPath);
			}
			
			publishCommand(createCommand(parameters));
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	/*
	 * construct a test command with the component informations.
	 */
	protected HTSTest createTestCommand(String state, Vector stateParameters, Vector subitemPath) {
		Vector parameters = new Vector();
		parameters.add("TEST"); //$NON-NLS-1$
		try {
			// Window name
			String windowTitle = getMComponent().getComponentId().getWindowName();
			String mainWindowTitle = receiver.getTestObject().getMainWindow();
			boolean isMainWindow = windowTitle.equals(mainWindowTitle);
			
			if (isMainWindow) {
				parameters.add("MAIN"); //$NON-NLS-1$
			} else {
				parameters.add(('"')+windowTitle+('"'));
			}
			
			// Component type
			String typeName = getMComponent().getComponentId().getClassName();
			parameters.add(typeName);

			// Component name
			if (typeName.equals("WINDOW")) //$NON-NLS-1$
				if (isMainWindow)
					parameters.add("MAIN"); //$NON-NLS-1$
				else
					parameters.add(('"')+windowTitle+('"'));
			else
				parameters.add(('"')+getMComponent().getComponentId().getName()+('"'));
			
			//	Test state
			parameters.add(state);
			
			//	State parameters
			if (stateParameters != null && stateParameters.size()>0)
				parameters.addAll(stateParameters);
			
			if (subitemPath != null && subitemPath.size()>0) {
				parameters.add("SUBITEM"); //$NON-NLS-1$
				parameters.addAll(subitemPath);
			}
			
			// Returns null when the receiver cannot be reached.
			return (HTSTest)createCommand(parameters);
		} catch (RemoteException e) {
		}
		return null;
	}
	
	/*
	 * Construct an HTSCommand
	 */
	protected HTSCommand createCommand(Vector parameters) {
		try {
			// A line that fails to parse becomes an InvalidCommand wrapping the error. Null is
			// returned only if that also fails.
			return HTSParser.getCommandFromLine((new CSVLine(parameters)), getMComponent().getResolver());
		} catch (ParseException e) {
			try {
				return new InvalidCommand(e);
			} catch (ParseException e1) {
			}
		}
		return null;
	}
	
	/**
	 * Register the "test"-listeners.
	 */
	protected abstract void hookTestListener();
}
