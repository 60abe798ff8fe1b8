package telmenix.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Remote interface of a {@link TestStarterReceiver}, which a
 * {@link TestStarter} tells when its process ends.
 */
public interface ITestStarterReceiver extends Remote {
  /**
   * Tells the receiver that the client process shuts down
   * 
   * @throws RemoteException
   */
  public void clientShutdown() throws RemoteException;
}
