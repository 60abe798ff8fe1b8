package telmenix.model.urf;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Vector;

/**
 * Receives the component ids found by the URF generator.
 */
public interface IURFReceiver extends Remote {

	/**
	 * @param ids vector of ComponentIds
	 */
	public void publishIds(Vector ids) throws RemoteException;

	/**
	 * Called when the generator process shuts down.
	 */
	public void clientShutdown() throws RemoteException;
}
