package telmenix.rmi;

import telmenix.Messages;
import telmenix.app.TestObject;
import telmenix.exception.TelmeNixException;
import telmenix.listener.StreamListener;
import telmenix.util.Snooze;

import java.net.MalformedURLException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Vector;

/**
 * An abstract class to provide communication between this application and a
 * 3rd party executable with additional RMI communication from the 3rd party
 * process to this application.
 * */
public abstract class BidirectionalReceiver extends Receiver {
	private Remote remoteObject;
	private String remoteNaming;
	/**
	 * Keeps every server name handed out across successive process starts, so stop() can unbind
	 * all of them and not only the latest one held in remoteNaming.
	 */
	private Vector remoteNamings = new Vector();

	/**
	 * Constructor for a bidirectional Receiver with the TestObject. This
	 * Constructor has to be implemented by sub-classes.
	 * @throws RemoteException Thrown if the associated TestObject cannot be
	 * 					exported.
	 * */
	public BidirectionalReceiver(TestObject testee) throws RemoteException {
		super(testee);
	}
	
	/**
	 * Starts the 3rd party process.<br>
	 * This implementation adds the created RMI server name to the process.<br>
	 * Because of this the created server name is for this application not
	 * visible in the argument list.
	 * @param doCover A flag to determine whether a coverage measurement is to run
	 * 					in parallel.
	 * @param procClass The class to start.
	 * @param procArgs The arguments of the class.
	 * @param stdoutListener A listener for the standard output stream.
	 * @param stderrListener A listener for the standard error stream.
	 * @throws TelmeNixException Bubbles any exception during process start.
	 * */
	protected void startProcess(boolean doCover, Class procClass, String[] procArgs,
						 		StreamListener stdoutListener,
						 		StreamListener stderrListener) throws TelmeNixException {
		// A new server name is taken on every start, and the started process receives it as its
		// first argument.
		remoteNaming = RMIConnectionManager.getInstance().getNextServerName();
		remoteNamings.add(remoteNaming);
		// add remote object naming
		String[] newArgs;
		if (procArgs == null) {
			// only remote naming is new argument
			newArgs = new String[] {remoteNaming};
		}
		else {
			// construct new argument arrays with remote naming and old arguments
			newArgs = new String[procArgs.length+1];
			// The server name always comes first and the caller's arguments shift by one, e.g.
			// {"a", "b"} becomes {name, "a", "b"}.
			newArgs[0] = remoteNaming;
			System.arraycopy(procArgs, 0, newArgs, 1, procArgs.length);
		}
		super.startProcess(doCover, procClass, newArgs, stdoutListener,
						   stderrListener);
		// Returns only once the started process has bound its remote object under remoteNaming.
		// Throws if the process exits first or the lookup fails.
		waitForRemoteObject();
	}
	
	/**
	 * Starts the 3rd party process.<br>
	 * This implementation adds the created RMI server name to the process.<br>
	 * Because of this the created server name is for this application not
	 * visible in the argument list.
	 * @param procClass The class to start.
	 * @param procArgs The arguments of the class.
	 * @param stdoutListener A listener for the standard output stream.
	 * @param stderrListener A listener for the standard error stream.
	 * @throws TelmeNixException Bubbles any exception during process start.
	 * */	
	protected void startProcess(Class procClass, String[] procArgs,
						 		StreamListener stdoutListener,
						 		StreamListener stderrListener) throws TelmeNixException {
		startProcess(false, procClass, procArgs, stdoutListener, stderrListener);
	}
	
	/**
	 * If the 3rd party process terminates during startup time to get the remote
	 * Object or if any other errors will occur an exception is thrown.
	 * @throws TelmeNixException Thrown if the remote object cannot be created.
	 * */
	private void waitForRemoteObject() throws TelmeNixException {
		boolean started = false;
		// Polls every 20 ms with no upper bound. The loop ends only when the lookup succeeds or an
		// exception leaves it.
		while (!started) {
			// have a little sleep to find the remote object
			new Snooze(20); // create Snooze in order to sleep for 20 ms
			// exitValue() throws IllegalThreadStateException while the process still runs. Getting
			// a value back means the process ended before binding, so this fails instead of
			// polling forever.
			try {
				// test if 3rd party process has terminated
				getProcess().exitValue();
				throw new TelmeNixException(
					Messages.getString("BidirectionalReceiver.0")); //$NON-NLS-1$
			} catch (IllegalThreadStateException ex) {
				// in this case the 3rd party process is still running. Do nothing.
			}
			// A NotBoundException means the name is not bound yet, so the loop sleeps and retries.
			try {
				// try to get remote object reference
				remoteObject = Naming.lookup(remoteNaming);
				started = true;
			} catch (MalformedURLException e) {
				throw new TelmeNixException(Messages.getString("BidirectionalReceiver.1") +  //$NON-NLS-1$
										 e.getMessage());
			} catch (RemoteException e) {
				throw new TelmeNixException(Messages.getString("BidirectionalReceiver.2") +  //$NON-NLS-1$
										 e.getMessage());
			} catch (NotBoundException e) {
					// nothing has to be done in this case
			}
		}
	}
	
	/**
	 * @return Returns the remote object reference.
	 * */
	protected Remote getRemoteObject() {
		return remoteObject;
	}
	
	/**
	 * @return Returns the server naming.
	 * */
	protected String getRemoteNaming() {
		return remoteNaming;
	}	
	
	/**
	 * Stops this BidirectionalReceiver.
	 * */
	public void stop() {
		// Stopping a receiver that is not running does nothing, so repeated calls are harmless.
		if (!isRunning()) {
			return;
		}
		for (int i = 0; i < remoteNamings.size(); i++) {
			try {
				// Unbind failures are ignored one by one, so a stale name does not keep the rest
				// from being unbound or super.stop() from running.
				Naming.unbind((String) remoteNamings.get(i));
			} catch (Exception ignore) {}
		}
		remoteNamings.clear();
		remoteNaming = null;
		remoteObject = null;
		super.stop();
	}
}
