/*
 * Turns a script, read line by line through CSVParser, into a list of HTSCommand objects chosen by
 * each line's first element. A line that fails to parse becomes an InvalidCommand entry instead of
 * stopping the parse. parse() numbers the commands in order with setIndex, starting at 0. The
 * resolver given at construction is passed only to the ACTION, READ, TEST and DISABLE commands.
 */
package telmenix.model.hts.parser;

import telmenix.Messages;
import telmenix.component.ComponentResolver;
import telmenix.exception.ParseException;
import telmenix.model.hts.command.HTSAction;
import telmenix.model.hts.command.HTSCleanup;
import telmenix.model.hts.command.HTSCommand;
import telmenix.model.hts.command.HTSComment;
import telmenix.model.hts.command.HTSCompare;
import telmenix.model.hts.command.HTSCopy;
import telmenix.model.hts.command.HTSDelete;
import telmenix.model.hts.command.HTSDisable;
import telmenix.model.hts.command.HTSEndLoop;
import telmenix.model.hts.command.HTSEndWhile;
import telmenix.model.hts.command.HTSExists;
import telmenix.model.hts.command.HTSLaunch;
import telmenix.model.hts.command.HTSLoop;
import telmenix.model.hts.command.HTSMessage;
import telmenix.model.hts.command.HTSQuestion;
import telmenix.model.hts.command.HTSRead;
import telmenix.model.hts.command.HTSStart;
import telmenix.model.hts.command.HTSTest;
import telmenix.model.hts.command.HTSWait;
import telmenix.model.hts.command.HTSWhile;
import telmenix.model.hts.command.HTSWindowExists;
import telmenix.model.hts.command.InvalidCommand;
import telmenix.util.CSVLine;
import telmenix.util.CSVParser;

import java.io.IOException;
import java.util.Vector;

public class HTSParser extends CSVParser {
	/**
	 * Held so that getNextHTSCommand can pass it to getCommandFromLine for every line.
	 */
	ComponentResolver resolver;
	
	public HTSParser(String scriptLocation, ComponentResolver resolver) throws IOException {
		super(scriptLocation);
		this.resolver = resolver;
	}
	
	/**
	 * Each command's index equals its position in the returned Vector; for example, the third
	 * command gets index 2.
	 */
	public Vector parse() {
		Vector commands = new Vector();
		HTSCommand commandToAdd;
		int index = 0;
		
		// The loop stops at the first null. That happens at end of input, and also if wrapping a
		// ParseException in an InvalidCommand fails itself, in which case no later lines are read.
		while ((commandToAdd = getNextHTSCommand()) != null) {
			commands.add(commandToAdd);
			
			commandToAdd.setIndex(index);
			index++;
		}
		
		return commands;
	}
	
	/**
	 * Gets next HTSCommand.
	 * @return the next HTSCommand or null, if no more HTSCommands are available.
	 */
	private HTSCommand getNextHTSCommand() {
		try {
			CSVLine line = getNextLine();
			
			// last line of CSV file?
			if (line == null) {
				return null;
			}
			
			return getCommandFromLine(line, resolver);
		} catch (ParseException e) {
			// A ParseException from reading or building a command is kept in an InvalidCommand.
			// The bad line therefore keeps its place and index, and its error appears when it is
			// executed.
			try {
				return new InvalidCommand(e);
			} catch (ParseException e2) {
				return null;
			}
		}
	}
	
	/**
	 * This method is static and takes the resolver as an argument, so it needs no parser instance.
	 */
	public static HTSCommand getCommandFromLine(CSVLine line, ComponentResolver resolver) throws ParseException {
		// Element 0 is the command keyword. Matching is exact and case-sensitive, so "while"
		// reaches the final else and throws.
		String cmdName = line.getElement(0);
		
		if (cmdName.equals("LOOP")) { //$NON-NLS-1$
			return new HTSLoop(line);
		} else if (cmdName.equals("ENDLOOP")) { //$NON-NLS-1$
			return new HTSEndLoop(line);
		} else if (cmdName.equals("ACTION")) { //$NON-NLS-1$
			return new HTSAction(line, resolver);
		} else if (cmdName.equals("READ")) { //$NON-NLS-1$
			return new HTSRead(line, resolver);
		} else if (cmdName.equals("TEST")) { //$NON-NLS-1$
			return new HTSTest(line, resolver);
		} else if (cmdName.equals("COMPARE")) { //$NON-NLS-1$
			return new HTSCompare(line);
        } else if (cmdName.equals("COPY")) { //$NON-NLS-1$
            return new HTSCopy(line);
		} else if (cmdName.equals("DELETE")) { //$NON-NLS-1$
			return new HTSDelete(line);
		} else if (cmdName.equals("QUESTION")) { //$NON-NLS-1$
			return new HTSQuestion(line);
		} else if (cmdName.equals("LAUNCH")) { //$NON-NLS-1$
			return new HTSLaunch(line);
		} else if (cmdName.equals("WINDOWEXISTS")) { //$NON-NLS-1$
			return new HTSWindowExists(line);
		} else if (cmdName.equals("START")) { //$NON-NLS-1$
			return new HTSStart(line);
		} else if (cmdName.equals("CLEANUP")) { //$NON-NLS-1$
			return new HTSCleanup(line);
		} else if (cmdName.equals("WAIT")) { //$NON-NLS-1$
			return new HTSWait(line);
		} else if (cmdName.equals("MESSAGE")) { //$NON-NLS-1$
			return new HTSMessage(line);
		} else if (cmdName.equals("COMMENT")) { //$NON-NLS-1$
			return new HTSComment(line);
		} else if (cmdName.equals("EXISTS")) { //$NON-NLS-1$
			return new HTSExists(line);
		} else if (cmdName.equals("DISABLE")) { //$NON-NLS-1$
			return new HTSDisable(line, resolver);
		} else if (cmdName.equals("WHILE")) { //$NON-NLS-1$
			return new HTSWhile(line);
		} else if (cmdName.equals("ENDWHILE")) { //$NON-NLS-1$
			return new HTSEndWhile(line);
		} else {
			// getNextHTSCommand turns this ParseException for an unknown keyword into an
			// InvalidCommand.
			throw new ParseException(line, new StringBuilder().append(Messages.getString("HTSParser.0")).append(cmdName).toString()); //$NON-NLS-1$
		}
	}
}
