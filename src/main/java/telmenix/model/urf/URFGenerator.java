/*
 * Runs as a separate program: main looks up the receiver bound under args[0], exports a new
 * generator and binds it under args[1]. When start is called, the generator starts the test object
 * with itself as listener, and each new top-level window's component ids go to the receiver
 * through publishIds. A shutdown hook tells the receiver that the client is going away, and
 * testObjectFinished unexports the generator.
 */
package telmenix.model.urf;

import telmenix.Messages;
import telmenix.app.TestObject;
import telmenix.exception.TelmeNixException;
import telmenix.listener.TelmeNixTopLevelWindowListener;
import telmenix.listener.FinishedListener;
import telmenix.util.WindowMonitor;

import java.rmi.Naming;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/**
 * This class runs inside the address space of the application under test
 * and publishes the component ids of its top level windows to the receiver.
 */
public class URFGenerator extends UnicastRemoteObject implements
                                                     TelmeNixTopLevelWindowListener,
                                                     IURFGenerator,
                                                     FinishedListener {

  private IURFReceiver remoteObject;

  public URFGenerator(IURFReceiver remoteObj) throws RemoteException {
    remoteObject = remoteObj;
    // The hook runs when this JVM exits, including through System.exit, so the receiver learns of
    // the shutdown even when main fails after the lookup.
    Runtime.getRuntime().addShutdownHook(new Thread() {
      public void run() {
        try {
          if (remoteObject != null) {
            remoteObject.clientShutdown();
          }
        } catch (RemoteException e) {
          System.err.println(e.getMessage());
        }
      };
    });
  }

  public void topLevelWindowCreated(Object w) {
    try {
      // A RemoteException is swallowed, so losing the receiver never disturbs the application; the
      // ids of that window are simply lost.
      remoteObject.publishIds(WindowMonitor.getInstance().getComponentFinder().getComponentIds(w));
    } catch (RemoteException e) {} // ignore, if connection to server is lost.
  }

  public void topLevelWindowDestroyed(Object w) {
    // do nothing
  }

  public void start(final TestObject testee) throws TelmeNixException {
    testee.start(10000L, null, this, this, null);
  }

  public void testObjectFinished() {
    try {
      // Passing true unexports even while remote calls are in progress.
      UnicastRemoteObject.unexportObject(this, true);
    } catch (Exception e) {
      // do nothing.
    }
  }

  public static void main(String[] args) {
    // Exactly two arguments are required: the receiver's bound name and the name to bind this
    // generator under.
    if (args.length != 2) {
      System.err.println(Messages.getString("URFGenerator.0")); //$NON-NLS-1$
      System.exit(1);
    }

    try {
      IURFReceiver remoteObject = (IURFReceiver) Naming.lookup(args[0]);
      URFGenerator generator = new URFGenerator(remoteObject);
      Naming.rebind(args[1], generator);
    } catch (Exception e) {
      System.err.println(e.getMessage());
      System.exit(1);
    }

  }
}
