package telmenix.rmi;

import telmenix.Messages;
import telmenix.exception.ExecutionException;
import telmenix.listener.FinishedListener;
import telmenix.model.hts.command.HTSCommand;

import java.rmi.Naming;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/**
 * This class is an RMI remote server for a HTSPlayer, that can be created,
 * when a HTSCommandExecutor is run in an own process.
 * */
public class HTSCommandExecutor
	extends UnicastRemoteObject implements ICommandExecutor, FinishedListener {
	private static final long serialVersionUID = 1L;
	private IHTSPlayer receiver;
	/**
	 * Overwritten by every construction, so it holds the most recently created executor.
	 */
	public static HTSCommandExecutor instance;

	public HTSCommandExecutor(IHTSPlayer receiver) throws RemoteException {
		this.receiver = receiver;
		instance = this;
	}
	
	/**
	 * Executes the specified HTSCommand.
	 * @param cmd The HTSCommand to execute.
	 * @throws RemoteException Thrown if an RMI error occurs.
	 * @throws ExecutionException Thrown by the HTSCommand.
	 * */
	public void executeCommand(HTSCommand cmd) throws RemoteException,
													  ExecutionException {
		cmd.execute(receiver);
	}	
	
	/**
	 * Handler method for the associated TestObject.
	 * @see telmenix.listener.FinishedListener
	 * */
	public void testObjectFinished() {
		try {
			// With force set to true the object is unexported even while calls on it are still in
			// progress.
			UnicastRemoteObject.unexportObject(this, true);
		} catch (Exception ignore) {}
	}	
	
	/**
	 * The main function.
	 * @param args A list of RMI naming
	 * */
	public static void main(String[] args) {
		// main reads exactly two names: args[0] to look up the player and args[1] to bind this
		// executor under.
		if (args.length != 2) {
			System.err.println(Messages.getString("HTSCommandExecutor.0")); //$NON-NLS-1$
			System.exit(1);
		}
		try {
			// create HTSCommandExecutor
			IHTSPlayer receiver = (IHTSPlayer) Naming.lookup(args[0]);
			HTSCommandExecutor player = new HTSCommandExecutor(receiver);
			// rebind replaces any object already bound under args[1].
			Naming.rebind(args[1], player);
		} catch(Throwable e) {
			e.printStackTrace();
			// Any failure ends the process with status 1. The parent's waitForRemoteObject sees
			// that through exitValue() and stops polling.
			System.exit(1);
		}
	}
	
	/**
	 * Sets the preference path for the current process.
	 * @param path The path where the properties file has to be found.
	 * @see	telmenix.Messages#setPrefPath
	 * @throws RemoteException Thrown if any RMI error occurs.
	 * */
	public void setPrefPath(String path) throws RemoteException {
		Messages.setPrefPath(path);
	}	
}
