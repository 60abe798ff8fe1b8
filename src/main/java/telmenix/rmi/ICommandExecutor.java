package telmenix.rmi;

import telmenix.exception.ExecutionException;
import telmenix.model.hts.command.HTSCommand;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Implemented in the tested process by HTSCommandExecutor and looked up by HTSPlayer. RMI requires
 * HTSCommand arguments to be serializable.
 */
public interface ICommandExecutor extends Remote {

	/**
	 * Executes a HTSCommand cmd.
	 * @param cmd The HTSCommand to execute.
	 * @throws RemoteException if an RMI error occurs.
	 * @throws ExecutionException if the execution of the HTSCommand cmd throws an
	 * 			error.
	 * */
	public void executeCommand(HTSCommand cmd) throws RemoteException, ExecutionException;
	
	/**
	 * Sets the preference path for the current process.
	 * @param path The path where the properties file has to be found.
	 * @see	telmenix.Messages#setPrefPath
	 * @throws RemoteException if any RMI error occurs.
	 * */
	public void setPrefPath(String path) throws RemoteException;
}
