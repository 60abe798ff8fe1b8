package telmenix.model.hts.command;

import telmenix.Messages;
import telmenix.exception.ExecutionException;
import telmenix.exception.InvalidParamException;
import telmenix.exception.ParseException;
import telmenix.rmi.HTSPlayer;
import telmenix.rmi.IHTSPlayer;
import telmenix.util.CSVLine;

/**
 * Script command WHILE: compares a variable with a second variable or a literal, and the loop
 * keeps running while the comparison holds. Parameters are the variable name, the type (NUM, STR
 * or BOOL), VAR or VAL, and the second operand. NUM may add a comparison mode, and TOL adds a
 * tolerance.
 */
public class HTSWhile extends HTSCollectionCommand {
	/**
	 * Field initializers run after super(line) returns, so the line's parameters can already be
	 * read here.
	 */
	private String firstVarName = getParamUnquoted(0, Messages.getString("HTSWhile.0")); //$NON-NLS-1$
	private Object secondParam;
	private String varType = getParam(1, Messages.getString("HTSWhile.1")); //$NON-NLS-1$
	private String modeVar;
	private String modeComp;
	private Float tolerance;
	private boolean evalResult;
	
	public HTSWhile(CSVLine line) throws ParseException {
		super(line);
		
		// test varType
		if(!varType.equals("NUM") && !varType.equals("STR") && !varType.equals("BOOL")) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			throw new InvalidParamException(line, 1, varType, new String [] {"NUM", "STR", "BOOL"}); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		
		// now parse modeVar
		modeVar = getParam(2, Messages.getString("HTSWhile.2")); //$NON-NLS-1$
		// In VAR mode secondParam holds the name of the second variable, which is looked up at
		// execution time. STR and BOOL take no comparison mode, so they allow exactly four
		// parameters.
		if (modeVar.equals("VAR")) { //$NON-NLS-1$
			// second parameter is also a variable
			if (varType.equals("STR") || varType.equals("BOOL")) {  //$NON-NLS-1$//$NON-NLS-2$
				// a string or boolean can not be greater or less than (ordered) - only equal/unequal
				secondParam = getParamUnquoted(3, Messages.getString("HTSWhile.3")); //$NON-NLS-1$
			
				// and thats all!
				assertParamSize(4);
			} else if (varType.equals("NUM")) { //$NON-NLS-1$
				secondParam = getParamUnquoted(3, Messages.getString("HTSWhile.4")); //$NON-NLS-1$
				
				// check the mode for comparison
				if (getParamSize() > 4) {
					modeComp = getParam(4, Messages.getString("HTSWhile.5")); //$NON-NLS-1$
					if (modeComp.equals("EQ") || //$NON-NLS-1$		
						modeComp.equals("GRT") || //$NON-NLS-1$
						modeComp.equals("GEQ") || //$NON-NLS-1$
						modeComp.equals("LSS") || //$NON-NLS-1$
						modeComp.equals("LEQ") || //$NON-NLS-1$
						modeComp.equals("NEQ") || //$NON-NLS-1$
						modeComp.equals("TOL")) { //$NON-NLS-1$
						
						// check tol parameter
						if (modeComp.equals("TOL")) { //$NON-NLS-1$
							// TOL needs exactly six parameters, while every other mode needs
							// exactly five.
							tolerance = getFloat(5, Messages.getString("HTSWhile.13")); //$NON-NLS-1$
							assertParamSize(6);
						} else {
							assertParamSize(5);
						}
					} else {
						throw new InvalidParamException(line, 4, modeComp, new StringBuilder().append(Messages.getString("HTSWhile.6")).append("EQ").append(", ").append("GRT").append(", ").append("GEQ").append(", ").append("LSS").append(", ").append("LEQ").append(", ").append("NEQ").append(Messages.getString("HTSWhile.12")).append("TOL").toString()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$
					}
				}
			} else {
				throw new InvalidParamException(line, 1, varType, new String [] {"STR", "NUM", "BOOL"}); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}
		} else if (modeVar.equals("VAL")) { //$NON-NLS-1$
			// second parameter is a value
			if (varType.equals("NUM")) { //$NON-NLS-1$
				// In VAL mode secondParam holds the parsed literal: a Float for NUM, a String for
				// STR and a Boolean for BOOL.
				secondParam = getFloat(3, Messages.getString("HTSWhile.14")); //$NON-NLS-1$
				
				// check the mode for comparison
				if (getParamSize() > 4) {
					modeComp = getParam(4, Messages.getString("HTSWhile.15")); //$NON-NLS-1$
					if (modeComp.equals("EQ") || //$NON-NLS-1$				
						modeComp.equals("GRT") || //$NON-NLS-1$
						modeComp.equals("GEQ") || //$NON-NLS-1$
						modeComp.equals("LSS") || //$NON-NLS-1$
						modeComp.equals("LEQ") || //$NON-NLS-1$
						modeComp.equals("NEQ") || //$NON-NLS-1$
						modeComp.equals("TOL")) { //$NON-NLS-1$
						
						// check tol parameter
						if (modeComp.equals("TOL")) { //$NON-NLS-1$
							tolerance = getFloat(5, Messages.getString("HTSWhile.23")); //$NON-NLS-1$
							assertParamSize(6);
						} else {
							assertParamSize(5);
						}
					} else {
						throw new InvalidParamException(line, 4, modeComp, new StringBuilder().append(Messages.getString("HTSWhile.16")).append("EQ").append(", ").append("GRT").append(", ").append("GEQ").append(", ").append("LSS").append(", ").append("LEQ").append(", ").append("NEQ").append(Messages.getString("HTSWhile.22")).append("TOL").toString()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$
					}
				}
			} else if (varType.equals("STR")) { //$NON-NLS-1$
				secondParam = getParamUnquoted(3, Messages.getString("HTSWhile.24")); //$NON-NLS-1$
				
				// and thats all!
				assertParamSize(4);
			} else if (varType.equals("BOOL")) { //$NON-NLS-1$
				String boolValue = getParam(3, Messages.getString("HTSWhile.25")); //$NON-NLS-1$
				// Only the exact upper-case words TRUE and FALSE are accepted.
				if (boolValue.equals("TRUE")) { //$NON-NLS-1$
					secondParam = Boolean.TRUE;
				} else if (boolValue.equals("FALSE")) { //$NON-NLS-1$
					secondParam = Boolean.FALSE;
				} else {
					throw new InvalidParamException(line, 3, boolValue, new String [] {"TRUE", "FALSE"}); //$NON-NLS-1$ //$NON-NLS-2$
				}
				
				// and thats all!
				assertParamSize(4);
			}
		} else {
			throw new InvalidParamException(line, 2, modeVar, new String [] {"VAR", "VAL"}); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}
	
	public void execute(IHTSPlayer player) throws ExecutionException {
		HTSPlayer localPlayer = (HTSPlayer)player;
		Object first, second;
		
		// Both operands are read again on every execution, so the condition sees changes made
		// inside the loop body.
		first = localPlayer.getVar(firstVarName);
		
		// check if first var was found
		if (first == null) {
			throw new ExecutionException(this, new StringBuilder().append(Messages.getString("HTSWhile.26")).append(firstVarName).toString()); //$NON-NLS-1$
		}
		
		// second value will either be got from a variable or comes directly from secondParam
		if (modeVar.equals("VAR")) { //$NON-NLS-1$
			second = localPlayer.getVar((String)secondParam);
			
			// check if second variable was found
			if (second == null) {
				throw new ExecutionException(this, new StringBuilder().append(Messages.getString("HTSWhile.27")).append(secondParam).toString()); //$NON-NLS-1$
			}
		} else {
			second = secondParam;
		}
		
		// check if compatible datatypes have been requested
		if (!first.getClass().equals(second.getClass()) || (varType.equals("NUM") && !(first instanceof Float))) { //$NON-NLS-1$
			// construct string containing the class names
			String firstType = "STR";	// simplified to string //$NON-NLS-1$
			if (first instanceof Float) {
				firstType = "NUM"; //$NON-NLS-1$
			} else if (first instanceof Boolean) {
				firstType = "BOOL"; //$NON-NLS-1$
			}
			String secondType = "STR";	// simplified to string //$NON-NLS-1$
			if (second instanceof Float) {
				secondType = "NUM"; //$NON-NLS-1$
			} else if (second instanceof Boolean) {
				secondType = "BOOL"; //$NON-NLS-1$
			}
			throw new ExecutionException(this, new StringBuilder().append(Messages.getString("HTSWhile.28")).append(Messages.getString("HTSWhile.29")).append(firstType).append(Messages.getString("HTSWhile.30")).append(secondType).toString()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		
		// we will evaluate the comparison result. value of 0 equals true, -1/1 false
		if (varType.equals("BOOL")) { //$NON-NLS-1$
			// simple check for equalness, but other modes are not useful
			evalResult = first.equals(second);
		} else if (varType.equals("STR")) { //$NON-NLS-1$
			// simple check for equalness, but other modes are not useful
			evalResult = first.equals(second);
		} else {
			// we have a float, so we can compare it in all modes
			Float firstVal = (Float)first, secondVal = (Float)second;
			int result = firstVal.compareTo(secondVal);
			
			// STR and BOOL above only test equality. For NUM a missing mode behaves like EQ.
			if (modeComp == null || modeComp.equals("EQ")) { //$NON-NLS-1$
				// equality is what we want!
				evalResult = (result == 0);
			} else if (modeComp.equals("GRT")) { //$NON-NLS-1$
				evalResult = (result == 1);
			} else if (modeComp.equals("GEQ")) { //$NON-NLS-1$
				evalResult = (result >= 0);
			} else if (modeComp.equals("LSS")) { //$NON-NLS-1$
				evalResult = (result == -1);
			} else if (modeComp.equals("LEQ")) { //$NON-NLS-1$
				evalResult = (result <= 0);
			} else if (modeComp.equals("NEQ")) { //$NON-NLS-1$
				evalResult = (result != 0);
			} else if (modeComp.equals("TOL")) { //$NON-NLS-1$
				// Return true if first value is within the tolerance numbers of the second value
				Float begin = new Float((secondVal).floatValue() - tolerance.floatValue());
				Float end = new Float((secondVal).floatValue() + tolerance.floatValue());
				
				// The tolerance band is inclusive at both ends. With second 10 and tolerance 0.5
				// the band is 9.5 to 10.5, so 9.5 and 10.5 hold and 10.6 does not.
				result = firstVal.compareTo(begin);
				if (result == -1) {
					evalResult = false;
				} else {
					result = firstVal.compareTo(end);
					if (result == 1) {
						evalResult = false;
					} else {
						evalResult = true;
					}
				}
			}
		}
	}
	
	/**
	 * The loop ends once the latest evaluation was false. Before the first execute evalResult is
	 * false, so this reports finished.
	 */
	public boolean isFinished() {
		return !evalResult;
	}
	
	public void setEnd(HTSEndWhile end) {
		super.setEnd(end);
		
		// add an error if the end is not set
		if (end == null) {
			// A WHILE without a matching ENDWHILE is recorded as an error on this command instead
			// of being thrown.
			setError(new StringBuilder().append("WHILE").append(Messages.getString("HTSWhile.31")).append("ENDWHILE").append(".").toString()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
	}
	
	public Object clone() {
		try {
			// The clone is built by reparsing a copy of the line, and null is returned if that
			// parse fails.
			return new HTSWhile((CSVLine)line.clone());
		} catch (ParseException e) {
			return null;
		}
	}
}
