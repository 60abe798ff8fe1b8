/*
 * Closes a LOOP block; it takes no parameters and does nothing when executed. setStart records the
 * matching LOOP and marks this line as an error when no LOOP was paired with it.
 */
package telmenix.model.hts.command;

import telmenix.Messages;
import telmenix.exception.ExecutionException;
import telmenix.exception.ParseException;
import telmenix.rmi.IHTSPlayer;
import telmenix.util.CSVLine;

public class HTSEndLoop extends HTSEndCommand {

  public HTSEndLoop(CSVLine line) throws ParseException {
    super(line);
    assertParamSize(0);
  }

  public void execute(IHTSPlayer player) throws ExecutionException {
  }

  public void setStart(HTSLoop start) {
    super.setStart(start);
    // A null start means pairing found no open LOOP for this ENDLOOP.
    if (start == null) {
      setError("ENDLOOP" + Messages.getString("HTSEndLoop.0") + "LOOP" + "."); //$NON-NLS-1$ //$NON-NLS-2$
    }
  }

  public Object clone() {
    try {
      return new HTSEndLoop((CSVLine) line.clone());
    } catch (ParseException e) {
      return null;
    }
  }
}
