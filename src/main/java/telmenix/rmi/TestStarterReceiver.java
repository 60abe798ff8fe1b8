package telmenix.rmi;

import telmenix.Messages;
import telmenix.app.TestObject;
import telmenix.exception.TelmeNixException;

import java.rmi.RemoteException;

/**
 * This class represents a receiver that can be passed over RMI to a
 * {@link TestStarter} instance.
 */
public class TestStarterReceiver extends BidirectionalReceiver
    implements ITestStarterReceiver {

  /**
   * Creates a new test starter receiver object
   * 
   * @throws RemoteException
   */
  public TestStarterReceiver() throws RemoteException {
    // There is no test object yet; start(TestObject) sets it before a process command line is
    // built from it.
    super(null);
  }

  /*
   * (non-Javadoc)
   * @see telmenix.rmi.ITestStarterReceiver#clientShutdown()
   */
  public void clientShutdown() throws RemoteException {
    // stop the receiver
    stop();
  }

  /**
   * Starts a {@link TestStarter} process and lets it execute the given test
   * object
   * 
   * @param testee test object to execute
   * @throws TelmeNixException
   */
  public void start(TestObject testee) throws TelmeNixException {
    // make sure we are bound to the correct test object
    setTestObject(testee);

    // start the receiver and the underlying TestStarter
    super.start(TestStarter.class, null, null, null);

    // execute the testee
    try {
      // Both failure paths stop the receiver first, which destroys the started process and unbinds
      // this receiver. A RemoteException is rewrapped with its message.
      ITestStarter starter = (ITestStarter) getRemoteObject();
      starter.start(testee);
    } catch (TelmeNixException e) {
      stop();
      throw e;
    } catch (RemoteException e) {
      stop();
      throw new TelmeNixException(Messages.getString("TestStarterReceiver.0") + e.getMessage());
    }
  }
}
