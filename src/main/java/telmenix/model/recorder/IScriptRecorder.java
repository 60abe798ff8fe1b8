package telmenix.model.recorder;

import telmenix.app.TestObject;
import telmenix.exception.TelmeNixException;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Records the user's actions in the application under test.
 */
public interface IScriptRecorder extends Remote {

	/**
	 * Starts the application under test and begins recording.
	 */
	public void start(TestObject testee) throws TelmeNixException, RemoteException;
}
