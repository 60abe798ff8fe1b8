package telmenix.model.urf;

import telmenix.app.TestObject;
import telmenix.exception.TelmeNixException;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Collects the component ids of the windows of the application under test.
 */
public interface IURFGenerator extends Remote {

	/**
	 * Starts the application under test and begins publishing its component ids.
	 */
	public void start(TestObject testee) throws TelmeNixException, RemoteException;
}
