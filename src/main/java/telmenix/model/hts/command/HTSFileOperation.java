/*
 * Base class for commands that name a file by a location keyword and a file name. getDir checks
 * the keyword when the line is parsed. makePath turns the keyword and the name into a concrete
 * path at run time, using the directories held by the test object.
 */
package telmenix.model.hts.command;

import telmenix.Messages;
import telmenix.app.TestObject;
import telmenix.exception.InvalidParamException;
import telmenix.exception.ParseException;
import telmenix.util.CSVLine;

import java.io.File;

public abstract class HTSFileOperation extends HTSCommand {
  public HTSFileOperation(CSVLine line) throws ParseException {
    super(line);
  }

  /**
   * index番目の引数が正しくあるかを調べる。
   * Execute時だと面倒なので文字列の種類だけみておく
   * @param index
   * @throws ParseException
   */
  protected String getDir(int index) throws ParseException {
    String dir = getParam(index, Messages.getString("HTSFileOperation.0")); //$NON-NLS-1$
    // ABS is matched case-insensitively but the other five only in upper case, so "abs" parses
    // while "tgt" is rejected; makePath itself ignores case for all six.
    if (!dir.equalsIgnoreCase("ABS")  //$NON-NLS-1$
        && !dir.equals("TGT")  //$NON-NLS-1$
        && !dir.equals("REF") //$NON-NLS-1$
        && !dir.equals("BIN") //$NON-NLS-1$
        && !dir.equals("ENV") //$NON-NLS-1$
        && !dir.equals("LOG")) { //$NON-NLS-1$
      {
        String[] values = {"ABS", "BIN", "ENV", "LOG", "REF", "TGT"}; //$NON-NLS-1$ //$NON-NLS-2$
        throw new InvalidParamException(line, index, dir, values);
      }
    }
    return dir;
  }

  // ディレクトリ名に"TGT","REF","BIN","ENV"が設定された場合の返値を決める。
  protected String makePath(String dir, String fileName, TestObject testee) {
    // Stays empty if the keyword matches none of the branches; keywords that passed getDir always
    // match one.
    String path = ""; //$NON-NLS-1$
    if (dir.equalsIgnoreCase("ABS")) { //$NON-NLS-1$
      // 絶対パス
      path = fileName;
    } else if (dir.equalsIgnoreCase("TGT")) { //$NON-NLS-1$
      // 既存ディレクトリ
      path = testee.getMainClassDir() + File.separatorChar + fileName;
    } else if (dir.equalsIgnoreCase("REF")) { //$NON-NLS-1$
      // REF, BIN, ENV and LOG each name a subdirectory of the project directory; with project
      // directory /p, LOG and run.log the result is /p/LOG/run.log.
      path = testee.getProjectDir() + File.separatorChar + "REF" //$NON-NLS-1$
          + File.separator + fileName;
    } else if (dir.equalsIgnoreCase("BIN")) { //$NON-NLS-1$
      path = testee.getProjectDir() + File.separatorChar + "BIN" //$NON-NLS-1$
          + File.separator + fileName;
    } else if (dir.equalsIgnoreCase("ENV")) { //$NON-NLS-1$
      path = testee.getProjectDir() + File.separatorChar + "ENV" //$NON-NLS-1$
          + File.separator + fileName;
    } else if (dir.equalsIgnoreCase("LOG")) { //$NON-NLS-1$
      path = testee.getProjectDir() + File.separatorChar + "LOG" //$NON-NLS-1$
          + File.separator + fileName;
    }
    return path;
  }
}
