package telmenix.rmi;

import telmenix.Messages;
import telmenix.app.TestObject;
import telmenix.dialog.CommandStatisticsTableElement;
import telmenix.dialog.PackageTableFilter;
import telmenix.dialog.ScriptStatisticsTableElement;
import telmenix.exception.TelmeNixException;
import telmenix.exception.ExecutionException;
import telmenix.listener.PackagePlayerReceiverListener;
import telmenix.listener.PlayerReceiverListener;
import telmenix.listener.StreamListener;
import telmenix.model.hts.command.HTSAction;
import telmenix.model.hts.command.HTSCleanup;
import telmenix.model.hts.command.HTSCommand;
import telmenix.model.hts.command.HTSComment;
import telmenix.model.hts.command.HTSDisable;
import telmenix.model.hts.command.HTSEndLoop;
import telmenix.model.hts.command.HTSEndWhile;
import telmenix.model.hts.command.HTSLoop;
import telmenix.model.hts.command.HTSRead;
import telmenix.model.hts.command.HTSStart;
import telmenix.model.hts.command.HTSTest;
import telmenix.model.hts.command.HTSWhile;
import telmenix.model.hts.command.HTSWindowExists;
import telmenix.model.pack.HTSPackage;
import telmenix.model.script.HTSScript;
import telmenix.util.Snooze;
import telmenix.util.Statistics;

import java.io.File;
import java.rmi.Naming;
import java.rmi.RemoteException;
import java.rmi.UnmarshalException;
import java.util.HashMap;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * The player for playing test models.
 * Test commands that do not need the Java heap of the 3rd party process
 * are executed locally.
 * */
public class HTSPlayer extends BidirectionalReceiver implements IHTSPlayer {
	private Shell runDlgShell;
	private HTSScript[] scripts;
	/**
	 * Each entry is a CommandStatisticsTableElement[] for the script at the same index, with one
	 * element per command.
	 */
	private Object[] commandStatistics;
	private ScriptStatisticsTableElement[] scriptStatistics;
	/**
	 * Thrown once stoppedByUser is set. It unwinds play() without running further scripts, and
	 * userStop() has already called stop().
	 */
	private class UserBreak extends Exception {};	// internal "exception" to signal that user pressed stop button
	private boolean hasError = false;
	private boolean stoppedByUser = false;
	private int currentScriptIndex = 0;
	/**
	 * When this reaches the current script's command count, the script is done.
	 */
	private int currentCmdIndex = 0;				// index to next command to execute
	private HashMap nameToVarMap = new HashMap();
	private int delay = 0;
	private boolean haltOnError = false;
	private boolean haltPackage = false;
	private StreamListener[] stdoutListeners;
	private StreamListener[] stderrListeners;
	private PackageTableFilter scriptFilter;
	
	/**
	 * Single-script player: scripts, scriptStatistics and commandStatistics all have length 1.
	 */
	public HTSPlayer(TestObject testee, HTSScript script) throws RemoteException {
		super(testee);
		scripts = new HTSScript[1];
		scriptStatistics = new ScriptStatisticsTableElement[1];
		scripts[0] = script;
		scriptStatistics[0] = new ScriptStatisticsTableElement(script, 0);
		// command statistics
		commandStatistics = new Object[1];
		CommandStatisticsTableElement[] realStatistics =
			new CommandStatisticsTableElement[script.getNumOfCommands()];
		commandStatistics[0] = realStatistics;
		for (int i = 0; i < script.getNumOfCommands(); i++) {
			realStatistics[i] = new CommandStatisticsTableElement(script.getCommand(i));
		}
	}

	/**
	 * One entry per package element, in package order, so index i matches across scripts,
	 * scriptStatistics and commandStatistics.
	 */
	public HTSPlayer(TestObject testee, HTSPackage pack) throws RemoteException {
		super(testee);
		scripts = new HTSScript[pack.getNumberOfScripts()];
		scriptStatistics = new ScriptStatisticsTableElement[pack.getNumberOfScripts()];
		commandStatistics = new Object[pack.getNumberOfScripts()];
		for (int i = 0; i < pack.getNumberOfScripts(); i++) {
			HTSScript script = pack.getElement(i).getScript();
			scripts[i] = script;
			scriptStatistics[i] = new ScriptStatisticsTableElement(script, i);
			// command statistics
			CommandStatisticsTableElement[] realStatistics =
				new CommandStatisticsTableElement[script.getNumOfCommands()];
			commandStatistics[i] = realStatistics;
			for (int j = 0; j < script.getNumOfCommands(); j++) {
				realStatistics[j] = new CommandStatisticsTableElement(script.getCommand(j));
			}
		}
	}
	
	public void start(Shell runDlgShell,
					  int delay,
					  boolean haltOnError,
					  StreamListener stdoutListener,
					  StreamListener stderrListener) {
		// The one listener pair sits at index 0, which startProcess() uses while script 0 plays.
		stdoutListeners = new StreamListener[1];
		stdoutListeners[0] = stdoutListener;
		stderrListeners = new StreamListener[1];
		stderrListeners[0] = stderrListener;
		start(runDlgShell, null, delay, haltOnError, true, stdoutListeners, stderrListeners);
	}
	
	/**
	 * Resets all run state and plays synchronously on the calling thread. It returns after the
	 * last script, a halted package or a user break. The listener arrays are indexed by script
	 * index.
	 */
	public void start(Shell runDlgShell,
					  PackageTableFilter scriptFilter,
					  int delay,
					  boolean haltOnError,
					  boolean haltPackage,
					  StreamListener[] stdoutListeners,
					  StreamListener[] stderrListeners) {
		hasError = false;
		stoppedByUser = false;
		resetStatistics();
		this.runDlgShell = runDlgShell;
		this.scriptFilter = scriptFilter;
		this.delay = delay;
		this.haltOnError = haltOnError;
		this.haltPackage = haltPackage;
		this.stdoutListeners = stdoutListeners;
		this.stderrListeners = stderrListeners;
		currentCmdIndex = 0;
		currentScriptIndex = 0;
		nameToVarMap.clear();
		setRunning(true);
		play();
	}
	
	// starts the process with the current listener index
	protected void startProcess() throws TelmeNixException {
		// Player-started processes always run with coverage. With null arguments, the only
		// argument is the server name prepended by BidirectionalReceiver.
		super.startProcess(true,
						   HTSCommandExecutor.class,
						   null,
						   stdoutListeners[currentScriptIndex],
						   stderrListeners[currentScriptIndex]);
	}
	
	/**
	 * @return the value that is associated with a specific name or null.
	 * */
	public Object getVar(String varName) {
		return nameToVarMap.get(varName);
	}
	
	/**
	 * Associates a value with a name.
	 * */
	public void setVar(String varName, Object value) {
		nameToVarMap.put(varName, value);
	}
	
	/**
	 * @return The ICommandExecutor on the other side of this connection.
	 * */
	private ICommandExecutor getExecutor() {
		return (ICommandExecutor) getRemoteObject();
	}
	
	/**
	 * Plays the commands of the associated HTSScript.<br>
	 * Assumes that package memory variables already have been reinitialized.
	 * */
	private void play() {
		try {
			currentScriptIndex = 0;
			// A script rejected by scriptFilter gets no statistics update and keeps its reset
			// values.
			while (currentScriptIndex < scripts.length) {
				HTSScript script = scripts[currentScriptIndex];
				boolean runScript = true;
				// only run the script when the element is marked for running
				if (scriptFilter != null) {
					runScript = scriptFilter.select(script);
				}
				if (runScript) {
					boolean success = playScript();
					// With haltPackage set, a failing script ends the run and the remaining
					// scripts are not played.
					if (!success && haltPackage) {
						break;
					}
				}
				currentScriptIndex++;
			}
			// Reached only on normal completion. After a UserBreak, stop() has already run from
			// userStop().
			stop();
		} catch (UserBreak ub) {
		}
	}
	
	/**
	 * Plays the currently set HTSScript.
	 * Assumes that memory variables already have been reinitialized.
	 * @return A boolean that is true if the script didn't show any error or false
	 * 		   otherwise.
	 * @throws UserBreak Thrown if the user stops the execution.
	 * */
	private boolean playScript() throws UserBreak {
		scriptStarted();
		setNextIndex(0);
		long startTime = System.currentTimeMillis();
		while (hasNext()) {
			boolean success = playNextCommand();
			// No delay after the last command. No delay after a failure under haltOnError either,
			// because cleanup follows and paces itself.
			if (hasNext()) {
				if (success) {
					new Snooze(delay);
				}
				else if (!haltOnError) {
					new Snooze(delay);
				}
			}
			if (!success && haltOnError) {
				// Jumps to the first HTSCleanup at or after the current index. If there is none,
				// nothing more runs.
				playCleanup();
				break;
			}
		}
		// Elapsed milliseconds cast to int. This wraps after 2^31 ms, about 24.8 days.
		int stopTime = (int) (System.currentTimeMillis()-startTime);
		// The script error is the concatenation of its command errors, and an empty string means
		// no command failed.
		String error = getErrors(currentScriptIndex);
		Statistics stat;
		if (error.length() != 0) {
			stat = new Statistics(currentScriptIndex, stopTime, error);
		}
		else {
			stat = new Statistics(currentScriptIndex, stopTime);
		}
		scriptExecuted(stat);
		return !stat.hasError();
	}
	
	/**
	 * Plays the next command.
	 * If the next command is a start of a loop that cannot be executed,
	 * the commands between loop start and loop end are not executed.
	 * @return A boolean that is true if the executed command or all executed
	 * 		   commands didn't throw an error. Otherwise it is false.
	 * @throws UserBreak If the user pressed the stop button during command
	 * 			execution.
	 * */
	private boolean playNextCommand() throws UserBreak {
		HTSCommand next = getCurrentScript().getCommand(currentCmdIndex);
		// Comments and disabled commands count as successes and get no statistics or listener
		// calls. The delay still follows them.
		if (!isExecuteable(next)) {
			// go to next command
			setNextIndex(next.getIndex()+1);
			return true;
		}
		// Each branch must call setNextIndex. Otherwise playScript would run the same command
		// again forever.
		if (next instanceof HTSLoop) {
			return playLoop((HTSLoop) next);
		}
		if (next instanceof HTSEndLoop) {
			return playEndLoop((HTSEndLoop) next);
		}
		if (next instanceof HTSWhile) {
			return playWhile((HTSWhile) next);
		}
		if (next instanceof HTSEndWhile) {
			return playEndWhile((HTSEndWhile) next);
		}
		else {
			return playNormalCommand(next);
		}
	}

	/**
	 * Plays the HTSLoop command.
	 * @param loop The current loop command to play.
	 * @return True if the loop is valid or false if not.
	 * @throws UserBreak If the user pressed the stop button during the command
	 * 			execution.
	 * */
	private boolean playLoop(HTSLoop loop) throws UserBreak {
		// loop start
		boolean success = executeCommand(loop);
		if (success) {
			// go to next command inside the loop
			setNextIndex(loop.getIndex()+1);
		}
		else {
			// go to the end of loop
			loop.reset();
			// A failed loop start resets the loop and jumps past its matching end.
			setNextIndex(loop.getEnd().getIndex()+1);
		}
		return success;
	}
	
	/**
	 * Plays the end of a loop and jumps back to the loop start until the loop
	 * is finished.
	 * @param endloop The current end loop command.
	 * @throws UserBreak Thrown if User want's to stop execution.
	 * */
	private boolean playEndLoop(HTSEndLoop endloop) throws UserBreak {
		// loop end
		boolean success = executeCommand(endloop);
		if (success) {
			HTSLoop loop = (HTSLoop) endloop.getStart();
			// Reset on exit, so the next entry into this loop starts fresh.
			if (loop.isFinished()) {
				// reset value
				loop.reset();
				// go to next command after loop end
				setNextIndex(endloop.getIndex()+1);
			}
			else {
				// go to loop start - repeat
				setNextIndex(endloop.getStart().getIndex());
			}
		}
		else {
			// go to next command
			setNextIndex(endloop.getIndex()+1);
		}
		return success;
	}
	
	/**
	 * Functions same as in the case of a HTSLoop.
	 * @param whileCmd The current while command.
	 * @throws UserBreak Thrown if User want's to stop execution.
	 * */
	private boolean playWhile(HTSWhile whileCmd) throws UserBreak {
		// while
		boolean success = executeCommand(whileCmd);
		// Whether the body runs is decided only here. A finished while and a failed while both
		// jump past the matching end.
		if (success) {
			if (whileCmd.isFinished()) {
				setNextIndex(whileCmd.getEnd().getIndex()+1);
			}
			else {
				setNextIndex(whileCmd.getIndex()+1);
			}
		}
		else {
			setNextIndex(whileCmd.getEnd().getIndex()+1);
		}
		return success;
	}
	
	/**
	 * Functions same as in the case of a HTSEndLoop.
	 * @param endwhile The current end of while command.
	 * @throws UserBreak Thrown if User want's to stop execution.
	 * */
	private boolean playEndWhile(HTSEndWhile endwhile) throws UserBreak {
		// while end
		boolean success = executeCommand(endwhile);
		if (success) {
			// On success the end always jumps back, so HTSWhile alone decides when the loop ends.
			setNextIndex(endwhile.getStart().getIndex());
		}
		else {
			// go to next command
			setNextIndex(endwhile.getIndex()+1);
		}
		return success;
	}
		
	/**
	 * Executes a simple command.
	 * @param cmd The command to execute.
	 * @return True if executing the command didn't throw an exception or false.
	 * @throws UserBreak If the user want to stop the execution.
	 * */
	private boolean playNormalCommand(HTSCommand cmd) throws UserBreak {
		boolean success = executeCommand(cmd);
		// go to next command
		setNextIndex(cmd.getIndex()+1);
		return success;
	}
	
	/**
	 * Executes the HTSCommand cmd and gives the execution results to the
	 * associated PlayerReceiverListeners.
	 * @param cmd The command to execute.
	 * @return A boolean that is true if the Command was executed successfully and
	 * 		   false if it has thrown an exception.
	 * @throws UserBreak If the user want to stop the execution.
	 * */
	private boolean executeCommand(HTSCommand cmd) throws UserBreak {
		commandStarted(cmd);
		long startTime = System.currentTimeMillis();
		try {
			// start process for the next test model, if necessary
			if (cmd instanceof HTSStart) {
				try {
					startProcess();
				} catch (TelmeNixException e) {
					throw new ExecutionException(cmd, e.getMessage());
				}
			}
			// check if remote command
			if (isRemoteCommand(cmd)) {
				ICommandExecutor executor = getExecutor();
				// Null until some HTSStart has started a process.
				if (executor == null) {
					 throw new ExecutionException(cmd,
							 					  Messages.getString("HTSPlayer.1")); //$NON-NLS-1$
				}
				try {
					// Before every remote command, the remote process is pointed at user.prf in
					// this process's working directory.
					getExecutor().setPrefPath(System.getProperty("user.dir") //$NON-NLS-1$
							 			+ File.separator + "user.prf"); //$NON-NLS-1$
					getExecutor().executeCommand(cmd);
				} catch (RemoteException e) {
					// An UnmarshalException leaves the command counted as a success. Any other
					// RemoteException fails it.
					if (!(e instanceof UnmarshalException)) {
						throw new ExecutionException(cmd,
													 Messages.getString("HTSPlayer.0")); //$NON-NLS-1$
					}
				}
			}
			else {
				cmd.execute(this);
			}
			// The running command always completes first. On a user stop it records no statistics
			// here, because userStop() has already recorded them.
			if (stoppedByUser) {
				throw new UserBreak();
			}
			Statistics statistics = new Statistics(cmd.getIndex(),
												   (int) (System.currentTimeMillis()-startTime));
			commandExecuted(statistics);
			return true;
		} catch (ExecutionException e) {
			if (stoppedByUser) {
				throw new UserBreak();
			}
			Statistics statistics =
				new Statistics(cmd.getIndex(),
							   (int) (System.currentTimeMillis()-startTime),
							   e.getMessage());
			commandExecuted(statistics);
			return false;
		}
	}
	
	// executes the cleanup commands which follow after the current command index
	private void playCleanup() throws UserBreak {
		// find first cleanup and go to it
		int numCmds = getCurrentScript().getNumOfCommands();
		// The search starts at the index already advanced past the failing command. If nothing
		// matches, i equals numCmds and hasNext() is false.
		int i = currentCmdIndex;
		for ( ;i < numCmds; i++) {
			if (getCurrentScript().getCommand(i) instanceof HTSCleanup) {
				break;
			}
		}
		setNextIndex(i);
		// execute cleanup commands
		while (hasNext()) {
			// Results are not checked here, but cleanup failures still reach the statistics and
			// the script error through commandExecuted.
			playNextCommand();
			if (hasNext()) {
				new Snooze(delay);
			}
		}
	}
	
	// set the index of the next command to execute
	private void setNextIndex(int index) {
		currentCmdIndex = index;
	}
	
	// returns true if and only if the current script has a command after the current index
	private boolean hasNext() {
		if (currentCmdIndex < getCurrentScript().getNumOfCommands()) {
			return true;
		}
		return false;
	}
	
	// returns the currently played HTSScript
	private HTSScript getCurrentScript() {
		// Valid only while currentScriptIndex < scripts.length. After play() finishes, the index
		// equals the length.
		return scripts[currentScriptIndex];
	}
	
	// returns a boolean describing whether the passed command
	// has to be executed on the heap of the 3rd party process
	private boolean isRemoteCommand(HTSCommand cmd) {
		// These commands run in the tested process over RMI. All others run here, with this player
		// as receiver.
		if (cmd instanceof HTSRead ||
			cmd instanceof HTSTest ||
			cmd instanceof HTSStart ||
			cmd instanceof HTSAction ||
			cmd instanceof HTSWindowExists) {
			return true;
		}
		return false;
	}
	
	// returns a boolean describing whether the passed command
	// has to be executed at all
	private boolean isExecuteable(HTSCommand cmd) {
		if (cmd instanceof HTSComment ||
			cmd instanceof HTSDisable) {
			return false;
		}
		return true;
	}
	
	/**
	 * Cleanup after playing: clears the variables, destroys the 3rd party
	 * process and unbinds the executor naming.
	 * */
	public void cleanup() {
		// Only the current server name is unbound here, and any failure is ignored.
		nameToVarMap.clear();
		Process proc = getProcess();
		if (proc != null) {
			proc.destroy();
		}
		try {
			String executorNaming = getRemoteNaming();
			if (executorNaming != null) {
				Naming.unbind(executorNaming);
			}
		}
		catch(Exception ignore) {}
	}
	
	/**
	 * This method returns the Array of CommandStatisticsTableElement that belongs to a
	 * specific script.
	 * @param index The index of the script for which statistics should be returned.
	 * @return Returns an array of CommandStatisticsTableElements.
	 * */
	public CommandStatisticsTableElement[] getCommandStatistics(int index) {
		// index must lie in 0 to number of scripts - 1.
		return (CommandStatisticsTableElement[]) commandStatistics[index];
	}
	
	/**
	 * Returns an array of CommandStatisticsTableElements. Every Object in this Array
	 * is an array of CommandStatisticsTableElements - one for each command of one script.
	 * @return An array that has one entry for every CommandStatisticsTableElement.
	 * */
	public Object[] getCommandStatistics() {
		return commandStatistics;
	}
	
	/**
	 * Returns all the ScriptStatisticsTableElement of the current HTSPackage that shall
	 * be executed.
	 * @return An array of ScriptStatisticsTableElement, one for every HTSScript in the
	 * 		   HTSPackage.
	 * */
	public ScriptStatisticsTableElement[] getScriptStatistics() {
		return scriptStatistics;
	}
	
	/**
	 * Resets the times and errors for all HTSCommands.
	 * */
	private void resetStatistics() {
		// reset script statistics
		for (int i = 0; i < scriptStatistics.length; i++) {
			scriptStatistics[i].reset();
		}
		// reset command statistics
		for (int i = 0; i < commandStatistics.length; i++) {
			CommandStatisticsTableElement[] realStatistics =
				getCommandStatistics(i);
			for (int j = 0; j < realStatistics.length; j++) {
				realStatistics[j].reset();
			}
		}		
	}
	
	/**
	 * A method that does return true if and only if at least one of the 
	 * last executed commands had an error.
	 * */
	public boolean hasError() {
		return hasError;
	}
	
	/**
	 * This method returns any error execution messages for a specific script.
	 * If no error occurred, this method returns an empty String.
	 * @param index The index of the HTSScript for which error messages
	 * 				shall be returned.
	 * @return A description of all occurred errors of the specified script.
	 * */
	public String getErrors(int index) {
		String error = ""; //$NON-NLS-1$
		// check script statistics
		CommandStatisticsTableElement[] realStatistics =
			getCommandStatistics(index);
		for (int i = 0; i < realStatistics.length; i++) {

			if (realStatistics[i].hasError()) {
				// Each error is followed by a blank line, e.g. errors "A" and "B" give
				// "A\n\nB\n\n".
				error = error + realStatistics[i].getError() + "\n\n"; //$NON-NLS-1$
			}
		}
		return error;
	}	
	
	/**
	 * This method returns all errors for all the ScriptStatisticsTableElements.
	 * This method returns the empty String if there were no script errors.
	 * @return Returns all script errors.
	 * */
	public String getErrors() {
		String error = ""; //$NON-NLS-1$
		// check script statistics errors
		for (int i = 0; i < scriptStatistics.length; i++) {
			if (scriptStatistics[i].hasError()) {
				error += Messages.getString("HTSPlayer.5") + //$NON-NLS-1$
						(i+1) + " \"" +  //$NON-NLS-1$
						scripts[i].getName() +
						Messages.getString("HTSPlayer.7"); //$NON-NLS-1$
				error += scriptStatistics[i].getError();
				error += "*************************************\n\n"; //$NON-NLS-1$
			}
		}
		return error;
	}
	
	/**
	 * A method that returns a boolean indicating whether the user stopped this Receiver.
	 * @return Returns true if and only if the user stopped.
	 * */
	public boolean isStoppedByUser() {
		return stoppedByUser;
	}
	
	/**
	 * This method stops the HTSPlayer when user want to.
	 * */
	public void userStop() {
		if (!isRunning()) {
			return;
		}
		stoppedByUser = true;
		// reset now the currently run command and script
		if (currentScriptIndex < scripts.length) {
			if (currentCmdIndex < scripts[currentScriptIndex].getNumOfCommands()) {
				// set end time
				getCommandStatistics(currentScriptIndex)[currentCmdIndex].reset();
				Statistics stat = new Statistics(currentCmdIndex, 0,
							Messages.getString("HTSPlayer.9")); //$NON-NLS-1$
				commandExecuted(stat);									
			}
			// script statistics
			scriptStatistics[currentScriptIndex].reset();
			Statistics stat = new Statistics(currentScriptIndex, 0,
							Messages.getString("HTSPlayer.10")); //$NON-NLS-1$
			scriptExecuted(stat);
		}
		stop();
	}
	
	/**
	 * Stops the HTSPlayer.
	 * */
	public void stop() {
		if (!isRunning()) {
			return;
		}
		// reset all commands in all scripts
		for (int i = 0; i < scripts.length; i++) {
			int numCommands = scripts[i].getNumOfCommands();
			for (int j = 0; j < numCommands; j++) {
				// All commands are reset, so loop and while state starts fresh on the next run.
				scripts[i].getCommand(j).reset();
			}
		}
		super.stop();
	}
		
	/**
	 * The method notifies all of the listeners about the start of the command.
	 * @param cmd The command which has been started.
	 * */
	private void commandStarted(final HTSCommand cmd) {
		// mark this command as running
		getCommandStatistics(currentScriptIndex)[cmd.getIndex()].
			setRunning();
		// Statistics are updated on this thread. Listeners are called later on the SWT display
		// thread, so notifications lag behind playback.
		Runnable run = new Runnable() {
			public void run() {
				for (int i = 0; i < listeners.size(); i++) {
					((PlayerReceiverListener) listeners.get(i)).commandStarted(cmd.getIndex());
				}
			}
		};
		Display.getDefault().asyncExec(run);
	}
	
	/**
	 * The method notifies all of the listeners about the execution of the command
	 * with index index.
	 * @param statistics The statistics to communicate.
	 * */
	private void commandExecuted(final Statistics statistics) {
		// set time information and test results of this command
		getCommandStatistics(currentScriptIndex)[statistics.getLine()].
			update(statistics);
		if (statistics.hasError()) {
			// Stays true for the rest of the run, because only start() clears it.
			hasError = true;
		}
		Runnable run = new Runnable() {
			public void run() {
				for (int i = 0; i < listeners.size(); i++) {
					((PlayerReceiverListener) listeners.get(i)).commandStatisticsReceived(statistics);
				}
			}
		};
		Display.getDefault().asyncExec(run);
	}
	
	/**
	 * This method notifies all of the listeners about the finished
	 * script of this object. The method also stores the ScriptStatistics
	 * when a new HTSScript has finished its execution.
	 * */
	private void scriptExecuted(final Statistics statistics) {
		scriptStatistics[currentScriptIndex].update(statistics);
		Runnable run = new Runnable() {
			public void run() {
				for (int i = 0; i < listeners.size(); i++) {
					if (listeners.get(i) instanceof PackagePlayerReceiverListener) {
						((PackagePlayerReceiverListener) listeners.get(i))
							.scriptStatisticsReceived(statistics);
					}
				}
			}
		};
		Display.getDefault().asyncExec(run);

	}
	
	/**
	 * This method notifies all of the listeners that a new test
	 * script of this object has been started.
	 * */
	private void scriptStarted() {
		scriptStatistics[currentScriptIndex].setRunning();
		final int index = currentScriptIndex;
		Runnable run = new Runnable() {
			public void run() {
				for (int i = 0; i < listeners.size(); i++) {
					if (listeners.get(i) instanceof PackagePlayerReceiverListener) {
						((PackagePlayerReceiverListener) listeners.get(i))
							.scriptStarted(index);
					}
				}
			}
		};
		Display.getDefault().asyncExec(run);
	}
	
	/**
	 * @return the shell of the run dialog.
	 * */
	public Shell getRunDlgShell() {
		return runDlgShell;
	}
}
