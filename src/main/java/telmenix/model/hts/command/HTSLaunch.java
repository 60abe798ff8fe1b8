/*
 * Parses and runs a launch command that starts an external program and then, by wait mode, returns
 * at once, waits for it to exit, or waits a fixed time and then checks that it has already exited.
 * In the two waiting modes the exit value must equal the expected return code, and an optional log
 * file is first copied from the program's directory into the project LOG directory through
 * HTSCopy.copy. The program's output streams are drained by StreamReader threads.
 */
package telmenix.model.hts.command;

import telmenix.Messages;
import telmenix.app.TestObject;
import telmenix.exception.ExecutionException;
import telmenix.exception.InvalidParamException;
import telmenix.exception.ParseException;
import telmenix.rmi.HTSPlayer;
import telmenix.rmi.IHTSPlayer;
import telmenix.rmi.StreamReader;
import telmenix.util.CSVLine;
import telmenix.util.Snooze;

import java.io.File;
import java.io.IOException;

public class HTSLaunch extends HTSFileOperation {
  /**
   * Wait modes chosen by the fourth parameter; waitState decides which branch of the switch in
   * execute runs.
   */
  private static final int WAIT_NOWAIT = 0;
  private static final int WAIT_FOREVER = 1;
  private static final int WAIT_TIME = 2;
  
  private int waitState = WAIT_NOWAIT;
  private int time = 0;
  private String progName;
  private String arguments;
  /**
   * Expected exit value, read only in FOREVER and TIME modes.
   */
  private int returnCode;
  private String logfileName;
  private String dir;

  public HTSLaunch(CSVLine line) throws ParseException {
    super(line);
    dir = getDir(0);
    progName = getParamUnquoted(1, Messages.getString("HTSLaunch.0")); //$NON-NLS-1$
    arguments = getParamUnquoted(2, Messages.getString("HTSLaunch.1")); //$NON-NLS-1$
    String waitMode = getParam(3, Messages.getString("HTSLaunch.2")); //$NON-NLS-1$
    // Layouts are: FOREVER takes the return code at index 4 and an optional log at 5; TIME takes
    // the wait time at 4, the return code at 5 and an optional log at 6; NOWAIT takes only an
    // optional log at 4.
    if (waitMode.equals("FOREVER")) { //$NON-NLS-1$
      waitState = WAIT_FOREVER;
      returnCode = getNum(4, Messages.getString("HTSLaunch.3")); //$NON-NLS-1$
      if (getParamSize() == 6) {
        logfileName = getParamUnquoted(5, Messages.getString("HTSLaunch.4")); //$NON-NLS-1$
      } else {
        assertParamSize(5);
      }
    } else if (waitMode.equals("TIME")) { //$NON-NLS-1$
      waitState = WAIT_TIME;
      time = getNum(4, 1, Messages.getString("HTSLaunch.5")); //$NON-NLS-1$
      returnCode = getNum(5, Messages.getString("HTSLaunch.6")); //$NON-NLS-1$
      if (getParamSize() == 7) {
        logfileName = getParamUnquoted(6, Messages.getString("HTSLaunch.7")); //$NON-NLS-1$
      } else {
        assertParamSize(6);
      }
    } else if (waitMode.equals("NOWAIT")) { //$NON-NLS-1$
      waitState = WAIT_NOWAIT;
      if (getParamSize() == 5) {
        logfileName = getParamUnquoted(4, Messages.getString("HTSLaunch.8")); //$NON-NLS-1$
      } else {
        assertParamSize(4);
      }
    } else {
      throw new InvalidParamException(line, 3, waitMode, new String[] {
        "FOREVER", "NOWAIT", "TIME" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
      });
    }
  }

  public void execute(IHTSPlayer player) throws ExecutionException {
    HTSPlayer localPlayer = (HTSPlayer) player; 
    String progPath = makePath(dir, progName, localPlayer.getTestObject());
    File f = new File(progPath);
    // The program's parent directory serves as both the working directory and the place where the
    // log is looked for. A bare name with no parent falls back to the current directory.
    String progDir = f.getParent();
    if (progDir == null) {
      progDir = new File(".").getAbsolutePath(); //$NON-NLS-1$
    }
    Process process = null;
    try {
      // The program path and arguments are joined with one space; Runtime.exec splits this string
      // at whitespace. A null environment makes the child inherit this process's environment.
      process = Runtime.getRuntime().exec(progPath + " " + arguments,  //$NON-NLS-1$
          null, new File(progDir));
    } catch (IOException e) {
      throw new ExecutionException(this, Messages.getString("HTSLaunch.11") + progPath);        //$NON-NLS-1$
    }
    // The program's output is read and dropped, so a full pipe never blocks it.
    new StreamReader(process, false).start();
    new StreamReader(process, true).start();
    switch (waitState) {
    case WAIT_NOWAIT:
      break;
    case WAIT_FOREVER:
      try {
        // Blocks until the program exits; an interrupt while waiting becomes an
        // ExecutionException.
        process.waitFor();
      } catch (InterruptedException e) {
        throw new ExecutionException(this, Messages.getString("HTSLaunch.12") +  //$NON-NLS-1$
            progPath + Messages.getString("HTSLaunch.13")); //$NON-NLS-1$
      }
      int ret = process.exitValue();
      // The log is copied before the exit value is compared, so it is collected even when the step
      // then fails.
      copyLog(progDir, localPlayer.getTestObject());
      if (ret != returnCode) {
        throw new ExecutionException(this, Messages.getString("HTSLaunch.14") + progPath +  //$NON-NLS-1$
              Messages.getString("HTSLaunch.15") + Messages.getString("HTSLaunch.16") + returnCode + Messages.getString("HTSLaunch.17") +ret); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
      }
      break;
    case WAIT_TIME:
      // Pauses for the configured time, after which the program must already have exited.
      new Snooze(time);
      try {
        // exitValue throws IllegalThreadStateException if the process is still running, and the
        // catch below reports that as a failure.
        ret = process.exitValue();
        copyLog(progDir, localPlayer.getTestObject());
        if (ret != returnCode) {
          throw new ExecutionException(this, Messages.getString("HTSLaunch.18") + progPath +  //$NON-NLS-1$
              Messages.getString("HTSLaunch.19") + Messages.getString("HTSLaunch.20") + returnCode + Messages.getString("HTSLaunch.21") +ret); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        }
        break;
      } catch (IllegalThreadStateException e) {
        throw new ExecutionException(this, Messages.getString("HTSLaunch.22") +  //$NON-NLS-1$
            progPath + Messages.getString("HTSLaunch.23")); //$NON-NLS-1$
      }
    }
  }

  /**
   * Does nothing when no log name was given. Otherwise it copies progDir/logfileName to a file of
   * the same name in the project LOG directory, with IFSRCEXISTS and FORCE both on, so a missing
   * log is skipped and an old one is overwritten.
   */
  private void copyLog(String progDir, TestObject testee) throws ExecutionException {
    if (logfileName == null) {
      return;
    }
    HTSCopy.copy(this, progDir + File.separatorChar + logfileName,
        makePath("LOG", logfileName, testee), true, true); //$NON-NLS-1$
  }

  public Object clone() {
    try {
      return new HTSLaunch((CSVLine) line.clone());
    } catch (ParseException e) {
      return null;
    }
  }
}
