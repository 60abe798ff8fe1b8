/*
 * Parses a delete command: a location, a file name and the optional flags FORCE and IFEXISTS. At
 * run time it removes the resolved file. The path is built with the inherited makePath against the
 * player's test object. The same hidden and read-only checks as HTSCopy guard the delete, and
 * FORCE bypasses them. IFEXISTS lets a missing file pass quietly.
 */
package telmenix.model.hts.command;

import telmenix.Messages;
import telmenix.exception.ExecutionException;
import telmenix.exception.InvalidParamException;
import telmenix.exception.ParseException;
import telmenix.rmi.HTSPlayer;
import telmenix.rmi.IHTSPlayer;
import telmenix.util.CSVLine;

import java.io.File;

public class HTSDelete extends HTSFileOperation {
  private boolean force = false;
  private boolean ifSrcExists = false;
  private String dir;
  private String fileName;

  public HTSDelete(CSVLine line) throws ParseException {
    super(line);
    dir = getDir(0);
    fileName = getParamUnquoted(1, Messages.getString("HTSDelete.0")); //$NON-NLS-1$
    // Three parameters allow either flag alone; four require FORCE then IFEXISTS in that order;
    // any other count must be exactly two.
    if (getParamSize() == 3) {
      String param2 = getParam(2, Messages.getString("HTSDelete.1")); //$NON-NLS-1$
      if (param2.equals("FORCE")) { //$NON-NLS-1$
        force = true;
      } else if (param2.equals("IFEXISTS")) { //$NON-NLS-1$
        ifSrcExists = true;
      } else {
        String[] accepts = {"FORCE", "IFEXISTS"}; //$NON-NLS-1$ //$NON-NLS-2$
        throw new InvalidParamException(line, 2, param2, accepts);
      }
    } else if (getParamSize() == 4) {
      String param2 = getParam(2, Messages.getString("HTSDelete.2")); //$NON-NLS-1$
      if (!param2.equals("FORCE")) { //$NON-NLS-1$
        throw new InvalidParamException(line, 2, param2, "FORCE"); //$NON-NLS-1$
      }
      force = true;
      String param3 = getParam(3, Messages.getString("HTSDelete.3")); //$NON-NLS-1$
      if (!param3.equals("IFEXISTS")) { //$NON-NLS-1$
        throw new InvalidParamException(line, 3, param3, "IFEXISTS");   //$NON-NLS-1$
      }
      ifSrcExists = true;
    } else {
      assertParamSize(2);
    }
  }

  public void execute(IHTSPlayer player) throws ExecutionException {
    HTSPlayer localPlayer = (HTSPlayer) player; 
    String deletePath = makePath(dir, fileName, localPlayer.getTestObject());
    File src = new File(deletePath);

    // Without IFEXISTS a missing file fails the step.
    if (!ifSrcExists && !src.exists()) {
      throw new ExecutionException(this, Messages.getString("HTSDelete.4") + deletePath +  //$NON-NLS-1$
            Messages.getString("HTSDelete.5"));   //$NON-NLS-1$
    }
    // Reached with a missing file only when IFEXISTS is set; in that case nothing is done and the
    // step succeeds.
    if (src.exists()) {
      if (!force && src.isHidden()) {
        throw new ExecutionException(this, Messages.getString("HTSDelete.6") + deletePath +  //$NON-NLS-1$
            Messages.getString("HTSDelete.7"));   //$NON-NLS-1$
      }
      if (!force && !src.canWrite()) {
        throw new ExecutionException(this, Messages.getString("HTSDelete.8") + deletePath + //$NON-NLS-1$
            Messages.getString("HTSDelete.9"));//$NON-NLS-1$
      }
      // A delete that returns false, for example on a locked file or a non-empty directory, is
      // reported as an error.
      if (!src.delete()) {
        throw new ExecutionException(this, Messages.getString("HTSDelete.4") + deletePath + //$NON-NLS-1$
            Messages.getString("HTSDelete.10"));//$NON-NLS-1$
      }
    }
  }

  public Object clone() {
    try {
      return new HTSDelete((CSVLine) line.clone());
    } catch (ParseException e) {
      return null;
    }
  }
}
