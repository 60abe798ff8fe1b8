package telmenix.rmi;

import telmenix.Messages;
import telmenix.exception.TelmeNixException;
import telmenix.listener.StreamListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.rmi.Naming;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.util.Vector;

/**
 * This class is a singleton. Its purpose is to establish and keep track of all
 * RMI connections and processes that are associated with the running TelmeNix
 * application. Connections and processes, which are managed by this class, will
 * be terminated if the class receives a {@link #dispose()} call.
 */
public class RMIConnectionManager {

  /** RMIConnectionManager instance */
  private static RMIConnectionManager instance;

  /** RMI Registry to be used */
  private Registry registry = null;

  /** Number of servers that have been started. This will be needed to generate
   * unique names */
  private int numServersStarted = 0;

  /** A vector of running processes we keep track of */
  private Vector processes = new Vector();

  /** A vector of remote objects, registered in the RMI registry with
   * {@link Naming#rebind(String, Remote)}. These objects will be accessible via
   * the registry until {@link #dispose()} is called, in which case all
   * registered remote objects will be unbound, rendering them inaccessible */
  private Vector remotes = new Vector();

  /** Port number at which the RMI registry can be accessed for remote
   * connections. Note: If a registry couldn't be created at this port, we
   * will try up to ten consecutive ports in total, starting at this port
   * value. */
  private static final int TELMENIX_PORT = 28675;

  /** Port at which the registry was actually created */
  private int registryPort = TELMENIX_PORT;

  /**
   * Disallow programmers from creating instances of this class directly
   */
  private RMIConnectionManager() {
    // do nothing
  }

  /**
   * Sets up the RMI registry.
   * 
   * @throws TelmeNixException
   */
  private void setUpRegistry() throws TelmeNixException {
    // The registry is created at most once per manager; later calls return here and reuse it.
    if (registry != null) {
      return;
    }

    // try to set up an RMI registry
    int runs = 0;
    // Ports TELMENIX_PORT through TELMENIX_PORT + 9 are tried in turn. A RemoteException, such as a port
    // already in use, moves on to the next port.
    while (registry == null && runs < 10) {
      try {
        registry = LocateRegistry.createRegistry(TELMENIX_PORT + runs);
      } catch (RemoteException e) {
        runs++;
      }
    }

    // throw an exception in case we couldn't establish a registry
    if (registry == null) {
      String msg = Messages.getString("RMIConnectionManager.0") + TELMENIX_PORT
          + ", " + runs + Messages.getString("RMIConnectionManager.2");
      throw new TelmeNixException(msg);
    }

    // runs counts the failed attempts. If the first two ports fail, runs is 2 and the registry
    // sits at 28677. Server names built afterwards carry this port.
    registryPort = TELMENIX_PORT + runs;
  }

  /**
   * Assembles a naming for a new remote object we register. NOTE: We don't
   * remember the name assembly but rather simply count the numbers of server
   * names we generate.
   * 
   * @return a String representing a new server's naming
   */
  public String getNextServerName() throws TelmeNixException {
    // The registry is set up first, so the name carries the port the registry actually got.
    setUpRegistry();
    // The counter is bumped before use, so names are numbered from 1. A number is used up even if
    // the later rebind fails.
    numServersStarted++;
    // With the registry at 28675, the third call yields "//localhost:28675/" plus the localized
    // prefix plus "3".
    return "//localhost:" + registryPort + "/" + Messages.getString("RMIConnectionManager.5")
        + numServersStarted;
  }

  /**
   * Returns an RMIConnectionManager instance
   * 
   * @return an RMIConnectionManager instance
   */
  public static RMIConnectionManager getInstance() {
    // The manager is created on the first call, and every later call returns that same instance.
    if (instance == null) {
      instance = new RMIConnectionManager();
    }
    return instance;
  }

  /**
   * Disposes all remote connections and processes that are managed by this
   * class
   */
  public void dispose() {
    // dispose of all processes
    for (int i = 0; i < processes.size(); i++) {
      // Failures are swallowed so that one process that cannot be destroyed does not stop the
      // others, or the unbinding below, from running.
      try {
        ((Process) processes.get(i)).destroy();
      } catch (Exception e) {
        // ignore errors
      }
    }
    processes.clear();

    // unbind all registered remote objects
    for (int i = 0; i < remotes.size(); i++) {
      try {
        Naming.unbind((String) remotes.get(i));
      } catch (Exception e) {
        // ignore errors
      }
    }
    remotes.clear();
  }

  /**
   * Registers a remote object in the RMI registry
   * 
   * @param remote Remote object to be used
   * @return String identifying the name, under which the remote object is
   *         registered in the RMI registry. This String can be used to create
   *         accessors for the remote object.
   * @throws TelmeNixException
   */
  public String registerRemoteObject(Remote remote) throws TelmeNixException {
    // This must run before getNextServerName so the generated name carries the port the registry
    // actually got.
    setUpRegistry();

    // register the remote object in the registry
    String connection = getNextServerName();
    // rebind replaces any object already bound under the name. Only names that bound successfully
    // reach remotes and are unbound by dispose.
    try {
      Naming.rebind(connection, remote);
    } catch (Exception e) {
      String msg = Messages.getString("RMIConnectionManager.6") + connection
          + Messages.getString("RMIConnectionManager.7");
      throw new TelmeNixException(msg);
    }

    // keep track of the created connection
    remotes.add(connection);

    return connection;
  }

  /**
   * Starts a process using the specified command line. Note the command line
   * passed to this method is a single String.
   * 
   * @param commandLine command line to execute
   * @param env environment that should be associated with the process
   * @param dir directory, in which the newly created process should be
   *        started
   * @param stdoutListener listener to be informed when the process writes to
   *        stdout (optional)
   * @param stderrListener listener to be informed when the process writes to
   *        stderr (optional)
   * @return a {@link Process} instance of the process
   * @throws TelmeNixException
   */
  public Process createProcess(String commandLine, String[] env, String dir,
      StreamListener stdoutListener, StreamListener stderrListener)
      throws TelmeNixException {

    Process process = null;
    try {
      // The command line is split at whitespace outside double quotes, and the quotes are
      // dropped. A null env lets the child inherit this JVM's environment.
      process = Runtime.getRuntime().exec(splitCommandLine(commandLine), env, new File(dir));

      // A reader is attached only for a listener that is given. Without one, that stream is not
      // read here.
      if (stdoutListener != null) {
        StreamReader reader = new StreamReader(process, false);
        reader.addStreamListener(stdoutListener);
        reader.start();
      }
      if (stderrListener != null) {
        StreamReader reader = new StreamReader(process, true);
        reader.addStreamListener(stderrListener);
        reader.start();
      }
    } catch (IOException e) {
      String msg = Messages.getString("RMIConnectionManager.8")
          + Messages.getString("RMIConnectionManager.9") + commandLine
          + Messages.getString("RMIConnectionManager.10") + dir;
      throw new TelmeNixException(msg);
    }

    // This is reached only when exec succeeded, so a failed start leaves nothing tracked for
    // dispose.
    processes.add(process);

    return process;
  }

  /**
   * Splits a command line into its arguments at whitespace outside double
   * quotes; the quotes are dropped.
   * 
   * @param commandLine command line to split
   * @return the arguments
   */
  static String[] splitCommandLine(String commandLine) {
    Vector args = new Vector();
    StringBuilder arg = null;
    boolean quoted = false;
    for (int i = 0; i < commandLine.length(); i++) {
      char c = commandLine.charAt(i);
      if (c == '"') {
        quoted = !quoted;
        if (arg == null) {
          arg = new StringBuilder();
        }
      } else if (Character.isWhitespace(c) && !quoted) {
        if (arg != null) {
          args.add(arg.toString());
          arg = null;
        }
      } else {
        if (arg == null) {
          arg = new StringBuilder();
        }
        arg.append(c);
      }
    }
    if (arg != null) {
      args.add(arg.toString());
    }
    return (String[]) args.toArray(new String[args.size()]);
  }

  /**
   * Converts an input stream to a String
   * 
   * @param stream InputStream to be converted to a String
   * @return String representation of the given InputStream
   */
  public static String streamToString(InputStream stream) {
    String ret = "";
    try {
      // Only bytes available without blocking are read, one byte per char. An IOException ends
      // reading and returns what was gathered so far, possibly "".
      while (stream.available() > 0) {
        ret += (char) stream.read();
      }
    } catch (IOException e) {
      // do nothing
    }
    return ret;

  }

  /**
   * Reads stdout from the given process
   * 
   * @param process process to read from
   * @return a String representing the stdout of the process
   */
  public static String getStdOut(Process process) {
    return streamToString(process.getInputStream());
  }

  /**
   * Reads the error output of the given process, which is taken from the
   * process' input stream
   * 
   * @param process process to read from
   * @return a String representing the available output of the process
   */
  public static String getStdErr(Process process) {
    return streamToString(process.getInputStream());
  }
}
