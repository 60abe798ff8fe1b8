/*
 * Parses a copy command into a source and a target location, plus the optional flags FORCE and
 * IFSRCEXISTS, and at run time copies the file's bytes from one to the other. The constructor
 * checks every parameter, so a malformed line fails when the script is parsed rather than when it
 * runs. execute resolves both paths against the player's test object through the inherited
 * makePath and then calls the static copy. HTSLaunch also calls copy to collect log files. copy
 * checks the source, removes any existing target, and then streams the content across.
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
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class HTSCopy extends HTSFileOperation {
  /**
   * Set by the FORCE flag; lets a hidden or read-only target be deleted and overwritten.
   */
  private boolean force = false;
  /**
   * Set by the IFSRCEXISTS flag; turns a missing source into a silent no-op instead of an error.
   */
  private boolean ifSrcExists = false;
  private String srcDir;
  private String srcFileName;
  private String targetDir;
  private String targetFileName;

  public HTSCopy(CSVLine line) throws ParseException {
    super(line);
    srcDir = getDir(0);
    srcFileName = getParamUnquoted(1, Messages.getString("HTSCopy.0")); //$NON-NLS-1$
    targetDir = getDir(2);
    targetFileName = getParamUnquoted(3, Messages.getString("HTSCopy.1")); //$NON-NLS-1$
    // With five parameters the fifth may be either flag on its own; with six the order is fixed,
    // FORCE then IFSRCEXISTS, so the reverse order is rejected at index 4.
    if (getParamSize() == 5) {
      String param5 = getParam(4, Messages.getString("HTSCopy.2")); //$NON-NLS-1$
      if (param5.equals("FORCE")) { //$NON-NLS-1$
        force = true;
      } else if (param5.equals("IFSRCEXISTS")) { //$NON-NLS-1$
        ifSrcExists = true;
      } else {
        String[] accepts = {"FORCE", "IFSRCEXISTS"}; //$NON-NLS-1$ //$NON-NLS-2$
        throw new InvalidParamException(line, 4, param5, accepts);
      }
    } else if (getParamSize() == 6) {
      String param5 = getParam(4, Messages.getString("HTSCopy.3")); //$NON-NLS-1$
      if (!param5.equals("FORCE")) { //$NON-NLS-1$
        throw new InvalidParamException(line, 4, param5, "FORCE"); //$NON-NLS-1$
      }
      force = true;
      String param6 = getParam(5, Messages.getString("HTSCopy.4")); //$NON-NLS-1$
      if (!param6.equals("IFSRCEXISTS")) { //$NON-NLS-1$
        throw new InvalidParamException(line, 5, param6, "IFSRCEXISTS");   //$NON-NLS-1$
      }
      ifSrcExists = true;
    } else {
      // Any other count must be exactly four, so for example three or seven parameters are
      // reported by assertParamSize.
      assertParamSize(4);
    }
  }

  public void execute(IHTSPlayer player) throws ExecutionException {
    HTSPlayer localPlayer = (HTSPlayer) player; 
    String srcPath = makePath(srcDir, srcFileName, localPlayer.getTestObject());
    String targetPath = makePath(targetDir, targetFileName, localPlayer.getTestObject());
    copy(this, srcPath, targetPath, ifSrcExists, force);
  }

  public static void copy(HTSCommand cmd, String srcPath, String targetPath, 
        boolean ifSrcExists, boolean force) throws ExecutionException {
    File src = new File(srcPath);
    File target = new File(targetPath);

    // When IFSRCEXISTS is not set, a missing source is an error naming the source path.
    if (!ifSrcExists && !src.exists()) {
      throw new ExecutionException(cmd, Messages.getString("HTSCopy.5") + srcPath +  //$NON-NLS-1$
            Messages.getString("HTSCopy.6"));   //$NON-NLS-1$
    }
    if (ifSrcExists && !src.exists()) {
      return;
    }
    
    // コピー先がある場合は
    if (target.exists()) {
      // Hidden and read-only targets are refused unless force is set; with force both checks are
      // skipped.
      if (!force && target.isHidden()) {
        throw new ExecutionException(cmd, Messages.getString("HTSCopy.7") + targetPath +  //$NON-NLS-1$
            Messages.getString("HTSCopy.8"));   //$NON-NLS-1$
      }
      if (!force && !target.canWrite()) {
        throw new ExecutionException(cmd, Messages.getString("HTSCopy.9") + targetPath + //$NON-NLS-1$
            Messages.getString("HTSCopy.10"));//$NON-NLS-1$
      }
      // とりあえず消す
      target.delete();
    }
    // コピーする
    try {
      // The nested finally blocks close the output stream before the input stream, and close both
      // even when a read or write throws. Any IOException, including a failure to open either
      // file, becomes one ExecutionException that names both paths.
      FileInputStream fis = new FileInputStream(src);
      try {
        FileOutputStream fos = new FileOutputStream(target);
        try {
          int bytesRead = 0;
          byte[] buffer = new byte[1024];
          // read returns -1 at end of file and may fill less than the buffer, so only bytesRead
          // bytes are written; a 2500-byte file is copied as 1024, 1024 and 452.
          bytesRead = fis.read(buffer);
          while (bytesRead != -1) {
            fos.write(buffer, 0, bytesRead);
            bytesRead = fis.read(buffer);
          }
        } finally {
          fos.close();
        }
      } finally {
        fis.close();
      }
    } catch (IOException e) {
      throw new ExecutionException(cmd, Messages.getString("HTSCopy.11") + srcPath +  //$NON-NLS-1$
            "\"" + Messages.getString("HTSCopy.13") + targetPath +  //$NON-NLS-1$ //$NON-NLS-2$
            Messages.getString("HTSCopy.14"));//$NON-NLS-1$
    }
  }

  /**
   * Rebuilds the command from a copy of its line, so the flags are parsed again; returns null if
   * that parse fails.
   */
  public Object clone() {
    try {
      return new HTSCopy((CSVLine) line.clone());
    } catch (ParseException e) {
      return null;
    }
  }
}
