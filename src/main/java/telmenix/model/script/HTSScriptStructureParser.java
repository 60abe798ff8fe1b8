package telmenix.model.script;

import telmenix.Messages;
import telmenix.model.hts.command.HTSCleanup;
import telmenix.model.hts.command.HTSCommand;
import telmenix.model.hts.command.HTSEndLoop;
import telmenix.model.hts.command.HTSEndWhile;
import telmenix.model.hts.command.HTSLoop;
import telmenix.model.hts.command.HTSWhile;
import telmenix.model.hts.command.InvalidCommand;

/**
 * Makes one pass over a script's commands. It links each loop and while to its matching end
 * command and flags cleanup commands that are out of place. A new parser is created for each pass.
 */
public class HTSScriptStructureParser {

  private HTSScript script;

  /**
   * Starts at -1 so the first getNextCommand() returns command 0.
   */
  private int index = -1;

  private int cmdSize;

  private HTSCommand currentCmd;

  private int numCleanup = 0;

  /**
   * Initializes the structure parser.
   * 
   * @param script
   *          The script to parse
   */
  public HTSScriptStructureParser(HTSScript script) {
    this.script = script;
    // The size is captured once, so the script must not change while parse() runs.
    this.cmdSize = script.getNumOfCommands();
  }

  /**
   * Returns the next command. Returns null if there was no further command to
   * fetch.
   * 
   * @return The next command
   */
  private HTSCommand getNextCommand() {
    index++;
    if (index < cmdSize) {
      return script.getCommand(index);
    }
    return null;
  }

  /**
   * Initiates the structure parser. The script's commands are parsed and their
   * objects are setup therefore or their error property is set with the
   * corresponding error message.
   */
  public void parse() {
    numCleanup = 0;
    for (int i = 0; i < cmdSize; i++) {
      // Old structure errors are cleared first, so only errors from this pass remain. The parse
      // error of a line that failed to parse stays.
      if (!(script.getCommand(i) instanceof InvalidCommand))
        script.getCommand(i).setError(null);
    }
    while ((currentCmd = getNextCommand()) != null) {
      parseCommand();
    }
  }

  /**
   * Dispatches a specific command by parsing additional elements for loop or
   * while statements.
   */
  private void parseCommand() {
    if (currentCmd instanceof HTSLoop) {
      parseLoopStructure((HTSLoop) currentCmd);
    } else if (currentCmd instanceof HTSWhile) {
      parseWhileStructure((HTSWhile) currentCmd);
    } else if (currentCmd instanceof HTSEndLoop) {
      HTSEndLoop endLoop = (HTSEndLoop) currentCmd;
      // An end command reached outside its block is left without a start.
      endLoop.setStart(null);
    } else if (currentCmd instanceof HTSEndWhile) {
      HTSEndWhile endWhile = (HTSEndWhile) currentCmd;
      endWhile.setStart(null);
    } else if (currentCmd instanceof HTSCleanup) {
      numCleanup++;
      // At top level the first cleanup is allowed. Cleanups inside blocks are counted too, so any
      // top-level cleanup after one of them is also flagged.
      if (numCleanup > 1) {
        currentCmd.setError(Messages.getString("HTSScriptStructureParser.0")); //$NON-NLS-1$
      }
    }
  }

  /**
   * Parses a loop statement. Reads all commands since the loop and
   * associates the loop with the corresponding end loop statement.
   * If no corresponding end loop statement is found, the loop's end
   * is set to null.
   * <br><br>
   * On the other hand, if a matching endloop token is found, it 
   * is associated with the loop statement.
   * 
   * @param loop
   *          The loop statement to parse
   */
  private void parseLoopStructure(HTSLoop loop) {
    HTSEndLoop end = null;
    while ((currentCmd = getNextCommand()) != null) {
      if (currentCmd instanceof HTSEndLoop) {
        end = (HTSEndLoop) currentCmd;
        end.setStart(loop);
        break;
      } else if (currentCmd instanceof HTSCleanup) {
        numCleanup++;
        currentCmd.setError(Messages.getString("HTSScriptStructureParser.1")); //$NON-NLS-1$
      } else {
        // Nested blocks recurse through parseCommand() and share the index, so an inner block
        // consumes its own end command. An end of the other kind inside a block is treated as
        // unmatched.
        parseCommand();
      }
    }
    // end is null when the commands run out before a matching end.
    loop.setEnd(end);
  }

  /**
   * Parses a while statement. Reads all commands since the while and
   * associates the while with the corresponding end while statement.
   * If no corresponding end while statement is found, the while's end
   * is set to null.
   * <br><br>
   * On the other hand, if a matching endwhile token is found, it 
   * is associated with the while statement.
   * 
   * @param whileCmd
   *          The while statement to parse
   */
  private void parseWhileStructure(HTSWhile whileCmd) {
    HTSEndWhile end = null;
    while ((currentCmd = getNextCommand()) != null) {
      if (currentCmd instanceof HTSEndWhile) {
        end = (HTSEndWhile) currentCmd;
        end.setStart(whileCmd);
        break;
      } else if (currentCmd instanceof HTSCleanup) {
        numCleanup++;
        currentCmd
                .setError(Messages.getString("HTSScriptStructureParser.2")); //$NON-NLS-1$
      } else {
        parseCommand();
      }
    }
    whileCmd.setEnd(end);
  }

}
