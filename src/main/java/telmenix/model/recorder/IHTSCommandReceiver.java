package telmenix.model.recorder;

import telmenix.app.TestObject;
import telmenix.model.hts.command.HTSCommand;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Receives the commands recorded in the application under test.
 */
public interface IHTSCommandReceiver extends Remote {

	/**
	 * Publishes a recorded command.
	 */
	public void publishHTSCommand(HTSCommand cmd) throws RemoteException;

	/**
	 * Returns the recorded test object.
	 */
	public TestObject getTestObject() throws RemoteException;

	/**
	 * Called when the recording process shuts down.
	 */
	public void clientShutdown() throws RemoteException;
}
