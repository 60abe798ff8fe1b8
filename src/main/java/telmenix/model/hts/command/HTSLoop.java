/*
 * Opens a block that is repeated a fixed number of times. Each execute counts one pass, isFinished
 * reports whether that count has reached repeats, and reset sets the count back to zero for a new
 * run. setEnd records the paired ENDLOOP and flags the line when none was found.
 */
package telmenix.model.hts.command;

import telmenix.Messages;
import telmenix.exception.ExecutionException;
import telmenix.exception.ParseException;
import telmenix.rmi.IHTSPlayer;
import telmenix.util.CSVLine;

public class HTSLoop extends HTSCollectionCommand {
  private int repeats;
  private int currentRepeats = 0;

  public HTSLoop(CSVLine line) throws ParseException {
    super(line);
    // The repeat count is the single numeric parameter.
    repeats = getNum(0, 1, Messages.getString("HTSLoop.0")); //$NON-NLS-1$
    assertParamSize(1);
  }

  public boolean isFinished() {
    // With repeats of 3, three calls to execute bring currentRepeats to 3 and this returns true.
    if (currentRepeats == repeats){
      return true;
    }
    return false;
  }

  public void reset() {
    currentRepeats = 0;
  }

  public void execute(IHTSPlayer player) throws ExecutionException {
    currentRepeats++;
  }

  public void setEnd(HTSEndLoop end) {
    super.setEnd(end);
    if (end == null) {
      // A null end means no ENDLOOP was paired with this LOOP.
      setError("LOOP" + Messages.getString("HTSLoop.1") + "ENDLOOP" + "."); //$NON-NLS-1$ //$NON-NLS-2$
    }
  }

  public Object clone() {
    try {
      return new HTSLoop((CSVLine) line.clone());
    } catch (ParseException e) {
      return null;
    }
  }
}
