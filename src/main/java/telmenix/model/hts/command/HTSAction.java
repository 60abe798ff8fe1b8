/*
 * Turns one parsed CSV script line into a GUI action and replays it on a component. Each
 * parseXxxCommand method builds Executor objects for the actions its kind of component supports.
 * It hands them to parseCommand together with the allowed action names, a subitem mode per action
 * and optional path validators. parseCommand matches the action word at parameter 3 and reads that
 * action's arguments, modifiers and subitem path. It then stores the chosen Executor, filled with
 * those values, in the executor field, which execute later runs against the component resolved
 * from the player's test object.
 */
package telmenix.model.hts.command;

import telmenix.Messages;
import telmenix.component.ComponentResolver;
import telmenix.component.IButton;
import telmenix.component.ICheckbox;
import telmenix.component.ICombobox;
import telmenix.component.IComponent;
import telmenix.component.IEditbox;
import telmenix.component.IList;
import telmenix.component.IMenu;
import telmenix.component.IRadio;
import telmenix.component.ISpinner;
import telmenix.component.ITabFolder;
import telmenix.component.ITable;
import telmenix.component.ITree;
import telmenix.component.IWindow;
import telmenix.component.MComponent;
import telmenix.exception.ComponentException;
import telmenix.exception.ExecutionException;
import telmenix.exception.InvalidParamException;
import telmenix.exception.ParseException;
import telmenix.model.hts.parser.HTSParser;
import telmenix.rmi.IHTSPlayer;
import telmenix.util.CSVLine;

import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.Vector;

public class HTSAction extends HTSComponentCommand {
	/**
	 * Action word read from parameter 3, such as CLICK or SELECT; set by parseCommand.
	 */
	private String actionType;
	/**
	 * Executor chosen by parseCommand for actionType, already holding its params and subitem path;
	 * execute runs it, so a parse method must have run first.
	 */
	private Executor executor;

	/**
	 * Expects params laid out by the CLICK branch of parseCommand: index 0 is a Boolean that is
	 * TRUE for LEFT, index 1 is the number from parameter 5 and index 2 holds the modifier bits.
	 * click takes them in the order number, button flag, modifiers.
	 */
	private class ClickExecutor extends Executor {
		public Object execute(IComponent component) throws ComponentException {
			component.click(((Integer)params.get(1)).intValue(), ((Boolean)params.get(0)).booleanValue(), ((Integer)params.get(2)).intValue());
			return null;
		}
	}

	/**
	 * Expects params from the PRESSKEY branch: the single key character at index 0 and the
	 * modifier bits at index 1.
	 */
	private class PresskeyExecutor extends Executor {
		public Object execute(IComponent component) throws ComponentException {
			component.pressKey(((Character)params.get(0)).charValue(), ((Integer)params.get(1)).intValue());
			return null;
		}
	}

	/**
	 * Passes the two unquoted strings from parameters 4 and 5 to setProperty in the order they
	 * appear on the line.
	 */
	private class PropertyExecutor extends Executor {
		public Object execute(IComponent component) throws ComponentException {
			component.setProperty((String)params.get(0), (String)params.get(1));
			return null;
		}
	}

	public HTSAction(CSVLine line, ComponentResolver resolver) throws ParseException {
		super(line, resolver);
	}
	
	/**
	 * Overload that repeats one validator for every action, so all actions that are not mode 2
	 * share the same subitem path rule.
	 */
	private void parseCommand(String[] validActions, int[] possibleSubitems, SubitemPathValidator pathValidator, Executor[] actionExecutors) throws ParseException {
		SubitemPathValidator[] pathValidators = new SubitemPathValidator[validActions.length];
		Arrays.fill(pathValidators, pathValidator);
		parseCommand(validActions, possibleSubitems, pathValidators, actionExecutors);
	}

	// possibleSubitems per action: 2 = no subitem path allowed, 0 = subitem path required, 1 = subitem path optional
	private void parseCommand(String[] validActions, int[] possibleSubitems, SubitemPathValidator[] pathValidator, Executor[] actionExecutors) throws ParseException {
		// The three arrays are parallel: the position of actionType in validActions selects both
		// its subitem mode and its Executor, so callers must keep their orders aligned.
		actionType = getParam(3, Messages.getString("HTSAction.0")); //$NON-NLS-1$
		Vector params = null;
		Vector subitemPath = null;
		int validIndex = -1;
		// Linear search; an unknown word throws with the full list of valid actions so the message
		// can name them.
		for(int i=0;i<validActions.length;i++) {
			if(validActions[i].equals(actionType)) {
				validIndex = i;
				break;
			}
		}
		if(validIndex == -1) {
			throw new InvalidParamException(line, 3, actionType, validActions);
		}
		// CLICK layout: parameter 4 is LEFT or RIGHT, parameter 5 a number, then modifier words
		// from slot 6 up to slot 8. For example, in mode 2 the tail LEFT, 2, CTRL, SHIFT gives
		// params [TRUE, 2, 12], since CTRL is 8 and SHIFT is 4.
		if(actionType.equals("CLICK")) { //$NON-NLS-1$
			params = new Vector(3);
			String button = getParam(4, Messages.getString("HTSAction.1")); //$NON-NLS-1$
			if(button.equals("LEFT")) { //$NON-NLS-1$
				params.add(Boolean.TRUE);
			}
			else if(button.equals("RIGHT")) { //$NON-NLS-1$
				params.add(Boolean.FALSE);
			}
			else {
				throw new InvalidParamException(line, 4, button, new String[] {"LEFT","RIGHT"}); //$NON-NLS-1$ //$NON-NLS-2$
			}
			params.add(getNum(5, 1, Messages.getString("HTSAction.2"))); //$NON-NLS-1$
			int modifiers = 0;
			// In mode 2 every word after the number must be a modifier, so anything else fails
			// rather than being read as a path; the scan stops after slot 8 and assertParamSize is
			// given the index where it stopped.
			if(possibleSubitems[validIndex] == 2) {
				int i = 6;
				for(;i<getParamSize() && i<9;i++) { //get modifiers
					String param = getParam(i, Messages.getString("HTSAction.3")); //$NON-NLS-1$
					int ret = getModifier(param, modifiers, i);
					if(ret == -1) {
						throw new InvalidParamException(line, i, param,  new String[]{"ALT", "CTRL", "SHIFT"}); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					}
					modifiers |= ret;
				}
				assertParamSize(i);			
			}
			else if(possibleSubitems[validIndex] == 0) {
				// In mode 0 the first non-modifier word ends the modifier list and starts the
				// required subitem path, which getSubItemPath reads with this action's validator.
				int i = 6;
				for(;i<getParamSize() && i < 9;i++) { //get modifiers
					String param = getParam(i, Messages.getString("HTSAction.4")); //$NON-NLS-1$
					int ret = getModifier(param, modifiers, i);
					if(ret == -1)
						break;
					modifiers |= ret;
				}
				subitemPath = getSubItemPath(i, pathValidator[validIndex]);
			}
			else if(possibleSubitems[validIndex] == 1) {
				// Mode 1 works like mode 0 but reads a path only when parameters remain after the
				// modifiers; otherwise subitemPath stays null.
				int i = 6;
				for(;i<getParamSize() && i < 9;i++) { //get modifiers
					String param = getParam(i, Messages.getString("HTSAction.5")); //$NON-NLS-1$
					int ret = getModifier(param, modifiers, i);
					if(ret == -1)
						break;
					modifiers |= ret;
				}
				if(getParamSize() > i)
					subitemPath = getSubItemPath(i, pathValidator[validIndex]);
			}
			// Appended last so the modifier bits sit at index 2, where ClickExecutor reads them.
			params.add(new Integer(modifiers));
		}
		else if(actionType.equals("PRESSKEY")) { //$NON-NLS-1$
			// PRESSKEY layout: parameter 4 is the key, which must be exactly one character once
			// unquoted; modifiers follow it.
			params = new Vector(2);
			String keyString = getParamUnquoted(4, Messages.getString("HTSAction.6")); //$NON-NLS-1$
			if(keyString.length() != 1) {
				throw new InvalidParamException(line, 4, keyString, Messages.getString("HTSAction.7")); //$NON-NLS-1$
			}
			params.add(new Character(keyString.charAt(0)));
			int modifiers = 0;
			// Mode 2 scans slots 5 to 8 for modifiers and rejects any other word, as in the CLICK
			// branch.
			if(possibleSubitems[validIndex] == 2) {
				int i = 5;
				for(;i<getParamSize() && i < 9;i++) { //get modifiers
					String param = getParam(i, Messages.getString("HTSAction.8")); //$NON-NLS-1$
					int ret = getModifier(param, modifiers, i);
					if(ret == -1) {
						throw new InvalidParamException(line, i, param,  new String[]{"ALT", "CTRL", "SHIFT"}); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					}
					modifiers |= ret;
				}
				assertParamSize(i);			
			}
			else if(possibleSubitems[validIndex] == 0) {
				int i = 6;
				for(;i<getParamSize() && i < 9;i++) { //get modifiers
					String param = getParam(i, Messages.getString("HTSAction.9")); //$NON-NLS-1$
					int ret = getModifier(param, modifiers, i);
					if(ret == -1)
						break;
					modifiers |= ret;
				}
				subitemPath = getSubItemPath(i, pathValidator[validIndex]);
			}
			else if(possibleSubitems[validIndex] == 1) {
				int i = 6;
				for(;i<getParamSize() && i < 9;i++) { //get modifiers
					String param = getParam(i, Messages.getString("HTSAction.10")); //$NON-NLS-1$
					int ret = getModifier(param, modifiers, i);
					if(ret == -1)
						break;
					modifiers |= ret;
				}
				if(getParamSize() > i)
					subitemPath = getSubItemPath(i, pathValidator[validIndex]);
			}
			// Modifier bits go to index 1, where PresskeyExecutor reads them.
			params.add(new Integer(modifiers));
		}
		else if(actionType.equals("PROPERTY")) { //$NON-NLS-1$
			params = new Vector(2);
			params.add(getParamUnquoted(4, Messages.getString("HTSAction.11"))); //$NON-NLS-1$
			params.add(getParamUnquoted(5, Messages.getString("HTSAction.12"))); //$NON-NLS-1$
		}
		else if(actionType.equals("EDIT")) { //$NON-NLS-1$
			params = new Vector(1);
			params.add(getParamUnquoted(4, Messages.getString("HTSAction.13"))); //$NON-NLS-1$
			if(possibleSubitems[validIndex] == 2) {
				assertParamSize(5);
			}
			else if(possibleSubitems[validIndex] == 0) {
				subitemPath = getSubItemPath(5, pathValidator[validIndex]);
			}
			else if(possibleSubitems[validIndex] == 1) {
				if(getParamSize() > 5) {
					subitemPath = getSubItemPath(5, pathValidator[validIndex]);
				}
			}
		}
		else if(actionType.equals("SELECT") || //$NON-NLS-1$
				actionType.equals("ADDSELECT") || //$NON-NLS-1$
				actionType.equals("DESELECT") || //$NON-NLS-1$
				actionType.equals("CHECK") || //$NON-NLS-1$
				actionType.equals("UNCHECK") || //$NON-NLS-1$
				actionType.equals("CLOSE") || //$NON-NLS-1$
				actionType.equals("MAXIMIZE") || //$NON-NLS-1$
				actionType.equals("MINIMIZE") || //$NON-NLS-1$
				actionType.equals("NORMALIZE") //$NON-NLS-1$
				) {
			// These actions take no arguments of their own, so any subitem path starts at
			// parameter 4; in mode 2 the action word must be the last parameter.
			if(possibleSubitems[validIndex] == 2) {
				assertParamSize(4);
			}
			else if(possibleSubitems[validIndex] == 0) {
				subitemPath = getSubItemPath(4, pathValidator[validIndex]);
			}
			else if(possibleSubitems[validIndex] == 1) {
				if(getParamSize() > 4)
					subitemPath = getSubItemPath(4, pathValidator[validIndex]);
			}
		}
		
		// Executors are created anew by each parse method, so storing params and path on the
		// chosen one ties them to this command alone.
		executor = actionExecutors[validIndex];
		executor.setParams(params);
		executor.setSubitemPath(subitemPath);
	}
	
	// modifier bits: ALT = 1, CTRL = 8, SHIFT = 4
	private int getModifier(String param, int currentModifiers, int paramIndex) throws ParseException {
		// Returns currentModifiers with the named bit added, or -1 when the word is not a
		// modifier; a repeated modifier throws instead. For example, CTRL with current 1 returns
		// 9, while CTRL with current 9 fails, so the caller's OR adds nothing new.
		if(param.equals("ALT")) { //$NON-NLS-1$
			if((currentModifiers & 1) != 0)
				throw new InvalidParamException(line, paramIndex, param, Messages.getString("HTSAction.14")); //$NON-NLS-1$
			currentModifiers |= 1;
		}
		else if(param.equals("CTRL")) { //$NON-NLS-1$
			if((currentModifiers & 8) != 0)
				throw new InvalidParamException(line, paramIndex, param, Messages.getString("HTSAction.15")); //$NON-NLS-1$
			currentModifiers |= 8;
		}
		else if(param.equals("SHIFT")) { //$NON-NLS-1$
			if((currentModifiers & 4) != 0)
				throw new InvalidParamException(line, paramIndex, param, Messages.getString("HTSAction.16")); //$NON-NLS-1$
			currentModifiers |= 4;
		}
		else {
			return -1;
		}
		return currentModifiers;
	}

	protected void parseCustomCommand() throws ParseException {
		// All three actions are mode 2, so no validator is needed; the null is cast to the array
		// type to pick the array overload, since a bare null would match both.
		parseCommand(new String[] {"CLICK", "PRESSKEY", "PROPERTY"}, new int[] {2, 2, 2}, (SubitemPathValidator[]) null, new Executor[] {new ClickExecutor(), new PresskeyExecutor(), new PropertyExecutor()}); //$NON-NLS-1$
	}

	protected void parseButtonCommand() throws ParseException {
		// Buttons accept CLICK, PRESSKEY and SELECT, none with a subitem path; SELECT casts the
		// component to IButton.
		Executor clickEx = new ClickExecutor();
		Executor presskeyEx = new PresskeyExecutor();
		Executor selectEx = executor = new Executor() {
			public Object execute(IComponent component) throws ComponentException {
				((IButton)component).select();
				return null;
			}
		};
		parseCommand(new String[] {"CLICK", "PRESSKEY", "SELECT"}, new int[] {2, 2, 2}, (SubitemPathValidator[]) null, new Executor[] {clickEx, presskeyEx, selectEx}); //$NON-NLS-1$
	}

	protected void parseCheckboxCommand() throws ParseException {
		Executor clickEx = new ClickExecutor();
		Executor presskeyEx = new PresskeyExecutor();
		Executor selectEx = executor = new Executor() {
			public Object execute(IComponent component) throws ComponentException {
				((IButton)component).select();
				return null;
			}
		};
		// CHECK and UNCHECK call setChecked with true or false on an ICheckbox, while SELECT casts
		// to IButton, so each action needs the component to implement its own interface.
		Executor checkEx = new Executor() {
			public Object execute(IComponent component) throws ComponentException {
				((ICheckbox)component).setChecked(true);
				return null;
			}
		};
		Executor uncheckEx = executor = new Executor() {
			public Object execute(IComponent component) throws ComponentException {
				((ICheckbox)component).setChecked(false);
				return null;
			}
		};
		parseCommand(new String[] {"CLICK", "PRESSKEY", "SELECT", "CHECK", "UNCHECK"}, new int[] {2, 2, 2, 2, 2}, (SubitemPathValidator[]) null, new Executor[] {clickEx, presskeyEx, selectEx, checkEx, uncheckEx}); //$NON-NLS-1$
	}

	protected void parseComponentCommand() throws ParseException {
		// Generic components accept only CLICK and PRESSKEY, neither with a subitem path.
		Executor clickEx = new ClickExecutor();
		Executor presskeyEx = new PresskeyExecutor();
		parseCommand(new String[] {"CLICK", "PRESSKEY"}, new int[] {2, 2}, (SubitemPathValidator[]) null, new Executor[] {clickEx, presskeyEx}); //$NON-NLS-1$
	}

	protected void parseComboboxCommand() throws ParseException {
		Executor clickEx = new ClickExecutor();
		Executor presskeyEx = new PresskeyExecutor();
		Executor selectEx = new Executor() { 
			public Object execute(IComponent component) throws ComponentException {
				// Reads the single path element: an Integer selects by index, a String by item
				// text, matching what the validator below produces.
				Object pathElement = subitemPath.get(0);
				if(pathElement instanceof Integer) {
					((ICombobox)component).select(((Integer)pathElement).intValue());
				}
				else {
					((ICombobox)component).select((String)pathElement);
				}
				return null;
			}
		};
		Executor editEx = new Executor() { 
			// EDIT sets the combobox text from parameter 4 and takes no path.
			public Object execute(IComponent component) throws ComponentException {
				((ICombobox)component).setText((String)params.get(0));
				return null;
			}
		};
		// Accepts exactly one element: a quoted parameter becomes its unquoted text, and anything
		// else must parse as a number; further parameters fail the size check. SELECT, "Red" gives
		// path [Red], and SELECT, 2 gives [2].
		SubitemPathValidator pathValidator = new SubitemPathValidator() { 
			public Vector getSubitemPath(int paramIndex) throws ParseException {
				Vector path = new Vector(1);
				String param = getParam(paramIndex, Messages.getString("HTSAction.17")); //$NON-NLS-1$
				if(HTSParser.isQuoted(param))
					path.add(HTSParser.stripQuotes(param));
				else 
					path.add(getNum(paramIndex, 0, Messages.getString("HTSAction.18"))); //$NON-NLS-1$
				assertParamSize(paramIndex + 1);
				return path;
			}
		};
		String[] validActions = new String[] {"CLICK", "PRESSKEY", "SELECT", "EDIT"}; //$NON-NLS-1$
		// A new int array starts at zeros, so the unset entry for SELECT means its path is
		// required.
		int[] possibleSubitems = new int[4];
		possibleSubitems[0] = 2;
		possibleSubitems[1] = 2;
		possibleSubitems[3] = 2;
		parseCommand(validActions, possibleSubitems, pathValidator, new Executor[] {clickEx, presskeyEx, selectEx, editEx});
	}

	protected void parseEditboxCommand() throws ParseException {
		Executor clickEx = new ClickExecutor();
		Executor presskeyEx = new PresskeyExecutor();
		Executor editEx = new Executor() { 
			// EDIT replaces the editbox text with unquoted parameter 4.
			public Object execute(IComponent component) throws ComponentException {
				((IEditbox)component).setText((String)params.get(0));
				return null;
			}
		};
		parseCommand(new String[] {"CLICK", "PRESSKEY", "EDIT"}, new int[] {2, 2, 2}, (SubitemPathValidator[]) null, new Executor[] {clickEx, presskeyEx, editEx}); //$NON-NLS-1$
	}

	protected void parseSpinnerCommand() throws ParseException {
		// Only EDIT is accepted; it sets the spinner text from parameter 4, and no path may
		// follow.
		Executor editEx = new Executor() { 
			public Object execute(IComponent component) throws ComponentException {
				((ISpinner)component).setText((String)params.get(0));
				return null;
			}
		};
		parseCommand(new String[] {"EDIT"}, new int[] {2, 2, 2}, (SubitemPathValidator[]) null, new Executor[] {editEx}); //$NON-NLS-1$
	}

	protected void parseLabelCommand() throws ParseException {
		// Labels accept only CLICK and PRESSKEY, neither with a subitem path.
		Executor clickEx = new ClickExecutor();
		Executor presskeyEx = new PresskeyExecutor();
		parseCommand(new String[] {"CLICK", "PRESSKEY"}, new int[] {2, 2}, (SubitemPathValidator[]) null, new Executor[] {clickEx, presskeyEx}); //$NON-NLS-1$
	}

	protected void parseListCommand() throws ParseException {
		Executor clickEx = new ClickExecutor();
		Executor presskeyEx = new PresskeyExecutor();
		Executor selectEx = new Executor() { 
			public Object execute(IComponent component) throws ComponentException {
				// SELECT, ADDSELECT and DESELECT share one shape: the first path element chooses
				// the item by index when it is an Integer and by text otherwise.
				Object pathElement = subitemPath.get(0);
				if(pathElement instanceof Integer) {
					((IList)component).select(((Integer)pathElement).intValue());
				}
				else {
					((IList)component).select((String)pathElement);
				}
				return null;
			}
		};
		Executor addselectEx = new Executor() { 
			public Object execute(IComponent component) throws ComponentException {
				Object pathElement = subitemPath.get(0);
				if(pathElement instanceof Integer) {
					((IList)component).addSelect(((Integer)pathElement).intValue());
				}
				else {
					((IList)component).addSelect((String)pathElement);
				}
				return null;
			}
		};
		Executor deselectEx = new Executor() { 
			public Object execute(IComponent component) throws ComponentException {
				Object pathElement = subitemPath.get(0);
				if(pathElement instanceof Integer) {
					((IList)component).deselect(((Integer)pathElement).intValue());
				}
				else {
					((IList)component).deselect((String)pathElement);
				}
				return null;
			}
		};
		// Reads one element the same way as the combobox validator, quoted text or a number, but
		// calls no size check itself.
		SubitemPathValidator pathValidator = new SubitemPathValidator() { 
			public Vector getSubitemPath(int paramIndex) throws ParseException {
				Vector path = new Vector(1);
				String param = getParam(paramIndex, Messages.getString("HTSAction.19")); //$NON-NLS-1$
				if(HTSParser.isQuoted(param))
					path.add(HTSParser.stripQuotes(param));
				else 
					path.add(getNum(paramIndex, 0, Messages.getString("HTSAction.20"))); //$NON-NLS-1$
				return path;
			}
		};
		String[] validActions = new String[] {"CLICK", "PRESSKEY", "SELECT", "ADDSELECT", "DESELECT"}; //$NON-NLS-1$
		// Entries 2 to 4 stay 0, so all three selection actions need a path.
		int[] possibleSubitems = new int[5];
		possibleSubitems[0] = 2;
		possibleSubitems[1] = 2;
		parseCommand(validActions, possibleSubitems, pathValidator, new Executor[] {clickEx, presskeyEx, selectEx, addselectEx, deselectEx});
	}

	protected void parseMenuCommand() throws ParseException {
		Executor clickEx = new ClickExecutor();
		Executor presskeyEx = new PresskeyExecutor();
		Executor selectEx = new Executor() { 
			public Object execute(IComponent component) throws ComponentException {
				((IMenu)component).select((String[])subitemPath.toArray(new String[subitemPath.size()]));
				return null;
			}
		};
		Executor checkEx = new Executor() {
			public Object execute(IComponent component) throws ComponentException {
				((IMenu)component).setChecked((String[])subitemPath.toArray(new String[subitemPath.size()]), true);
				return null;
			}
		};
		Executor uncheckEx = new Executor() {
			public Object execute(IComponent component) throws ComponentException {
				((IMenu)component).setChecked((String[])subitemPath.toArray(new String[subitemPath.size()]), false);
				return null;
			}
		};
		SubitemPathValidator pathValidator = new SubitemPathValidator() { 
			// Takes every parameter from paramIndex to the end, unquoted, so a path can be any
			// length; SELECT, File, Open yields [File, Open], and with no parameters left it
			// returns an empty path.
			public Vector getSubitemPath(int paramIndex) throws ParseException {
				Vector path = new Vector(1);
				for(int i=paramIndex;i<getParamSize();i++) {
					path.add(getParamUnquoted(i, Messages.getString("HTSAction.21"))); //$NON-NLS-1$
				}
				return path;
			}
		};
		String[] validActions = new String[] {"CLICK", "PRESSKEY", "SELECT", "CHECK", "UNCHECK"}; //$NON-NLS-1$
		// CLICK and PRESSKEY are mode 2; SELECT, CHECK and UNCHECK stay 0 and so require a path.
		int[] possibleSubitems = new int[5];
		possibleSubitems[0] = 2;
		possibleSubitems[1] = 2;
		parseCommand(validActions, possibleSubitems, pathValidator, new Executor[] {clickEx, presskeyEx, selectEx, checkEx, uncheckEx});
	}

	protected void parseRadiobuttonCommand() throws ParseException {
		Executor clickEx = new ClickExecutor();
		Executor presskeyEx = new PresskeyExecutor();
		// Radio buttons offer CHECK but no UNCHECK; CHECK calls IRadio.check, while SELECT goes
		// through IButton.
		Executor selectEx = executor = new Executor() {
			public Object execute(IComponent component) throws ComponentException {
				((IButton)component).select();
				return null;
			}
		};
		Executor checkEx = new Executor() {
			public Object execute(IComponent component) throws ComponentException {
				((IRadio)component).check();
				return null;
			}
		};
		parseCommand(new String[] {"CLICK", "PRESSKEY", "SELECT", "CHECK"}, new int[] {2, 2, 2, 2}, (SubitemPathValidator[]) null, new Executor[] {clickEx, presskeyEx, selectEx, checkEx}); //$NON-NLS-1$
	}

	protected void parseTabfolderCommand() throws ParseException {
		Executor clickEx = new ClickExecutor();
		Executor presskeyEx = new PresskeyExecutor();
		Executor selectEx = new Executor() {
			public Object execute(IComponent component) throws ComponentException {
				// Selects a tab by index or by text depending on the type of the single path
				// element.
				Object pathElement = subitemPath.get(0);
				if(pathElement instanceof Integer) {
					((ITabFolder)component).select(((Integer)pathElement).intValue());
				}
				else {
					((ITabFolder)component).select((String)pathElement);
				}
				return null;
			}
		};
		// Reads one element, quoted text or a number, as in the list validator.
		SubitemPathValidator pathValidator = new SubitemPathValidator() { 
			public Vector getSubitemPath(int paramIndex) throws ParseException {
				Vector path = new Vector(1);
				String param = getParam(paramIndex, Messages.getString("HTSAction.22")); //$NON-NLS-1$
				if(HTSParser.isQuoted(param))
					path.add(HTSParser.stripQuotes(param));
				else 
					path.add(getNum(paramIndex, 0, Messages.getString("HTSAction.23"))); //$NON-NLS-1$
				return path;
			}
		};
		String[] validActions = new String[] {"CLICK", "PRESSKEY", "SELECT"}; //$NON-NLS-1$
		// SELECT stays at 0, so the tab to select must be given.
		int[] possibleSubitems = new int[3];
		possibleSubitems[0] = 2;
		possibleSubitems[1] = 2;
		parseCommand(validActions, possibleSubitems, pathValidator, new Executor[] {clickEx, presskeyEx, selectEx});
	}

	protected void parseTableCommand() throws ParseException {
		Executor clickEx = new ClickExecutor();
		Executor presskeyEx = new PresskeyExecutor();
		// Row-level actions read only path element 0, as an Integer index.
		Executor selectEx = new Executor() {
			public Object execute(IComponent component) throws ComponentException {
				((ITable)component).select(((Integer)subitemPath.get(0)).intValue());
				return null;
			}
		};
		Executor addselectEx = new Executor() {
			public Object execute(IComponent component) throws ComponentException {
				((ITable)component).addSelect(((Integer)subitemPath.get(0)).intValue());
				return null;
			}
		};
		Executor deselectEx = new Executor() {
			public Object execute(IComponent component) throws ComponentException {
				((ITable)component).deselect(((Integer)subitemPath.get(0)).intValue());
				return null;
			}
		};
		// Cell actions pass path elements 0 and 1, both Integers, to getTableCell in that order
		// and act on the returned cell.
		Executor checkEx = new Executor() {
			public Object execute(IComponent component) throws ComponentException {
				((ITable)component).getTableCell(((Integer)subitemPath.get(0)).intValue(), ((Integer)subitemPath.get(1)).intValue()).setChecked(true);
				return null;
			}
		};
		Executor uncheckEx = new Executor() {
			public Object execute(IComponent component) throws ComponentException {
				((ITable)component).getTableCell(((Integer)subitemPath.get(0)).intValue(), ((Integer)subitemPath.get(1)).intValue()).setChecked(false);
				return null;
			}
		};
		Executor editEx = new Executor() { 
			public Object execute(IComponent component) throws ComponentException {
				((ITable)component).getTableCell(((Integer)subitemPath.get(0)).intValue(), ((Integer)subitemPath.get(1)).intValue()).setText((String)params.get(0));
				return null;
			}
		};
		// Two numbers and nothing after them; used by CHECK, UNCHECK and EDIT.
		SubitemPathValidator pathValidator1 = new SubitemPathValidator() { 
			public Vector getSubitemPath(int paramIndex) throws ParseException {
				Vector path = new Vector(1);
				path.add(getNum(paramIndex, 0, Messages.getString("HTSAction.24"))); //$NON-NLS-1$
				path.add(getNum(paramIndex + 1, 0, Messages.getString("HTSAction.25"))); //$NON-NLS-1$
				assertParamSize(paramIndex + 2);
				return path;
			}
		};
		// One number and nothing after it; used by SELECT, ADDSELECT and DESELECT, so table items
		// are addressed only by index.
		SubitemPathValidator pathValidator2 = new SubitemPathValidator() { 
			public Vector getSubitemPath(int paramIndex) throws ParseException {
				Vector path = new Vector(1);
				path.add(getNum(paramIndex, 0, Messages.getString("HTSAction.26"))); //$NON-NLS-1$
				assertParamSize(paramIndex + 1);
				return path;
			}
		};
		String[] validActions = new String[] {"CLICK", "PRESSKEY", "SELECT", "ADDSELECT", "DESELECT", "CHECK", "UNCHECK", "EDIT"}; //$NON-NLS-1$
		int[] possibleSubitems = new int[8];
		possibleSubitems[0] = 2;
		possibleSubitems[1] = 2;
		// Validators line up with validActions; the null entries for CLICK and PRESSKEY are never
		// read because those actions are mode 2.
		SubitemPathValidator[] validators = new SubitemPathValidator[8];
		validators[2] = pathValidator2;
		validators[3] = pathValidator2;
		validators[4] = pathValidator2;
		validators[5] = pathValidator1;
		validators[6] = pathValidator1;
		validators[7] = pathValidator1;
		parseCommand(validActions, possibleSubitems, validators, new Executor[] {clickEx, presskeyEx, selectEx, addselectEx, deselectEx, checkEx, uncheckEx, editEx});
	}

	protected void parseTreeCommand() throws ParseException {
		Executor clickEx = new ClickExecutor();
		Executor presskeyEx = new PresskeyExecutor();
		// Tree paths are item texts converted to a String array; EDIT resolves a cell with the
		// same path and sets its text from parameter 4.
		Executor selectEx = new Executor() { 
			public Object execute(IComponent component) throws ComponentException {
				((ITree)component).select((String[])subitemPath.toArray(new String[subitemPath.size()]));
				return null;
			}
		};
		Executor addselectEx = new Executor() { 
			public Object execute(IComponent component) throws ComponentException {
				((ITree)component).addSelect((String[])subitemPath.toArray(new String[subitemPath.size()]));
				return null;
			}
		};
		Executor deselectEx = new Executor() { 
			public Object execute(IComponent component) throws ComponentException {
				((ITree)component).deselect((String[])subitemPath.toArray(new String[subitemPath.size()]));
				return null;
			}
		};
		Executor editEx = new Executor() { 
			public Object execute(IComponent component) throws ComponentException {
				((ITree)component).getTreeCell((String[])subitemPath.toArray(new String[subitemPath.size()])).setText((String)params.get(0));
				return null;
			}
		};
		// Collects all remaining parameters unquoted, as the menu validator does.
		SubitemPathValidator pathValidator = new SubitemPathValidator() { 
			public Vector getSubitemPath(int paramIndex) throws ParseException {
				Vector path = new Vector(1);
				for(int i=paramIndex;i<getParamSize();i++) {
					path.add(getParamUnquoted(i, Messages.getString("HTSAction.27"))); //$NON-NLS-1$
				}
				return path;
			}
		};
		String[] validActions = new String[] {"CLICK", "PRESSKEY", "SELECT", "ADDSELECT", "DESELECT", "EDIT"}; //$NON-NLS-1$
		int[] possibleSubitems = new int[6];
		possibleSubitems[0] = 2;
		possibleSubitems[1] = 2;
		parseCommand(validActions, possibleSubitems, pathValidator, new Executor[] {clickEx, presskeyEx, selectEx, addselectEx, deselectEx, editEx});
	}

	protected void parseWindowCommand() throws ParseException {
		Executor clickEx = new ClickExecutor();
		Executor presskeyEx = new PresskeyExecutor();
		// Window actions take no path and no arguments; each casts to IWindow and calls the
		// matching method.
		Executor closeEx = new Executor() {
			public Object execute(IComponent component) throws ComponentException {
				((IWindow)component).close();
				return null;
			}
		};
		Executor maximizeEx = new Executor() {
			public Object execute(IComponent component) throws ComponentException {
				((IWindow)component).maximize();
				return null;
			}
		};
		Executor minimizeEx = new Executor() {
			public Object execute(IComponent component) throws ComponentException {
				((IWindow)component).minimize();
				return null;
			}
		};
		Executor normalizeEx = new Executor() {
			public Object execute(IComponent component) throws ComponentException {
				((IWindow)component).normalize();
				return null;
			}
		};
		parseCommand(new String[] {"CLICK", "PRESSKEY", "CLOSE", "MAXIMIZE", "MINIMIZE", "NORMALIZE"}, new int[] {2, 2, 2, 2, 2, 2}, (SubitemPathValidator[]) null, new Executor[] {clickEx, presskeyEx, closeEx, maximizeEx, minimizeEx, normalizeEx}); //$NON-NLS-1$
	}

	/**
	 * The component is resolved from the player's current test object on each call. A
	 * ComponentException or RemoteException is rethrown as an ExecutionException carrying its
	 * message.
	 */
	public void execute(IHTSPlayer player) throws ExecutionException {
		// Relies on executor having been set by parseCommand before this runs.
		try {
			MComponent comp = getMComponent(getComponentId(player.getTestObject()));
			executor.execute(comp);
		} catch (ComponentException e) {
			throw new ExecutionException(this, e.getMessage());
		} catch (RemoteException e) {
			throw new ExecutionException(this, e.getMessage());
		}		
	}

	public Object clone() {
		// Builds a new command from a copy of the line and the same resolver instead of copying
		// fields; if that construction throws ParseException, clone returns null.
		try {
			return new HTSAction((CSVLine) line.clone(), getResolver());
		} catch (ParseException e) {
			return null;
		}
	}
}
