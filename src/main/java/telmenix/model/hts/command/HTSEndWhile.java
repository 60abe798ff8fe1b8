/*
 * Closes a WHILE block; it takes no parameters and does nothing when executed. setStart records
 * the matching opener and marks this line as an error when none was paired.
 */
package telmenix.model.hts.command;

import telmenix.Messages;
import telmenix.exception.ExecutionException;
import telmenix.exception.ParseException;
import telmenix.rmi.IHTSPlayer;
import telmenix.util.CSVLine;

public class HTSEndWhile extends HTSEndCommand {
  public HTSEndWhile(CSVLine line) throws ParseException {
    super(line);
    assertParamSize(0);
  }

  public void execute(IHTSPlayer player) throws ExecutionException {
  }

  /**
   * Accepts any HTSCommand as the opener, unlike HTSEndLoop, which takes only an HTSLoop.
   */
  public void setStart(HTSCommand start) {
    super.setStart(start);
    if (start == null) {
      setError("ENDWHILE" + Messages.getString("HTSEndWhile.0") + "WHILE" + "."); //$NON-NLS-1$ //$NON-NLS-2$
    }
  }

  public Object clone() {
    try {
      return new HTSEndWhile((CSVLine) line.clone());
    } catch (ParseException e) {
      return null;
    }
  }  
}
