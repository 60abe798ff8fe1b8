package telmenix.rmi;

import telmenix.Messages;
import telmenix.app.TestObject;
import telmenix.exception.TelmeNixException;
import telmenix.listener.FinishedListener;

import java.rmi.Naming;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/**
 * This class represents a test object starter that will allow us to execute
 * test objects within a different java process.<br>
 * Note that while this class is instantiatable and could theoretically be used
 * as a manually started process, it is normally started by a
 * {@link ProcessRunner}.
 */
public class TestStarter extends UnicastRemoteObject
    implements ITestStarter, FinishedListener {

  /** Receiver to notify when the client process shuts down */
  private ITestStarterReceiver receiver;

  /**
   * Creates a new {@link TestStarter} for the given receiver
   * 
   * @param _receiver receiver to notify when the client process shuts down
   * @throws RemoteException
   */
  public TestStarter(ITestStarterReceiver _receiver) throws RemoteException {
    receiver = _receiver;

    // The hook tells the receiver when this client JVM exits, for whatever reason. A
    // RemoteException is only printed, since the JVM is already shutting down.
    Runtime.getRuntime().addShutdownHook(new Thread() {
      public void run() {
        try {
          if (receiver != null) {
            receiver.clientShutdown();
          }
        } catch (RemoteException e) {
          // the receiver is not there anymore, and therefore we cannot notify
          // it anymore of the shutdown we are currently executing.
          System.err.println(e.getMessage());
        }
      }
    });
  }

  /*
   * (non-Javadoc)
   * @see telmenix.rmi.ITestStarter#start(telmenix.app.TestObject)
   */
  public void start(TestObject testee) throws TelmeNixException, RemoteException {
    // This starter, being a FinishedListener, is passed along. Its testObjectFinished then
    // unexports it.
    testee.start(10000, null, null, this, null);
  }

  /*
   * (non-Javadoc)
   * @see telmenix.listener.FinishedListener#testObjectFinished()
   */
  public void testObjectFinished() {
    try {
      // Passing true unexports the starter even with calls pending; errors are ignored.
      UnicastRemoteObject.unexportObject(this, true);
    } catch (Exception e) {
      // ignore errors
    }
  }

  /**
   * Main method, which allows to start this class as a java program
   * 
   * @param args First argument is the URL of the receiver, second is the URL of
   *        local registration
   */
  public static void main(String args[]) {
    // check the arguments
    if (args.length != 2) {
      System.err.println(Messages.getString("TestStarter.0"));
      System.exit(1);
    }

    // try to instantiate the TestStarter and register it
    TestStarter starter;
    try {
      // args[0] names the receiver to call back, and args[1] is the name this starter is bound
      // under. Any failure here exits with status 1.
      ITestStarterReceiver remoteObject = (ITestStarterReceiver) Naming.lookup(args[0]);
      starter = new TestStarter(remoteObject);
      Naming.rebind(args[1], starter);
    } catch (Exception e) {
      System.err.println(e.getMessage());
      System.exit(1);

    }
  }
}
