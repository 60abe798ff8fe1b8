package telmenix.rmi;

import telmenix.app.TestObject;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Remote interface of an {@link HTSPlayer}, as the commands executed in the
 * process of the application under test see it.
 */
public interface IHTSPlayer extends Remote {
  /**
   * @return the test object the script is played against
   * @throws RemoteException
   */
  public TestObject getTestObject() throws RemoteException;

  /**
   * Sets a variable of the played script
   * 
   * @param name name of the variable
   * @param value value of the variable (a Boolean, String or Float)
   * @throws RemoteException
   */
  public void setVar(String name, Object value) throws RemoteException;
}
