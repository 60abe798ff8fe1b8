/*
 * Receiving side of the id collection: start() passes the generator class and two stream listeners
 * to the base class's start, then fetches the generator stub and asks it to start the test object.
 * Ids the generator publishes are handed to every URFReceiverListener on the SWT display thread. A
 * failed start, or a shutdown message from the client, stops the receiver.
 */
package telmenix.model.urf;

import telmenix.Messages;
import telmenix.app.TestObject;
import telmenix.exception.TelmeNixException;
import telmenix.listener.StreamListener;
import telmenix.listener.URFReceiverListener;
import telmenix.rmi.BidirectionalReceiver;

import java.rmi.RemoteException;
import java.util.Vector;

import org.eclipse.swt.widgets.Display;

public class URFReceiver extends BidirectionalReceiver implements
                                                       IURFReceiver {

  public URFReceiver(TestObject testee) throws RemoteException {
    super(testee);
  }

  public void start() throws TelmeNixException {
    // Each stream listener collects characters and prints the whole text to standard output once,
    // when its stream finishes.
    super.start(URFGenerator.class, null, new StreamListener() {
      StringBuffer str = new StringBuffer();

      public void charsReceived(char[] chars) {
        str.append(chars);
      }

      public void streamFinished() {
        System.out.println(str);
      }
    }, new StreamListener() {
      StringBuffer str = new StringBuffer();

      public void charsReceived(char[] chars) {
        str.append(chars);
      }

      public void streamFinished() {
        System.out.println(str);
      }
    });
    IURFGenerator generator = (IURFGenerator) getRemoteObject();
    try {
      generator.start(getTestObject());
    } catch (TelmeNixException e) {
      // Stopping before rethrowing keeps a failed start from leaving the receiver running.
      stop();
      throw e;
    } catch (RemoteException e) {
      stop();
      throw new TelmeNixException(Messages.getString("URFReceiver.0") //$NON-NLS-1$
                               + e.getMessage());
    }
  }

  public void publishIds(final Vector ids) throws RemoteException {
    Runnable run = new Runnable() {
      public void run() {
        for (int i = 0; i < listeners.size(); i++) {
          ((URFReceiverListener) listeners.get(i)).idsPublished(ids);
        }
      }
    };
    // asyncExec runs the listeners later on the SWT UI thread and returns at once, so the remote
    // caller does not wait for them.
    Display.getDefault().asyncExec(run);
  }

  public void clientShutdown() throws RemoteException {
    // client has been shutdown cease receiving
    stop();
  }
}
