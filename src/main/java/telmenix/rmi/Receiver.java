package telmenix.rmi;

import telmenix.app.TestObject;
import telmenix.exception.TelmeNixException;
import telmenix.listener.ReceiverListener;
import telmenix.listener.StreamListener;

import java.io.File;
import java.rmi.Naming;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Vector;

import org.eclipse.swt.widgets.Display;

/**
 * This is a remote object class that can be passed to a test instance. The
 * class will receive and process commands as they are sent from the instance
 * back to the TelmeNix app. To create such a receiver implement this {@link
 * Receiver} class.
 * <p>
 * The receiver registers itself in the RMI registry of the TelmeNix app when the
 * client process is started via
 * {@link #start(Class, String[], StreamListener, StreamListener)}.
 */
public abstract class Receiver extends UnicastRemoteObject {

  /** Object this receiver is bound to */
  private TestObject testee;

  /**
   * The naming under which we have registered ourselves. This is required
   * whenever we stop the receiver.
   */
  private String myNaming;

  /** Instance of the running process we monitor, if any */
  private Process proc;

  /** True iff we are "running" */
  private boolean running = false;

  /**
   * Here we keep track of all processes we have started. This is
   * important for stop()
   */
  private Vector procs = new Vector();

  /**
   * All registered {@link ReceiverListener} listeners
   */
  protected Vector listeners = new Vector();

  /**
   * Creates a new receiver instance
   * 
   * @param testee Test object the receiver is bound to
   * @throws RemoteException
   */
  public Receiver(TestObject testee) throws RemoteException {
    // The UnicastRemoteObject constructor exports this object, which is why RemoteException can be
    // thrown.
    this.testee = testee;
  }

  /**
   * Returns the {@link TestObject} instance this {@link Receiver} is bound
   * to
   * 
   * @return the {@link TestObject} instance this {@link Receiver} is bound
   *         to
   */
  public TestObject getTestObject() {
    return testee;
  }

  /**
   * Sets the test-object instance this receiver is bound to
   * 
   * @param testee test instance to set
   */
  protected void setTestObject(TestObject testee) {
    this.testee = testee;
  }

  /**
   * Returns the currently running instance of the process that is monitored by
   * this receiver
   * 
   * @return the currently running instance of the process that is monitored by
   *         this receiver
   */
  protected Process getProcess() {
    return proc;
  }

  /**
   * Starts a client process and registers this remote receiver
   * 
   * @param procClass process class
   * @param procArgs command-line arguments to give
   * @param stdoutListener listener to be informed when anything is written to
   *        stdout
   * @param stderrListener listener to be informed when the process writes to
   *        stderr
   * @throws TelmeNixException
   */
  protected void start(
      Class procClass,
      String procArgs[],
      StreamListener stdoutListener,
      StreamListener stderrListener)
      throws TelmeNixException {

    // running is set before the process starts because stop() returns at once when not running. On
    // failure, stop() can then destroy any started process and unbind the name before the
    // exception is rethrown.
    try {
      // indicate the receiver has started
      setRunning(true);

      // start the process
      startProcess(procClass, procArgs, stdoutListener, stderrListener);
    } catch (TelmeNixException e) {
      // stop receiver (and test object)
      stop();

      // and rethrow exception
      throw e;
    }
  }

  /**
   * Sets the {@link #running} status of this receiver and notifies all
   * {@link ReceiverListener} listeners
   * 
   * @param running running status to set
   */
  protected void setRunning(boolean running) {
    // track changes only
    if (running == this.running) {
      // Listeners are notified only on an actual change, so repeated stop() calls do not fire
      // twice.
      return;
    }

    this.running = running;
    fireRunningStateChanged();
  }

  /**
   * Starts the process specified by procClass and passes command-line args to
   * the new process' main method specified by procArgs. Coverage is not
   * enabled for this process.
   * 
   * @param procClass Java class to run
   * @param procArgs command-line arguments to pass
   * @param stdoutListener listener to be informed when the process writes to
   *        stdout
   * @param stderrListener listener to be informed when the process writes to
   *        stderr
   * @throws TelmeNixException
   */
  protected void startProcess(
      Class procClass,
      String[] procArgs,
      StreamListener stdoutListener,
      StreamListener stderrListener)
      throws TelmeNixException {
    // Coverage is always off here. Only callers of the boolean overload can enable it.
    startProcess(false, procClass, procArgs, stdoutListener, stderrListener);
  }

  /**
   * Starts the process specified by procClass and passes command-line args to
   * the new process' main method specified by procArgs. Also, when operating in
   * coverage mode, will pass the coverage database path to the process. Before
   * the process is created, this receiver is registered in the RMI registry and
   * its naming is passed to the process.
   * 
   * @param doCover true, iff we should consider doing coverage
   * @param procClass Java class to run
   * @param procArgs command-line arguments to pass
   * @param stdoutListener listener to be informed when the process writes to
   *        stdout
   * @param stderrListener listener to be informed when the process writes to
   *        stderr
   * @throws TelmeNixException
   */
  protected void startProcess(
      boolean doCover,
      Class procClass,
      String[] procArgs,
      StreamListener stdoutListener,
      StreamListener stderrListener)
      throws TelmeNixException {

    // register this remote object in the rmi registry of our app
    myNaming = RMIConnectionManager.getInstance().registerRemoteObject(this);

    // build up the command line to start the java executable
    String commandLine = "java";

    // determine the class path
    String cp = testee.getClassPath();
    // Entries of this JVM's class path that contain "telmenix" or "javassist", plus "jaccess" for AWT
    // projects, are appended to the test object's class path as absolute paths.
    String telmenixCp[] = System.getProperty("java.class.path").split(
        File.pathSeparator);
    for (int i = 0; i < telmenixCp.length; i++) {
      if (testee.isAWTProject()) {
        if (telmenixCp[i].contains("telmenix") || telmenixCp[i].contains("javassist")
            || telmenixCp[i].contains("jaccess")) {
          cp += File.pathSeparator + new File(telmenixCp[i]).getAbsolutePath();
        }
      } else if (telmenixCp[i].contains("telmenix") || telmenixCp[i].contains("javassist")) {
        cp += File.pathSeparator + new File(telmenixCp[i]).getAbsolutePath();
      }
    }

    // This ensures exactly one separator: project dirs "/p" and "/p/" both give "/p/EXT/ext.jar".
    String ext = testee.getProjectDir();
    if (!ext.endsWith(File.separator)) {
      ext += File.separator;
    }
    ext += "EXT" + File.separator + "ext.jar";
    cp += File.pathSeparator + ext;

    commandLine += " -cp \"" + cp + "\"";

    // append the class name, which needs to be instantiated
    commandLine += " " + ProcessRunner.class.getName();

    // The coverage path is passed only when the caller asks for it and the test object has
    // coverage enabled.
    if (doCover && testee.isCoverage()) {
      // now we have to append the coverage data
      commandLine += " -cover \"" + testee.getCoverageDatabasePath() + "\"";
    }

    // determine whether we run AWT/Swing or SWT
    if (testee.isAWTProject()) {
      // ProcessRunner receives, in order: the optional -cover path, then awt or swt, then the
      // process class, then this receiver's naming, then procArgs.
      commandLine += " awt";
    } else {
      commandLine += " swt";
    }

    // append the process class name
    commandLine += " " + procClass.getName();

    // append the uri
    commandLine += " " + myNaming;

    // append the args
    if (procArgs != null) {
      // Each argument is joined with one space and no quoting, and exec later splits the whole
      // line at whitespace again.
      for (int i = 0; i < procArgs.length; i++) {
        commandLine += " " + procArgs[i];
      }
    }

    // now pass the command line to the RMI connection manager who can instantiate the
    // process
    proc = RMIConnectionManager.getInstance().createProcess(commandLine, null,
        testee.getMainClassDir(), stdoutListener, stderrListener);

    // remember this process
    procs.add(proc);
  }

  /**
   * Disposes of this receiver and cleans up its resources
   */
  public void dispose() {
    // stop the receiver if it is running
    stop();

    // unexport the remote object
    try {
      // This runs after stop(), so the name is already unbound. Passing true unexports the object
      // even while remote calls are in progress.
      UnicastRemoteObject.unexportObject(this, true);
    } catch (Exception e) {
      // ignore errors
    }

    // remove all listeners
    listeners.clear();
  }

  /**
   * Stops this receiver and stops the running test instance
   */
  public void stop() {
    // When not running there is nothing to clean up, so stop() and dispose can be called
    // repeatedly.
    if (!isRunning()) {
      return;
    }

    // terminate the running process if it exists
    for (int i = 0; i < procs.size(); i++) {
      // Every process started by this receiver is destroyed, not only the latest one held in proc.
      Process p = (Process) procs.get(i);
      p.destroy();
    }
    procs.clear();
    proc = null;

    // unregister the receiver
    try {
      if (myNaming != null) {
        // myNaming is null only if startProcess never registered. Unbind errors are ignored so the
        // running state is still reset below.
        Naming.unbind(myNaming);
      }
    } catch (Exception e) {
      // ignore errors
    }

    setRunning(false);
  }

  /**
   * Returns true iff the receiver is running
   * 
   * @return true iff the receiver is running
   */
  public boolean isRunning() {
    return running;
  }

  /**
   * Fires {@link ReceiverListener#runningStateChanged(boolean)} on the default
   * display thread
   */
  protected void fireRunningStateChanged() {
    // The runnable reads the running field when it executes, not when it was queued. Two quick
    // changes can therefore report the same state twice.
    Runnable run = new Runnable() {
      public void run() {
        for (int i = 0; i < listeners.size(); i++) {
          ((ReceiverListener) listeners.get(i)).runningStateChanged(running);
        }
      }
    };
    // asyncExec returns immediately; the listeners run later on the SWT UI thread.
    Display.getDefault().asyncExec(run);
  }

  /**
   * Adds a new {@link ReceiverListener} to this {@link Receiver}
   * 
   * @param listener {@link ReceiverListener} to add
   */
  public void addListener(ReceiverListener listener) {
    // A listener is held at most once, so adding it again has no effect.
    if (!listeners.contains(listener)) {
      listeners.add(listener);
    }
  }

  /**
   * Removes a {@link ReceiverListener} from this {@link Receiver}
   * 
   * @param listener {@link ReceiverListener} listener to remove
   */
  public void removeListener(ReceiverListener listener) {
    listeners.remove(listener);
  }
}
