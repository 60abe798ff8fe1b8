package telmenix.rmi;

import telmenix.app.TestObject;
import telmenix.exception.TelmeNixException;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Remote interface of a {@link TestStarter}, which starts the application
 * under test in its own process.
 */
public interface ITestStarter extends Remote {
  /**
   * Starts the given test object
   * 
   * @param testee test object to start
   * @throws TelmeNixException if the test object could not be started
   * @throws RemoteException
   */
  public void start(TestObject testee) throws TelmeNixException, RemoteException;
}
