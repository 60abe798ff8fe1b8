package telmenix.rmi;

import telmenix.listener.StreamListener;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Vector;

/**
 * A thread that reads the standard output or the standard error stream of a
 * process and hands what it reads to its {@link StreamListener}s. The
 * listeners are told when the stream has ended.
 */
public class StreamReader extends Thread {
  /** Stream to read */
  private Reader reader;

  /** Listeners to inform */
  private Vector listeners = new Vector();

  /**
   * Creates a new reader for a stream of the given process
   * 
   * @param process process to read from
   * @param isErr true to read the standard error stream, false to read the
   *        standard output stream
   */
  public StreamReader(Process process, boolean isErr) {
    reader = new InputStreamReader(isErr ? process.getErrorStream() : process.getInputStream());
    setDaemon(true);
  }

  /**
   * Adds a listener to be informed about the characters read
   * 
   * @param l listener to add
   */
  public void addStreamListener(StreamListener l) {
    listeners.add(l);
  }

  /**
   * Reads the stream until its end
   */
  public void run() {
    char[] buffer = new char[1024];
    try {
      int n;
      while ((n = reader.read(buffer)) != -1) {
        char[] chars = new char[n];
        System.arraycopy(buffer, 0, chars, 0, n);
        for (int i = 0; i < listeners.size(); i++) {
          ((StreamListener) listeners.get(i)).charsReceived(chars);
        }
      }
    } catch (IOException e) {
      // the stream is closed; this ends the reading
    } finally {
      for (int i = 0; i < listeners.size(); i++) {
        ((StreamListener) listeners.get(i)).streamFinished();
      }
    }
  }
}
