/*
 * Checks at run time that a file exists at a resolved location, or with the DIRECTORY flag that a
 * directory does, and fails the step when it does not. The location keyword and file name are
 * checked at parse time, and the path is built by the inherited makePath.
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

public class HTSExists extends HTSFileOperation {
  // 引数の解析結果を保持する。
  private String dir;
  private String fileName;
  private boolean isDir = false;

  public HTSExists(CSVLine line) throws ParseException {
    super(line);
    dir =  getDir(0);
    fileName = getParamUnquoted(1, Messages.getString("HTSExists.0")); //$NON-NLS-1$
    // A third parameter must be exactly DIRECTORY, and then no fourth is allowed; otherwise
    // exactly two parameters are required.
    if (getParamSize() > 2) {
      if (!getParam(2, Messages.getString("HTSExists.1")).equals("DIRECTORY")) { //$NON-NLS-1$ //$NON-NLS-2$
        throw new InvalidParamException(line, 2, getParam(2, Messages.getString("HTSExists.2")), "DIRECTORY");     //$NON-NLS-1$
      }
      isDir = true;
      assertParamSize(3);
    } else {
      assertParamSize(2);
    }
  }

  public void execute(IHTSPlayer player) throws ExecutionException {
    HTSPlayer localPlayer = (HTSPlayer) player; 
    String path = makePath(dir, fileName, localPlayer.getTestObject());
    // ディレクトリモードの場合は最後が区切り文字で
    if (isDir && !path.endsWith(File.separator)) {
      path += File.separator;
    }
    File f = new File(path);
    if (!f.exists()) {
      // The message uses the absolute path, so a relative ABS name is shown resolved against the
      // current directory.
      throw new ExecutionException(this, Messages.getString("HTSExists.5") + f.getAbsolutePath() +  //$NON-NLS-1$
            "\""); //$NON-NLS-1$
    }
  }

  public Object clone() {
    try {
      return new HTSExists((CSVLine) line.clone());
    } catch (ParseException e) {
      return null;
    }
  }
}
