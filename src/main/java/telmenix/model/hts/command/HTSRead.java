package telmenix.model.hts.command;

import telmenix.Messages;
import telmenix.component.ComponentResolver;
import telmenix.component.IButton;
import telmenix.component.ICheckbox;
import telmenix.component.ICombobox;
import telmenix.component.IComponent;
import telmenix.component.ILabel;
import telmenix.component.IList;
import telmenix.component.IMenu;
import telmenix.component.IRadio;
import telmenix.component.ITabFolder;
import telmenix.component.ITable;
import telmenix.component.MComponent;
import telmenix.exception.ComponentException;
import telmenix.exception.ExecutionException;
import telmenix.exception.InvalidParamException;
import telmenix.exception.ParseException;
import telmenix.rmi.IHTSPlayer;
import telmenix.util.CSVLine;

import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.Vector;

/**
 * Retrieves the state of a GUI component and assigns it to a variable.
 * Components that are supported are:
 * <ul>
 * <li>Check boxes</li>
 * <li>Combo boxes</li>
 * <li>All kinds of labels, including normal display only labels, spinners or
 *     edit boxes.</li>
 * <li>Lists</li>
 * <li>Menus</li>
 * <li>Push buttons</li>
 * <li>Radio buttons</li>
 * <li>Tab folders</li>
 * <li>Tables</li>
 * <li>Trees</li>
 * </ul>
 */
public class HTSRead extends HTSComponentCommand
{
	/** state of component */
	private String state;
	/** ID of the variable that is to get the component's state */
	private String variableName;

	/** command executor object */
	private Executor executor;

	/**
	 * These executors work on any IComponent and are shared by all component kinds; each wraps the
	 * boolean result in a Boolean.
	 */
	private class VisibleExecutor extends Executor
	{
		public Object execute(IComponent component) throws ComponentException
		{
			return (new Boolean(component.isVisible()));
		}
	}
	private class EnabledExecutor extends Executor
	{
		public Object execute(IComponent component) throws ComponentException
		{
			return (new Boolean(component.isEnabled()));
		}
	}
	private class FocusExecutor extends Executor
	{
		public Object execute(IComponent component) throws ComponentException
		{
			return (new Boolean(component.hasFocus()));
		}
	}
	/**
	 * params holds the single property name, taken from parameter 5 of a PROPERTY command.
	 */
	private class PropertyExecutor extends Executor
	{
		public Object execute(IComponent component) throws ComponentException
		{
			return component.getProperty((String)params.get(0));
		}
	}

	/**
	 * The constructor
	 * 
	 * @param line parameter set
	 * @param resolver reference to component ID resolver
	 * @throws ParseException in case of problems during parsing
	 */
	public HTSRead( CSVLine line, ComponentResolver resolver ) throws ParseException
	{
		super(line, resolver);
	}

	/**
	 * Parses a basic <i>HTSRead</i> command. In this case, each GUI component
	 * object is expected to use exactly the parameters that are specified via
	 * the arguments <i>states</i>, <i>path</i> and <i>subItem</i>.
	 * 
	 * @param states the allowed states
	 * @param subItem flags whether a state requires a subitem or not (0 = subitem required, 1 = optional subitem, 2 = no subitem)
	 * @param path parameter path of subitems
	 * @param readExecutors command executors that interprets the command
	 * @throws ParseException in case of a parsing error
	 */
	private void parseCommand( String[] states, int[] subItem, SubitemPathValidator path, Executor[] readExecutors) throws ParseException
	{
		// Every state gets the same validator; states whose subitem flag is 2 never use it.
		SubitemPathValidator[] paths = new SubitemPathValidator[states.length];
		Arrays.fill(paths, path);
		
		parseCommand(states, subItem, paths, readExecutors);
	}

	/**
	 * Parses a basic <i>HTSRead</i> command. In this case, each GUI component
	 * object is expected to use exactly the parameters that are specified via
	 * the arguments <i>states</i>, <i>paths</i> and <i>subItem</i>.
	 * 
	 * @param states the allowed states
	 * @param subItem flags whether a state requires a subitem or not (0 = subitem required, 1 = optional subitem, 2 = no subitem)
	 * @param paths parameter paths of subitems (each state may have its own subitem path)
	 * @param readExecutors command executors that interprets the command
	 * @throws ParseException in case of a parsing error
	 */
	private void parseCommand( String[] states, int[] subItem, SubitemPathValidator[] paths, Executor[] readExecutors) throws ParseException
	{
		// Parameter 3 names the state and parameter 4 the target variable. A subitem path, if any,
		// starts at 5, or at 6 for PROPERTY.
		state = getParam(3, Messages.getString("HTSRead.0")); //$NON-NLS-1$

		Vector params = null;
		Vector subitemPath = null;

		int validIndex = -1;
		// Case-sensitive match; states, subItem, paths and readExecutors are parallel arrays, so
		// one index selects the entry in all of them.
		for (int i = 0; i < states.length; i++)
			if (states[i].equals(state))
			{
				validIndex = i;
				break;
			}
		
		// An unknown state is rejected, and the error lists the states allowed for this component.
		if (validIndex == -1)
			throw new InvalidParamException(line, 3, state, states);

		variableName = getParamUnquoted(4, Messages.getString("HTSRead.1")); //$NON-NLS-1$

		// PROPERTY takes one extra parameter, the property name, which moves the subitem path one
		// position to the right.
		if (state.equals("PROPERTY")) //$NON-NLS-1$
		{
			params = new Vector(1);
			params.add(getParamUnquoted(5,Messages.getString("HTSRead.2"))); //$NON-NLS-1$

			// Flag 2 allows no parameters after the property name. Flag 0 requires a path at 6.
			// Flag 1 reads a path only when there are more than six parameters.
			if (subItem[validIndex] == 2)
				assertParamSize(6);
			else if (subItem[validIndex] == 0)
				subitemPath = getSubItemPath(6, paths[validIndex]);
			else if (subItem[validIndex] == 1 && getParamSize() > 6)
				subitemPath = getSubItemPath(6, paths[validIndex]);
		}
		else if (state.equals("ENABLESTATE") || state.equals("FOCUSSTATE") || //$NON-NLS-1$ //$NON-NLS-2$
					state.equals("VISIBLESTATE") || state.equals("CHECKSTATE") || //$NON-NLS-1$ //$NON-NLS-2$
					state.equals("TEXT") || state.equals("NUM") || state.equals("ITEMCOUNT")) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		{
			// Same flag rules as for PROPERTY, shifted by one. For example, a table TEXT read with
			// parameters 2 and 3 after the variable name gives the path [2, 3].
			if (subItem[validIndex] == 2)
				assertParamSize(5);
			else if (subItem[validIndex] == 0)
				subitemPath = getSubItemPath(5, paths[validIndex]);
			else if (subItem[validIndex] == 1 && getParamSize() > 5)
				subitemPath = getSubItemPath(5, paths[validIndex]);
		}

		// paths may be null only when every flag is 2, because it is indexed only for flags 0 and
		// 1. The chosen executor keeps params and subitemPath for execute().
		executor = readExecutors[validIndex];
		executor.setParams(params);
		executor.setSubitemPath(subitemPath);
	}
	
	/**
	 * Parses a custom Java command.
	 * Supported states are:
	 * <ul>
	 * <li><i>ENABLESTATE</i></li>
	 * <li><i>FOCUSSTATE</i></li>
	 * <li><i>VISIBLESTATE</i></li>
	 * <li><i>PROPERTY (property)</i></li>
	 * </ul>
	 * 
	 * @throws ParseException in case of problems during parsing
	 */
	protected void parseCustomCommand() throws ParseException
	{
		// equals() is used for the comparison, so the separate String instance still matches. All
		// flags are 2, so no subitem is read and the null paths array is never indexed.
		parseCommand(    new String[]            {"ENABLESTATE",              "FOCUSSTATE",              "VISIBLESTATE",                new String("PROPERTY")},
								  new int[]                {2, 2, 2, 2},
								  (SubitemPathValidator[])null,
								  new Executor[]           {new EnabledExecutor(), new FocusExecutor(), new VisibleExecutor(), new PropertyExecutor()});
	}

	/**
	 * Parses a generic GUI component.
	 * Supported states are:
	 * <ul>
	 * <li><i>ENABLESTATE</i></li>
	 * <li><i>FOCUSSTATE</i></li>
	 * <li><i>VISIBLESTATE</i></li>
	 * </ul>
	 * 
	 * @throws ParseException in case of problems during parsing
	 */
	protected void parseComponentCommand() throws ParseException
	{
		// All flags are 2, so no subitem path is allowed and the null paths array is never
		// indexed.
		parseCommand(    new String[] {"ENABLESTATE",          "FOCUSSTATE",                 "VISIBLESTATE"},
									 new int[] {2, 2, 2},
									 (SubitemPathValidator[])null,
									 new Executor[] {new EnabledExecutor(), new FocusExecutor(), new VisibleExecutor()});
	}

	/**
	 * Parses a push button.
	 * Supported states are depending on component.
	 * 
	 * @see #parseLabelCommand()
	 * @throws ParseException in case of problems during parsing
	 */
	protected void parseButtonCommand() throws ParseException
	{
		parseLabelCommand();
	}

	/**
	 * Parses a check box.
	 * Supported states are:
	 * <ul>
	 * <li><i>ENABLESTATE</i></li>
	 * <li><i>FOCUSSTATE</i></li>
	 * <li><i>VISIBLESTATE</i></li>
	 * <li><i>TEXT</i></li>
	 * <li><i>NUM</i></li>
	 * <li><i>CHECKSTATE</i></li>
	 * </ul>
	 * 
	 * @throws ParseException in case of problems during parsing
	 */
	protected void parseCheckboxCommand() throws ParseException
	{
		// These executors cast the component to the interface for its kind; a component of another
		// kind fails the cast when the command runs.
		Executor textEx = new Executor()
		{
			public Object execute(IComponent component) throws ComponentException
			{
				return (((IButton)component).getText());
			}
		};

		Executor numEx = new Executor()
		{
			public Object execute(IComponent component) throws ComponentException
			{
				// Numeric results are stored as Float, whatever getNum() returns.
				return (new Float(((IButton)component).getNum()));
			}
		};

		Executor checkEx = new Executor()
		{
			public Object execute(IComponent component) throws ComponentException
			{
				return (new Boolean(((ICheckbox)component).isChecked()));
			}
		};

		parseCommand(    new String[] {"ENABLESTATE",          "FOCUSSTATE",                 "VISIBLESTATE",                "TEXT",   "NUM",    "CHECKSTATE"},
						 new int[]     {2,                             2,                            2,                                   2,            2,             2},
						 (SubitemPathValidator[])null,
						 new Executor[] {new EnabledExecutor(), new FocusExecutor(), new VisibleExecutor(), textEx,      numEx,      checkEx});
	}

	/**
	 * Parses a combo box.
	 * Supported states are:
	 * <ul>
	 * <li><i>ENABLESTATE</i></li>
	 * <li><i>FOCUSSTATE</i></li>
	 * <li><i>VISIBLESTATE</i></li>
	 * <li><i>TEXT</i></li>
	 * <li><i>NUM</i></li>
	 * <li><i>ITEMCOUNT</i></li>
	 * </ul>
	 * 
	 * @throws ParseException in case of problems during parsing
	 */
	protected void parseComboboxCommand() throws ParseException
	{
		Executor textEx = new Executor()
		{
			public Object execute(IComponent component) throws ComponentException
			{
				return (((ICombobox)component).getText());
			}
		};

		Executor numEx = new Executor()
		{
			public Object execute(IComponent component) throws ComponentException
			{
				return (new Float(((ICombobox)component).getNum()));
			}
		};

		Executor itemcountEx = new Executor()
		{
			public Object execute(IComponent component) throws ComponentException
			{
				return (new Float(((ICombobox)component).getItemCount()));
			}
		};

		parseCommand(    new String[] {"ENABLESTATE",          "FOCUSSTATE",                 "VISIBLESTATE",                "TEXT",   "NUM",    "ITEMCOUNT"},
						 new int[]     {2,                             2,                            2,                                   2,            2,             2},
						 (SubitemPathValidator[])null,
						 new Executor[] {new EnabledExecutor(), new FocusExecutor(), new VisibleExecutor(), textEx,      numEx,      itemcountEx});
	}

	/**
	 * Parses an edit box.
	 * Supported states depend on the actual widget.
	 * 
	 * @see #parseLabelCommand()
	 * @throws ParseException in case of problems during parsing
	 */
	protected void parseEditboxCommand() throws ParseException
	{
		parseLabelCommand();
	}

	/**
	 * Parses a spinner.
	 * Supported states depend on the actual widget.
	 * 
	 * @see #parseLabelCommand()
	 * @throws ParseException in case of problems during parsing
	 */
	protected void parseSpinnerCommand() throws ParseException
	{
		parseLabelCommand();
	}

	/**
	 * Parses a label.
	 * Supported states are:
	 * <ul>
	 * <li><i>ENABLESTATE</i></li>
	 * <li><i>FOCUSSTATE</i></li>
	 * <li><i>VISIBLESTATE</i></li>
	 * <li><i>TEXT</i></li>
	 * <li><i>NUM</i></li>
	 * </ul>
	 * 
	 * @throws ParseException in case of problems during parsing
	 */
	protected void parseLabelCommand() throws ParseException
	{
		Executor textEx = new Executor()
		{
			public Object execute(IComponent component) throws ComponentException
			{
				return (((ILabel)component).getText());
			}
		};

		Executor numEx = new Executor()
		{
			public Object execute(IComponent component) throws ComponentException
			{
				return (new Float(((ILabel)component).getNum()));
			}
		};

		parseCommand(    new String[] {"ENABLESTATE",          "FOCUSSTATE",                 "VISIBLESTATE",                "TEXT",   "NUM"},
						 new int[]     {2,                             2,                            2,                                   2,            2},
						 (SubitemPathValidator[])null,
						 new Executor[] {new EnabledExecutor(), new FocusExecutor(), new VisibleExecutor(), textEx,      numEx});
	}

	/**
	 * Parses a list box.
	 * Supported states are:
	 * <ul>
	 * <li><i>ENABLESTATE</i></li>
	 * <li><i>FOCUSSTATE</i></li>
	 * <li><i>VISIBLESTATE</i></li>
	 * <li><i>TEXT</i></li>
	 * <li><i>ITEMCOUNT</i></li>
	 * </ul>
	 * 
	 * @throws ParseException in case of problems during parsing
	 */
	protected void parseListCommand() throws ParseException
	{
		Executor textEx = new Executor()
		{
			public Object execute(IComponent component) throws ComponentException
			{
				// TEXT on a list has flag 0, so subitemPath always holds one Integer item index
				// here.
				return (((IList)component).getText(((Integer)subitemPath.get(0)).intValue()));
			}
		};

		Executor itemcountEx = new Executor()
		{
			public Object execute(IComponent component) throws ComponentException
			{
				return (new Float(((IList)component).getItemCount()));
			}
		};

		SubitemPathValidator path = new SubitemPathValidator()
		{
			public Vector getSubitemPath(int startIndex) throws ParseException
			{
				Vector path = new Vector(1);
				// A list subitem is exactly one number: the item index.
				path.add(getNum(startIndex, 0, Messages.getString("HTSRead.3"))); //$NON-NLS-1$
				return (path);
			}
		};

		// Only TEXT needs an item index; ITEMCOUNT reads the whole list.
		parseCommand(    new String[] {"ENABLESTATE", "FOCUSSTATE", "VISIBLESTATE", "TEXT", "ITEMCOUNT"},
						 new int[] {2, 2, 2, 0, 2},
						 path,
						 new Executor[] {new EnabledExecutor(), new FocusExecutor(), new VisibleExecutor(), textEx, itemcountEx});
	}

	/**
	 * Parses a menu.
	 * Supported states are:
	 * <ul>
	 * <li><i>ENABLESTATE</i></li>
	 * <li><i>FOCUSSTATE</i></li>
	 * <li><i>VISIBLESTATE</i></li>
	 * <li><i>CHECKSTATE</i></li>
	 * </ul>
	 * 
	 * @throws ParseException in case of problems during parsing
	 */
	protected void parseMenuCommand() throws ParseException
	{
		Executor enabledEx = new Executor()
		{
			public Object execute(IComponent component) throws ComponentException
			{
				// ENABLESTATE on a menu has flag 1. Without a path it reads the menu component
				// itself; with one it reads the item reached through that path.
				if ( subitemPath == null )
					return (new Boolean(component.isEnabled()));
				else
					return (new Boolean(((IMenu)component).isEnabled((String[])subitemPath.toArray(new String[subitemPath.size()]))));
			}
		};

		Executor checkEx = new Executor()
		{
			public Object execute(IComponent component) throws ComponentException
			{
				// CHECKSTATE has flag 0, so a path vector always exists here, though it is empty
				// when no parameters follow the variable name.
				return (new Boolean(((IMenu)component).isChecked((String[])subitemPath.toArray(new String[subitemPath.size()]))));
			}
		};

		SubitemPathValidator path = new SubitemPathValidator()
		{
			public Vector getSubitemPath(int startIndex) throws ParseException
			{
				Vector path = new Vector(1);
				// Every remaining parameter becomes one path step, for example "File","Open" gives
				// ["File", "Open"]. Because it consumes all of them, no size check follows.
				for (int i = startIndex; i < getParamSize(); i++)
					path.add(getParamUnquoted(i, Messages.getString("HTSRead.4"))); //$NON-NLS-1$
				return (path);
			}
		};

		parseCommand(    new String[]            {"ENABLESTATE", "FOCUSSTATE",              "VISIBLESTATE",                "CHECKSTATE"},
						 new int[]                {1,             2,                            2,                                0},
						 path,
						 new Executor[]           {enabledEx,     new FocusExecutor(), new VisibleExecutor(), checkEx});
	}

	/**
	 * Parses a radio button.
	 * Supported states are:
	 * <ul>
	 * <li><i>ENABLESTATE</i></li>
	 * <li><i>FOCUSSTATE</i></li>
	 * <li><i>VISIBLESTATE</i></li>
	 * <li><i>TEXT</i></li>
	 * <li><i>NUM</i></li>
	 * <li><i>CHECKSTATE</i></li>
	 * </ul>
	 * 
	 * @throws ParseException in case of problems during parsing
	 */
	protected void parseRadiobuttonCommand() throws ParseException
	{
		Executor textEx = new Executor()
		{
			public Object execute(IComponent component) throws ComponentException
			{
				return (((IButton)component).getText());
			}
		};

		Executor numEx = new Executor()
		{
			public Object execute(IComponent component) throws ComponentException
			{
				return (new Float(((IButton)component).getNum()));
			}
		};

		Executor checkEx = new Executor()
		{
			public Object execute(IComponent component) throws ComponentException
			{
				return (new Boolean(((IRadio)component).isChecked()));
			}
		};

		parseCommand(    new String[] {"ENABLESTATE",          "FOCUSSTATE",                 "VISIBLESTATE",                "TEXT",   "NUM",    "CHECKSTATE"},
						 new int[]     {2,                             2,                            2,                                   2,            2,             2},
						 (SubitemPathValidator[])null,
						 new Executor[] {new EnabledExecutor(), new FocusExecutor(), new VisibleExecutor(), textEx,      numEx,      checkEx});
	}

	/**
	 * Parses a tab folder.
	 * Supported states are:
	 * <ul>
	 * <li><i>ENABLESTATE</i></li>
	 * <li><i>FOCUSSTATE</i></li>
	 * <li><i>VISIBLESTATE</i></li>
	 * <li><i>TEXT</i></li>
	 * <li><i>ITEMCOUNT</i></li>
	 * </ul>
	 * 
	 * @throws ParseException in case of problems during parsing
	 */
	protected void parseTabfolderCommand() throws ParseException
	{
		Executor textEx = new Executor()
		{
			public Object execute(IComponent component) throws ComponentException
			{
				// TEXT on a tab folder has flag 1. Without an index it reads the folder text; with
				// one it reads the tab at that index.
				if ( subitemPath == null )
					return (((ITabFolder)component).getText());
				else
					return (((ITabFolder)component).getText(((Integer)subitemPath.get(0)).intValue()));
			}
		};

		Executor itemcountEx = new Executor()
		{
			public Object execute(IComponent component) throws ComponentException
			{
				return (new Float(((ITabFolder)component).getItemCount()));
			}
		};

		SubitemPathValidator path = new SubitemPathValidator()
		{
			public Vector getSubitemPath(int startIndex) throws ParseException
			{
				Vector path = new Vector(1);
				path.add(getNum(startIndex, 0, Messages.getString("HTSRead.5"))); //$NON-NLS-1$
				return (path);
			}
		};

		parseCommand(    new String[] {"ENABLESTATE", "FOCUSSTATE", "VISIBLESTATE", "TEXT", "ITEMCOUNT"},
						 new int[] {2, 2, 2, 1, 2},
						 path,
						 new Executor[] {new EnabledExecutor(), new FocusExecutor(), new VisibleExecutor(), textEx, itemcountEx});
	}

	/**
	 * Parses a table.
	 * Supported states are:
	 * <ul>
	 * <li><i>ENABLESTATE</i></li>
	 * <li><i>FOCUSSTATE</i></li>
	 * <li><i>VISIBLESTATE</i></li>
	 * <li><i>TEXT</i></li>
	 * <li><i>NUM</i></li>
	 * <li><i>CHECKSTATE</i></li>
	 * <li><i>ITEMCOUNT</i></li>
	 * </ul>
	 * 
	 * @throws ParseException in case of problems during parsing
	 */
	protected void parseTableCommand() throws ParseException
	{
		Executor textEx = new Executor()
		{
			public Object execute(IComponent component) throws ComponentException
			{
				// The first and second path numbers go to getTableCell() in that order.
				return (((ITable)component).getTableCell(((Integer)subitemPath.get(0)).intValue(),
														 ((Integer)subitemPath.get(1)).intValue()).getText());
			}
		};
		Executor numEx = new Executor()
		{
			public Object execute(IComponent component) throws ComponentException
			{
				float val = (((ITable)component).getTableCell(((Integer)subitemPath.get(0)).intValue(),
														 ((Integer)subitemPath.get(1)).intValue()).getNum());

				return (new Float(val));
			}
		};
		Executor checkEx = new Executor()
		{
			public Object execute(IComponent component) throws ComponentException
			{
				boolean val = (((ITable)component).getTableCell(((Integer)subitemPath.get(0)).intValue(),
														 ((Integer)subitemPath.get(1)).intValue()).isChecked());

				return (new Boolean(val));
			}
		};
		Executor itemcountEx = new Executor()
		{
			public Object execute(IComponent component) throws ComponentException
			{
				return (new Float(((ITable)component).getItemCount()));
			}
		};

		SubitemPathValidator path = new SubitemPathValidator()
		{
			public Vector getSubitemPath(int startIndex) throws ParseException
			{
				Vector path = new Vector(1);
				path.add(getNum(startIndex, 0, Messages.getString("HTSRead.6"))); //$NON-NLS-1$
				path.add(getNum(startIndex + 1, 0, Messages.getString("HTSRead.7"))); //$NON-NLS-1$
				// A table path is exactly two numbers; anything after them is rejected.
				assertParamSize(startIndex + 2);
				return (path);
			}
		};

		// TEXT, NUM and CHECKSTATE always address one cell, so they need two numbers. ITEMCOUNT
		// reads the whole table and takes none.
		parseCommand(    new String[] {"ENABLESTATE", "FOCUSSTATE", "VISIBLESTATE", "TEXT", "NUM", "CHECKSTATE", "ITEMCOUNT"},
						 new int[]           {2, 2, 2, 0, 0, 0, 2},
						 path, 
						 new Executor[] {new EnabledExecutor(), new FocusExecutor(), new VisibleExecutor(), textEx, numEx, checkEx, itemcountEx});
	}

	/**
	 * Parses a tree.
	 * Supported states are the same as for generic GUI components.
	 * 
	 * @see #parseComponentCommand()
	 * @throws ParseException in case of problems during parsing
	 */
	protected void parseTreeCommand() throws ParseException
	{
		parseComponentCommand();
	}

	/**
	 * Parses a window.
	 * Supported states are the same as for generic GUI components.
	 * 
	 * @see #parseComponentCommand()
	 * @throws ParseException in case of problems during parsing
	 */
	protected void parseWindowCommand() throws ParseException
	{
		parseComponentCommand();
	}

	/**
	 * Executes the <i>HTSRead</i> command.
	 *  
	 * @param player the HTS player executing this command
	 * @throws ExecutionException displays error message and stops test execution
	 */
	public void execute( IHTSPlayer player ) throws ExecutionException
	{
		try
		{
			// The component is resolved when the command runs, against the player's current test
			// object, not when it is parsed.
			MComponent comp = getMComponent(getComponentId(player.getTestObject()));
			
			// The stored value is a Boolean, String or Float depending on the executor chosen
			// during parsing.
			player.setVar(variableName, executor.execute(comp));
		}
		catch( ComponentException e )
		{
			throw new ExecutionException(this,e.getMessage());
		}
		catch( RemoteException e )
		{
			throw new ExecutionException(this,e.getMessage());
		}
  	}

	/**
	 * Creates a copy of this command.
	 */
	@Override
	public Object clone()
	{
		try
		{
			// Reparses a copy of the line instead of sharing this command's state, so the clone
			// gets its own executor; returns null if reparsing fails.
			return new HTSRead((CSVLine)line.clone(), getResolver());
		}
		catch (ParseException e)
		{
			return null;
		}
	}
}
