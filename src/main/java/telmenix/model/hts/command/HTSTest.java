package telmenix.model.hts.command;

import telmenix.Messages;
import telmenix.component.ComponentResolver;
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
 * This class represents the test command, which checks the state of a component.
 * 
 */
public class HTSTest extends HTSComponentCommand {
	/** state of component to check */
	private String state;
	/** value, the current state must have; this value depends on the state */
	private Comparable mustValue;
	/** operator to compare current value and must value (if the current value has to
	 * have a specific number) */
	private String compOperator;
	/** tolerance value for the "TOL" operator (otherwise unused) */
	private float tolerance;
	
	/** executes the test for the parsed state */
	private Executor executor;
	
	/** class for making a visibility test */
	private class VisibleExecutor extends Executor {
		public Object execute(IComponent component) throws ComponentException {
			// This is wrapped in a Boolean because execute casts the executor result to Boolean
			// for this state.
			return new Boolean(component.isVisible());
		}
	}
	
	/** class for making a enable test */
	private class EnabledExecutor extends Executor {
		public Object execute(IComponent component) throws ComponentException {
			return new Boolean(component.isEnabled());
		}
	}
	
	/** class for making a focus test */
	private class FocusExecutor extends Executor {
		public Object execute(IComponent component) throws ComponentException {
			return new Boolean(component.hasFocus());
		}
	}
	
	/** class for making a test on a property value */
	private class PropertyExecutor extends Executor {
		public Object execute(IComponent component) throws ComponentException {
			return component.getProperty((String)params.get(0));
		}
	}
	
	/**
	 * creates an object of the HTSTest command, and passes the parameters to
	 * the superclass constructor. 
	 * @param line line from the test description file
	 * @param resolver component resolver which will be used by the component
	 * @throws ParseException is thrown if the format of the line is not correct
	 */
	public HTSTest(CSVLine line, ComponentResolver resolver) throws ParseException{
		super(line, resolver);
	}

	/**
	 * parses the parameters of the command. Used by some
	 * of the parseXXXCommand-methods
	 * 
	 * @param validStates array of possible states for the component
	 * @param possibleSubitems array of integers, indicating the possible subitems for the
	 * 		  state value. The position of each integer value in the array indicates its
	 * 		  belonging to the position of the state in the 'validState' array. 
	 * 		  Following values are possible
	 * 		  <li>0: subitem required</li>
	 * 		  <li>1: subitem possible, but not required</li>
	 * 		  <li>2: subitem impossible, all parameters of the command are already given (eg. with ENABLESTATE)</li>
	 * @param pathValidator validator object which verifies the parameters for the subitem path
	 * @param testExecutors array of <code>Executor</code> objects, which will be executed afterwards.
	 * 		  The position of each object must be the same as in the 'validStates' array.
	 * @throws ParseException
	 */
	private void parseCommand(String[] validStates, int[] possibleSubitems, SubitemPathValidator pathValidator, Executor[] testExecutors) throws ParseException {
		// The same validator is shared by every state, so each state that takes a path parses it
		// the same way.
		SubitemPathValidator[] pathValidators = new SubitemPathValidator[validStates.length];
		Arrays.fill(pathValidators, pathValidator);
		parseCommand(validStates, possibleSubitems, pathValidators, testExecutors);
	}
	
	/**
	 * parses the parameters of the command. Used by some
	 * of the parseXXXCommand-methods
	 * 
	 * @param validStates array of possible states for the component
	 * @param possibleSubitems array of integers, indicating the possible subitems for the
	 * 		  state value. The position of each integer value in the array indicates its
	 * 		  belonging to the position of the state in the 'validState' array. 
	 * 		  Following values are possible:
	 * 		  <li>0: subitem required</li>
	 * 		  <li>1: subitem possible, but not required</li>
	 * 		  <li>2: subitem impossible, all parameters of the command are already given (eg. with ENABLESTATE)</li>
	 * @param pathValidators array of validator object which verifies the parameters for the subitem path
	 * @param testExecutors array of <code>Executor</code> objects, which will be executed afterwards.
	 * 		  The position of each object must be the same as in the 'validStates' array.
	 * @throws ParseException
	 */
	private void parseCommand(String[] validStates, int[] possibleSubitems, SubitemPathValidator[] pathValidators, Executor[] testExecutors) throws ParseException {
		// check which state is set (parameter 3) and whether it is valid
		
		state = getParam(3, Messages.getString("HTSTest.0")); //$NON-NLS-1$
		// params stays null for every state except PROPERTY, which is the only state whose
		// executor reads it.
		Vector params = null;
		Vector subitemPath = null;
		
		int validIndex = -1;
		for (int i=0;i<validStates.length;i++) {
			if (validStates[i].equals(state)) {
				validIndex = i;
				break;
			}
		}
		
		// An unknown state is rejected with the states valid for this component type.
		if (validIndex == -1)
			throw new InvalidParamException(line, 3, state, validStates);
				
		// PROPERTY -> sub-item: name of property
		if (state.equals("PROPERTY")) { //$NON-NLS-1$
			params = new Vector(1);
			params.add(getParamUnquoted(4, Messages.getString("HTSTest.1"))); //$NON-NLS-1$
			// PROPERTY layout: the name is at 4, the expected value at 5, and nothing may follow.
			mustValue = getParamUnquoted(5, Messages.getString("HTSTest.2")); //$NON-NLS-1$
			assertParamSize(6);
		}
		
		// TEXT -> ? sub-item, ? text
		else if (state.equals("TEXT")) { //$NON-NLS-1$
			// TEXT layout: the expected text is at 4, and any subitem path starts at 5.
			mustValue = getParamUnquoted(4, Messages.getString("HTSTest.3")); //$NON-NLS-1$
			int postTextIndex = 5;
			// Subitem modes are 2 (no parameter may follow), 0 (a path must follow) or 1 (any
			// parameter after the value is parsed as a path).
			if (possibleSubitems[validIndex] == 2)
				assertParamSize(postTextIndex);
			else if (possibleSubitems[validIndex] == 0) 
				subitemPath = getSubItemPath(postTextIndex, pathValidators[validIndex]);
			else if (possibleSubitems[validIndex] == 1) {
				// subitem is optional
				if (getParamSize() > postTextIndex)
					subitemPath = getSubItemPath(postTextIndex, pathValidators[validIndex]);
			}
		}
				
		// NUM -> ? sub-item, number plus comparison operator
		else if (state.equals("NUM")) { //$NON-NLS-1$
			int postNumIndex = parseNumParameters();
			if (possibleSubitems[validIndex] == 2)
				assertParamSize(postNumIndex);
			else if (possibleSubitems[validIndex] == 0) 
				subitemPath = getSubItemPath(postNumIndex, pathValidators[validIndex]);
			else if (possibleSubitems[validIndex] == 1) {
				// subitem is optional
				if (getParamSize() > postNumIndex)
					subitemPath = getSubItemPath(postNumIndex, pathValidators[validIndex]);
			}
		}
		
		// ITEMCOUNT -> ? sub-item, number plus comparison operator
		else if (state.equals("ITEMCOUNT")) { //$NON-NLS-1$
			int postItemcountIndex = parseItemcountParameters();
			if (possibleSubitems[validIndex] == 2)
				assertParamSize(postItemcountIndex);
			else if (possibleSubitems[validIndex] == 0) 
				subitemPath = getSubItemPath(postItemcountIndex, pathValidators[validIndex]);
			else if (possibleSubitems[validIndex] == 1) {
				// subitem is optional
				if (getParamSize() > postItemcountIndex)
					subitemPath = getSubItemPath(postItemcountIndex, pathValidators[validIndex]);
			}
		}		
		
		// CHECKSTATE, ENABLESTATE, FOCUSSTATE, VISIBLESTATE -> ? sub-item
		else if (state.equals("CHECKSTATE") || //$NON-NLS-1$
						 state.equals("ENABLESTATE") || //$NON-NLS-1$
						 state.equals("FOCUSSTATE") || //$NON-NLS-1$
						 state.equals("VISIBLESTATE")) { //$NON-NLS-1$
			String param = getParam(4, Messages.getString("HTSTest.4")); //$NON-NLS-1$
			// Only the exact upper-case words TRUE and FALSE are accepted. The result is a
			// Boolean, which execute later casts mustValue to.
			if (param.equals("TRUE")) //$NON-NLS-1$
				mustValue = Boolean.TRUE;
			else if (param.equals("FALSE")) //$NON-NLS-1$
				mustValue = Boolean.FALSE;
			else 
				throw new InvalidParamException(line,
					4, param, new String []{"TRUE", "FALSE"}); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			
			// The subitem path for boolean states starts at 5, right after the TRUE/FALSE value.
			if (possibleSubitems[validIndex] == 2)
				assertParamSize(5);
			else if (possibleSubitems[validIndex] == 0) 
				subitemPath = getSubItemPath(5, pathValidators[validIndex]);
			else if (possibleSubitems[validIndex] == 1) {
				// subitem is optional
				if (getParamSize() > 5)
					subitemPath = getSubItemPath(5, pathValidators[validIndex]);
			}
		}
		
		// validStates, possibleSubitems, pathValidators and testExecutors are parallel arrays
		// indexed by validIndex, so all must have the same order and length.
		executor = testExecutors[validIndex];
		executor.setParams(params);
		executor.setSubitemPath(subitemPath);
	}

	/**
	 * Only the generic component type offers PROPERTY tests here.
	 */
	protected void parseCustomCommand() throws ParseException {
		
		// The cast to SubitemPathValidator[] picks the array overload, since a bare null would
		// match both parseCommand overloads. A null array is acceptable only because every entry
		// is 2, so pathValidators is never indexed.
		parseCommand(new String[] {
			"ENABLESTATE",  //$NON-NLS-1$
			"FOCUSSTATE",  //$NON-NLS-1$
			"VISIBLESTATE",  //$NON-NLS-1$
			"PROPERTY"  //$NON-NLS-1$
		}, new int[] {
			2, 2, 2, 2
		},
		(SubitemPathValidator[])null, new Executor[] {
			new EnabledExecutor(),
			new FocusExecutor(),
			new VisibleExecutor(),
			new PropertyExecutor()
		});

	}
	
	protected void parseButtonCommand() throws ParseException {
		final Executor textEx = new Executor() {
			public Object execute(IComponent component) throws ComponentException {
				// Button text and number are read through ILabel, so the resolved component must
				// implement it or the cast fails.
				return ((ILabel)component).getText();
			}
		};
		final Executor numEx = new Executor() {
			public Object execute(IComponent component) throws ComponentException {
				return new Float(((ILabel)component).getNum());
			}	
		};
		parseCommand(new String[] {
			"ENABLESTATE",  //$NON-NLS-1$
			"FOCUSSTATE",  //$NON-NLS-1$
			"VISIBLESTATE",  //$NON-NLS-1$
			"TEXT",  //$NON-NLS-1$
			"NUM"  //$NON-NLS-1$
		}, new int[] {
			2, 2, 2, 2, 2
		},
		(SubitemPathValidator[])null, new Executor[] {
			new EnabledExecutor(),
			new FocusExecutor(),
			new VisibleExecutor(),
			textEx,
			numEx
		});		
	}
	
	protected void parseCheckboxCommand() throws ParseException {
		final Executor textEx = new Executor() {
			public Object execute(IComponent component) throws ComponentException {
				return ((ILabel)component).getText();
			}
		};
		final Executor numEx = new Executor() {
			public Object execute(IComponent component) throws ComponentException {
				return new Float(((ILabel)component).getNum());
			}	
		};
		final Executor checkEx = new Executor() {
			public Object execute(IComponent component) throws ComponentException {
				return new Boolean(((ICheckbox)component).isChecked());
			}	
		};
		parseCommand(new String[] {
			"ENABLESTATE",  //$NON-NLS-1$
			"FOCUSSTATE",  //$NON-NLS-1$
			"VISIBLESTATE",  //$NON-NLS-1$
			"TEXT",  //$NON-NLS-1$
			"NUM",  //$NON-NLS-1$
			"CHECKSTATE"  //$NON-NLS-1$
		}, new int[] {
			2, 2, 2, 2, 2, 2
		},
		(SubitemPathValidator[])null, new Executor[] {
			new EnabledExecutor(),
			new FocusExecutor(),
			new VisibleExecutor(),
			textEx,
			numEx,
			checkEx
		});		
	}
	
	protected void parseComboboxCommand() throws ParseException {
		final Executor textEx = new Executor() {
			public Object execute(IComponent component) throws ComponentException {
				return ((ILabel)component).getText();
			}
		};
		final Executor numEx = new Executor() {
			public Object execute(IComponent component) throws ComponentException {
				return new Float(((ILabel)component).getNum());
			}	
		};
		final Executor itemcountEx = new Executor() {
			public Object execute(IComponent component) throws ComponentException {
				// The count is wrapped in a Float so ITEMCOUNT shares the NUM comparison path in
				// execute.
				return new Float(((ICombobox)component).getItemCount());
			}	
		};
		parseCommand(new String[] {
			"ENABLESTATE",  //$NON-NLS-1$
			"FOCUSSTATE",  //$NON-NLS-1$
			"VISIBLESTATE",  //$NON-NLS-1$
			"TEXT",  //$NON-NLS-1$
			"NUM",  //$NON-NLS-1$
			"ITEMCOUNT"  //$NON-NLS-1$
		}, new int[] {
			2, 2, 2, 2, 2, 2
		},
		(SubitemPathValidator[])null, new Executor[] {
			new EnabledExecutor(),
			new FocusExecutor(),
			new VisibleExecutor(),
			textEx,
			numEx,
			itemcountEx
		});
	}
	
	protected void parseComponentCommand() throws ParseException {
		parseCommand(new String[] {
			"ENABLESTATE",  //$NON-NLS-1$
			"FOCUSSTATE",  //$NON-NLS-1$
			"VISIBLESTATE",  //$NON-NLS-1$
		}, new int[] {
			2, 2, 2
		},
		(SubitemPathValidator[])null, new Executor[] {
			new EnabledExecutor(),
			new FocusExecutor(),
			new VisibleExecutor(),
		});		
	}
	
	protected void parseEditboxCommand() throws ParseException {
		final Executor textEx = new Executor() {
			public Object execute(IComponent component) throws ComponentException {
				return ((ILabel)component).getText();
			}
		};
		final Executor numEx = new Executor() {
			public Object execute(IComponent component) throws ComponentException {
				return new Float(((ILabel)component).getNum());
			}	
		};
		parseCommand(new String[] {
			"ENABLESTATE",  //$NON-NLS-1$
			"FOCUSSTATE",  //$NON-NLS-1$
			"VISIBLESTATE",  //$NON-NLS-1$
			"TEXT",  //$NON-NLS-1$
			"NUM"  //$NON-NLS-1$
		}, new int[] {
			2, 2, 2, 2, 2
		},
		(SubitemPathValidator[])null, new Executor[] {
			new EnabledExecutor(),
			new FocusExecutor(),
			new VisibleExecutor(),
			textEx,
			numEx
		});		
	}
	
	protected void parseSpinnerCommand() throws ParseException {
		final Executor textEx = new Executor() {
			public Object execute(IComponent component) throws ComponentException {
				return ((ILabel)component).getText();
			}
		};
		final Executor numEx = new Executor() {
			public Object execute(IComponent component) throws ComponentException {
				return new Float(((ILabel)component).getNum());
			}	
		};
		parseCommand(new String[] {
			"ENABLESTATE",  //$NON-NLS-1$
			"FOCUSSTATE",  //$NON-NLS-1$
			"VISIBLESTATE",  //$NON-NLS-1$
			"TEXT",  //$NON-NLS-1$
			"NUM"  //$NON-NLS-1$
		}, new int[] {
			2, 2, 2, 2, 2
		},
		(SubitemPathValidator[])null, new Executor[] {
			new EnabledExecutor(),
			new FocusExecutor(),
			new VisibleExecutor(),
			textEx,
			numEx
		});		
	}
	
	protected void parseLabelCommand() throws ParseException {
		final Executor textEx = new Executor() {
			public Object execute(IComponent component) throws ComponentException {
				return ((ILabel)component).getText();
			}
		};
		final Executor numEx = new Executor() {
			public Object execute(IComponent component) throws ComponentException {
				return new Float(((ILabel)component).getNum());
			}	
		};
		parseCommand(new String[] {
			"ENABLESTATE",  //$NON-NLS-1$
			"FOCUSSTATE",  //$NON-NLS-1$
			"VISIBLESTATE",  //$NON-NLS-1$
			"TEXT",  //$NON-NLS-1$
			"NUM"  //$NON-NLS-1$
		}, new int[] {
			2, 2, 2, 2, 2
		},
		(SubitemPathValidator[])null, new Executor[] {
			new EnabledExecutor(),
			new FocusExecutor(),
			new VisibleExecutor(),
			textEx,
			numEx
		});		
	}
	
	protected void parseListCommand() throws ParseException {
		final Executor itemcountEx = new Executor() {
			public Object execute(IComponent component) throws ComponentException {
				// The count is wrapped in a Float for the same comparison path as NUM.
				return new Float(((IList)component).getItemCount());
			}	
		};
		final Executor textEx = new Executor() {
			public Object execute(IComponent component) throws ComponentException {
				return ((IList)component).getText((Integer)subitemPath.get(0));
			}
		};
		SubitemPathValidator pathValidator = new SubitemPathValidator() {
			public Vector getSubitemPath(int paramIndex)
					throws ParseException {
				Vector path = new Vector(1);
				// A list path is a single Integer item index, which textEx casts back to Integer.
				path.add(getNum(paramIndex, 0, Messages.getString("HTSTest.5"))); //$NON-NLS-1$
				return path;
			}
		};
		parseCommand(new String[] {
			"ENABLESTATE",  //$NON-NLS-1$
			"FOCUSSTATE",  //$NON-NLS-1$
			"VISIBLESTATE",  //$NON-NLS-1$
			"ITEMCOUNT",  //$NON-NLS-1$
			"TEXT"  //$NON-NLS-1$
		}, new int[] {
			2, 2, 2, 2, 0
		},
		pathValidator, new Executor[] {
			new EnabledExecutor(),
			new FocusExecutor(),
			new VisibleExecutor(),
			itemcountEx,
			textEx
		});
	}
	
	protected void parseMenuCommand() throws ParseException {
		final Executor enabledEx = new Executor() {
			public Object execute(IComponent component) throws ComponentException {
				// With no path, ENABLESTATE on a menu tests the menu component itself; with a path
				// it tests the addressed entry.
				if (subitemPath == null) {
					return new Boolean(component.isEnabled());
				} else {
					return new Boolean(((IMenu)component).isEnabled(
												(String[])subitemPath.toArray(new String[subitemPath.size()])));	
				}
			}	
		};
		final Executor checkEx = new Executor() {
			public Object execute(IComponent component) throws ComponentException {
				return new Boolean(((IMenu)component).isChecked(
						(String[])subitemPath.toArray(new String[subitemPath.size()])));	
			}
		};
		SubitemPathValidator pathValidator = new SubitemPathValidator() {
			public Vector getSubitemPath(int paramIndex)
					throws ParseException {
				Vector path = new Vector(1);
				// Every parameter from paramIndex to the end becomes one menu path element, e.g.
				// "File", "Open" gives a two-element path.
				for (int i=paramIndex;i<getParamSize();i++)
					path.add(getParamUnquoted(i, Messages.getString("HTSTest.6"))); //$NON-NLS-1$
				return path;
			}
		};
		// Only ENABLESTATE may take an optional path on menus. CHECKSTATE requires one, and
		// FOCUSSTATE and VISIBLESTATE take none.
		parseCommand(new String[] {
			"ENABLESTATE",  //$NON-NLS-1$
			"FOCUSSTATE",  //$NON-NLS-1$
			"VISIBLESTATE",  //$NON-NLS-1$
			"CHECKSTATE"  //$NON-NLS-1$
		}, new int[] {
			1, 2, 2, 0
		},
		pathValidator, new Executor[] {
			enabledEx,
			new FocusExecutor(),
			new VisibleExecutor(),
			checkEx
		});
		
	}
	
	protected void parseRadiobuttonCommand() throws ParseException {
		final Executor textEx = new Executor() {
			public Object execute(IComponent component) throws ComponentException {
				return ((ILabel)component).getText();
			}
		};
		final Executor numEx = new Executor() {
			public Object execute(IComponent component) throws ComponentException {
				return new Float(((ILabel)component).getNum());
			}	
		};
		final Executor checkEx = new Executor() {
			public Object execute(IComponent component) throws ComponentException {
				return new Boolean(((IRadio)component).isChecked());
			}	
		};
		parseCommand(new String[] {
			"ENABLESTATE",  //$NON-NLS-1$
			"FOCUSSTATE",  //$NON-NLS-1$
			"VISIBLESTATE",  //$NON-NLS-1$
			"TEXT",  //$NON-NLS-1$
			"NUM",  //$NON-NLS-1$
			"CHECKSTATE"  //$NON-NLS-1$
		}, new int[] {
			2, 2, 2, 2, 2, 2
		},
		(SubitemPathValidator[])null, new Executor[] {
			new EnabledExecutor(),
			new FocusExecutor(),
			new VisibleExecutor(),
			textEx,
			numEx,
			checkEx
		});		
	}
	
	protected void parseTabfolderCommand() throws ParseException {
		final Executor itemcountEx = new Executor() {
			public Object execute(IComponent component) throws ComponentException {
				// The count is wrapped in a Float for the same comparison path as NUM.
				return new Float(((ITabFolder)component).getItemCount());
			}	
		};
		final Executor textEx = new Executor() {
			public Object execute(IComponent component) throws ComponentException {
				if (subitemPath == null)
					return ((ITabFolder)component).getText();
				return ((ITabFolder)component).getText(((Integer)subitemPath.get(0)).intValue());
			}
		};
		SubitemPathValidator pathValidator = new SubitemPathValidator() {
			public Vector getSubitemPath(int paramIndex)
					throws ParseException {
				Vector path = new Vector(1);
				path.add(getNum(paramIndex, 0, Messages.getString("HTSTest.7"))); //$NON-NLS-1$
				return path;
			}
		};
		parseCommand(new String[] {
			"ENABLESTATE",  //$NON-NLS-1$
			"FOCUSSTATE",  //$NON-NLS-1$
			"VISIBLESTATE",  //$NON-NLS-1$
			"ITEMCOUNT",  //$NON-NLS-1$
			"TEXT"  //$NON-NLS-1$
		}, new int[] {
			2, 2, 2, 2, 1
		},
		pathValidator, new Executor[] {
			new EnabledExecutor(),
			new FocusExecutor(),
			new VisibleExecutor(),
			itemcountEx,
			textEx
		});
	}
	
	protected void parseTableCommand() throws ParseException {
		final Executor textEx = new Executor() {
			public Object execute(IComponent component) throws ComponentException {
				// The two Integer values parsed by pathValidator are passed in the order they
				// appear in the line.
				return ((ITable)component).getTableCell((Integer)subitemPath.get(0), 
								(Integer)subitemPath.get(1)).getText();
			}
		};
		final Executor numEx = new Executor() {
			public Object execute(IComponent component) throws ComponentException {
				float val = ((ITable)component).getTableCell((Integer)subitemPath.get(0),
								(Integer)subitemPath.get(1)).getNum();
				return new Float(val);
			}	
		};
		final Executor checkEx = new Executor() {
			public Object execute(IComponent component) throws ComponentException {
				boolean val = ((ITable)component).getTableCell((Integer)subitemPath.get(0),
								(Integer)subitemPath.get(1)).isChecked();
				return new Boolean(val);
			}	
		};
		final Executor itemcountEx = new Executor() {
			public Object execute(IComponent component) throws ComponentException {
				// The count is wrapped in a Float for the same comparison path as NUM.
				return new Float(((ITable)component).getItemCount());
			}	
		};
		SubitemPathValidator pathValidator = new SubitemPathValidator() {
			public Vector getSubitemPath(int paramIndex)
					throws ParseException {
				Vector path = new Vector(1);
				path.add(getNum(paramIndex, 0, Messages.getString("HTSTest.8"))); //$NON-NLS-1$
				path.add(getNum(paramIndex+1, 0, Messages.getString("HTSTest.9"))); //$NON-NLS-1$
				// A table cell path is exactly two numbers, and no parameter may follow them.
				assertParamSize(paramIndex+2);
				return path;
			}
		};
		parseCommand(new String[] {
			"ENABLESTATE",  //$NON-NLS-1$
			"FOCUSSTATE",  //$NON-NLS-1$
			"VISIBLESTATE",  //$NON-NLS-1$
			"TEXT",  //$NON-NLS-1$
			"NUM",  //$NON-NLS-1$
			"CHECKSTATE",  //$NON-NLS-1$
			"ITEMCOUNT"  //$NON-NLS-1$
		}, new int[] {
			2, 2, 2, 0, 0, 0, 2
		},
		pathValidator, new Executor[] {
			new EnabledExecutor(),
			new FocusExecutor(),
			new VisibleExecutor(),
			textEx,
			numEx,
			checkEx,
			itemcountEx
		});
	}
	
	protected void parseTreeCommand() throws ParseException {
		// Trees support only the three general states.
		parseComponentCommand();
	}
	
	protected void parseWindowCommand() throws ParseException {
		// Windows support only the three general states.
		parseComponentCommand();
	}
	
	/**
	 * parses the NUM parameter to check with current value
	 * @return position of the last parameter (necessary for assertion
	 * 		   of the parameters)
	 * @throws ParseException
	 */
	private int parseNumParameters() throws ParseException {
		mustValue = getFloat(4, Messages.getString("HTSTest.10"));  //$NON-NLS-1$
		int optParamStart = 5;
		// check, if comparison operator was set (a SUBITEM right after the number means none)
		if (getParamSize() > optParamStart && !getParam(optParamStart, "").equals("SUBITEM")) { //$NON-NLS-1$ //$NON-NLS-2$
			// Operator names are matched case-sensitively against the fixed list, and an unknown
			// one throws with that list.
			compOperator = getParam(optParamStart, Messages.getString("HTSTest.11")); //$NON-NLS-1$
			if (compOperator.equals("EQ") || //$NON-NLS-1$
					compOperator.equals("GRT") || //$NON-NLS-1$
					compOperator.equals("GEQ") || //$NON-NLS-1$
					compOperator.equals("LSS") || //$NON-NLS-1$
					compOperator.equals("LEQ") || //$NON-NLS-1$
					compOperator.equals("NEQ") || //$NON-NLS-1$
					compOperator.equals("TOL")) { //$NON-NLS-1$
				// check, if tolerance value is to read ...
				if (compOperator.equals("TOL")) { //$NON-NLS-1$
					tolerance = getFloat(optParamStart+1, Messages.getString("HTSTest.12")); //$NON-NLS-1$
					// TOL takes its tolerance from the next parameter, so "NUM, 10, TOL, 0.5"
					// occupies indices 4 to 6 and returns 7.
					return optParamStart + 2;
				}
			} else
				throw new InvalidParamException(line, optParamStart,
						compOperator, new String[] {"EQ", "GRT", "GEQ", "LSS", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
								"LEQ", "NEQ", "TOL"});  //$NON-NLS-1$ //$NON-NLS-2$
			// Returns the index after the operator, e.g. 6 for "NUM, 5, GRT".
			return optParamStart + 1;
		}
		// With no operator, only the number at 4 was consumed; execute then treats the test as EQ.
		return optParamStart;
	}
	
	/**
	 * parses the ITEMCOUNT parameter to check with current value
	 * @return position of the last parameter (necessary for assertion
	 * 		   of the parameters)
	 * @throws ParseException
	 */
	private int parseItemcountParameters() throws ParseException {
		// The count is stored as a Float because execute casts mustValue and the ITEMCOUNT
		// executors' results to Float before comparing. For example, "ITEMCOUNT, 3, GEQ" passes
		// with three or more items.
		mustValue = new Float(getNum(4, 0, Messages.getString("HTSTest.13")).intValue());  //$NON-NLS-1$
		int optParamStart = 5;
		// check, if comparison operator was set
		if (getParamSize() > optParamStart) {
			// Unlike NUM, ITEMCOUNT accepts no TOL, so an item count never reads a tolerance.
			compOperator = getParam(optParamStart, Messages.getString("HTSTest.14")); //$NON-NLS-1$
			if (compOperator.equals("EQ") || //$NON-NLS-1$
					compOperator.equals("GRT") || //$NON-NLS-1$
					compOperator.equals("GEQ") || //$NON-NLS-1$
					compOperator.equals("LSS") || //$NON-NLS-1$
					compOperator.equals("LEQ") || //$NON-NLS-1$
					compOperator.equals("NEQ")) { //$NON-NLS-1$
			} else
				throw new InvalidParamException(line, optParamStart,
						compOperator, new String[] {"EQ", "GRT", "GEQ", "LSS", "LEQ", "NEQ"});  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
			return optParamStart + 1;
		}
		return optParamStart;
	}
	
	public void execute(IHTSPlayer player) throws ExecutionException {
		try {
			// The component id is resolved against the player's current test object before any
			// state is read.
			MComponent comp = getMComponent(getComponentId(player.getTestObject())); 
			
			if (state.equals("ENABLESTATE") || state.equals("FOCUSSTATE") || //$NON-NLS-1$ //$NON-NLS-2$
					state.equals("VISIBLESTATE") ||  //$NON-NLS-1$
					state.equals("CHECKSTATE")) { //$NON-NLS-1$
				
				// Executors for these four states must return a Boolean, or this cast fails.
				boolean is= ((Boolean)executor.execute(comp)).booleanValue();
				boolean must = ((Boolean)mustValue).booleanValue();
				
				if (must != is)
					throw new ExecutionException(this, 
							Messages.getString("HTSTest.15") + state + Messages.getString("HTSTest.16") + (must?"TRUE":"FALSE") +  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
								Messages.getString("HTSTest.17") + (is?"TRUE":"FALSE")); //$NON-NLS-1$ //$NON-NLS-2$				
			} else if (state.equals("PROPERTY")) { //$NON-NLS-1$
				String current = (String)executor.execute(comp);
				// PROPERTY and TEXT pass only on exact, case-sensitive string equality.
				if (!current.equals(mustValue)) 
					throw new ExecutionException(this, 
							Messages.getString("HTSTest.18") + "PROPERTY" +  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
									Messages.getString("HTSTest.19") + Messages.getString("HTSTest.20") +  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
									mustValue + Messages.getString("HTSTest.21") + current); //$NON-NLS-1$
			} else if (state.equals("TEXT")) { //$NON-NLS-1$
				String current = (String)executor.execute(comp);
				if (!current.equals(mustValue)) 
					throw new ExecutionException(this, 
							Messages.getString("HTSTest.22") + "TEXT" +  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
									Messages.getString("HTSTest.23") + Messages.getString("HTSTest.24") +  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
									mustValue + Messages.getString("HTSTest.25") + current); //$NON-NLS-1$
			} else if (state.equals("NUM") || state.equals("ITEMCOUNT")) { //$NON-NLS-1$ //$NON-NLS-2$
				String property = state;
				// Executors for NUM and ITEMCOUNT must return a Float, and mustValue must be a
				// Float too, for these casts to hold.
				Float currentValue =  (Float)executor.execute(comp);
				// Float.compareTo orders NaN above every value and 0.0f above -0.0f, so an EQ test
				// between 0 and -0 fails. The operator branches below read result as current
				// compared with must, e.g. must 5, GRT and current 6 passes.
				int result = currentValue.compareTo((Float)mustValue); 
				// A missing operator means EQ.
				if (compOperator == null || compOperator.equals("EQ")) { //$NON-NLS-1$
					if (result != 0)
						throw new ExecutionException(this, Messages.getString("HTSTest.26") + property + //$NON-NLS-1$
								Messages.getString("HTSTest.27") + Messages.getString("HTSTest.28") + mustValue +  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
								Messages.getString("HTSTest.29") + currentValue);  //$NON-NLS-1$
				} else if (compOperator.equals("GRT")) { //$NON-NLS-1$
					if (result != 1) 
						throw new ExecutionException(this, Messages.getString("HTSTest.30") + property + //$NON-NLS-1$
								Messages.getString("HTSTest.31") + Messages.getString("HTSTest.32") + mustValue +  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
								Messages.getString("HTSTest.33") + currentValue);  //$NON-NLS-1$
				} else if (compOperator.equals("GEQ")) { //$NON-NLS-1$
					if (result == -1) 
						throw new ExecutionException(this, Messages.getString("HTSTest.34") + property + //$NON-NLS-1$
								Messages.getString("HTSTest.35") + Messages.getString("HTSTest.36") + mustValue +  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
								Messages.getString("HTSTest.37") + currentValue);  //$NON-NLS-1$ 
				} else if (compOperator.equals("LSS")) { //$NON-NLS-1$
					if (result != -1) 
						throw new ExecutionException(this, Messages.getString("HTSTest.38") + property + //$NON-NLS-1$
								Messages.getString("HTSTest.39") + Messages.getString("HTSTest.40") + mustValue +  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
								Messages.getString("HTSTest.41") + currentValue);   //$NON-NLS-1$
				} else if (compOperator.equals("LEQ")) { //$NON-NLS-1$
					if (result == 1) 
						throw new ExecutionException(this, Messages.getString("HTSTest.42") + property + //$NON-NLS-1$
								Messages.getString("HTSTest.43") + Messages.getString("HTSTest.44") + mustValue +  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
								Messages.getString("HTSTest.45") + currentValue);  //$NON-NLS-1$
				} else if (compOperator.equals("NEQ")) { //$NON-NLS-1$
					if (result == 0) 
						throw new ExecutionException(this, Messages.getString("HTSTest.46") + property + //$NON-NLS-1$
								Messages.getString("HTSTest.47") + Messages.getString("HTSTest.48") + mustValue +  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
								Messages.getString("HTSTest.49") + currentValue);   //$NON-NLS-1$
				} else if (compOperator.equals("TOL")) { //$NON-NLS-1$
					// The TOL range is inclusive on both ends: must 10 with tolerance 0.5 passes
					// any current value from 9.5 to 10.5.
					Float begin = new Float(((Float)mustValue).floatValue() - tolerance);
					Float end = new Float(((Float)mustValue).floatValue() + tolerance);
					if (currentValue.compareTo(begin) == -1 ||
							currentValue.compareTo(end) == 1) 
						throw new ExecutionException(this, Messages.getString("HTSTest.50") + property + //$NON-NLS-1$
								Messages.getString("HTSTest.51") + Messages.getString("HTSTest.52") +  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
								begin + ", " + end + "]" +  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
								Messages.getString("HTSTest.55") + currentValue);   //$NON-NLS-1$ 
				}
			}		
		} catch (ComponentException e) {
			// Component failures are reported as execution failures with the same message.
			throw new ExecutionException(this, e.getMessage());
		} catch (RemoteException e) {
			// Remote failures are reported as execution failures with the same message.
			throw new ExecutionException(this, e.getMessage());
		} 
		
	}

	/**
	 * returns the string used in the 'capture component' dialog
	 */
	public String toCaptureDlgString() {
		try {
			Vector v = new Vector();
			// Starting at 3 keeps only the state and its arguments.
			for (int i=3; i < getParamSize(); i++) 
				v.add(getParam(i, Messages.getString("HTSTest.56"))); //$NON-NLS-1$
			return new CSVLine(v).toString();
		} catch (ParseException e) {
			// If reading a parameter fails, this falls back to the plain string form.
			return toString();
		}
	}

	/**
	 * returns a copy of this object
	 */
	public Object clone() {
		try {
			// The clone re-parses a copy of the line instead of copying fields. It returns null if
			// that parse fails.
			return new HTSTest((CSVLine)line.clone(), getResolver());
		} catch (ParseException e) {
			return null;
		}
	}

}
