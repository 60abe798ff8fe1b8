package telmenix.model.hts.command;

import telmenix.Messages;
import telmenix.exception.ExecutionException;
import telmenix.exception.InvalidParamException;
import telmenix.exception.ParseException;
import telmenix.rmi.HTSPlayer;
import telmenix.rmi.IHTSPlayer;
import telmenix.util.CSVLine;

/**
 * A compare command. Syntax: COMPARE {NUM, STR, BOOL} (VAR ["varName"]|VAL [val]) [{EQ,GRT,GEQ,LSS,LEQ,NEQ,TOL val2}]
 */
public class HTSCompare extends HTSCommand {
	final static String EQUALS = "EQ"; //$NON-NLS-1$
	final static String GREATER_THAN = "GRT"; //$NON-NLS-1$
	final static String GREATER_EQ = "GEQ"; //$NON-NLS-1$
	final static String LESS_THAN = "LSS"; //$NON-NLS-1$
	final static String LESS_EQ = "LEQ"; //$NON-NLS-1$
	final static String NOT_EQUAL = "NEQ"; //$NON-NLS-1$
	final static String TOLERATE = "TOL"; //$NON-NLS-1$

	/**
	 * Name of the variable read from the player at execution. It is parameter 0 and must be
	 * quoted.
	 */
	private String firstVarName;
	/**
	 * For VAR this holds the second variable name as a String. For VAL it holds a Float, String or
	 * Boolean literal, depending on varType.
	 */
	private Object secondParam;
	private String varType;
	private String modeVar;
	/**
	 * Stays null when no operator was given. execute treats null as EQ.
	 */
	private String modeComp;
	/**
	 * Set only for TOL. It is the half-width of the accepted range around the second value.
	 */
	private Float tolerance;

	/*
	 * Constructor	
	 */
	public HTSCompare(CSVLine line) throws ParseException {
		super(line);
		this.firstVarName = getParamUnquoted(0, Messages.getString("HTSCompare.0")); //$NON-NLS-1$

		/*
		 * get type of the later compared variables
		 */
		this.varType = getParam(1, Messages.getString("HTSCompare.1")); //$NON-NLS-1$

		if (!varType.equals("NUM") && !varType.equals("STR") && !varType.equals("BOOL")) { //$NON-NLS-1$
			throw new InvalidParamException(line, 1, varType, new String[] { "NUM", "STR", "BOOL" });
		}

		// Parameter layout: 0 variable name, 1 type, 2 VAR or VAL, 3 second operand, 4 optional
		// operator, 5 tolerance for TOL only.
		this.modeVar = getParam(2, Messages.getString("HTSCompare.2")); //$NON-NLS-1$

		/*
		 * case: user compares a VARIABLE with another saved VARIABLE
		 */
		if (this.modeVar.equals("VAR")) //$NON-NLS-1$
		{
			/*
			 * get second variable
			 */

			/*
			 * subcase: string and boolean variables can only be compared with the equality operator
			 */
			if (this.varType.equals("STR") || this.varType.equals("BOOL")) //$NON-NLS-1$
			{
				// STR and BOOL allow only equality, so exactly four parameters are accepted.
				this.secondParam = getParamUnquoted(3, Messages.getString("HTSCompare.3")); //$NON-NLS-1$
				assertParamSize(4);
			} //END: subcase
			/*
			 * subcase: numerical variables can be compared with equality, inequality and tolerance
			 */
			else if (this.varType.equals("NUM")) //$NON-NLS-1$
			{
				// The second operand stays a variable name here. Its numeric value is looked up in
				// execute.
				this.secondParam = getParamUnquoted(3, Messages.getString("HTSCompare.4"));

				/*
				 * get compare mode
				 */
				if (getParamSize() > 4) {
					// Reached only with more than four parameters. With exactly four, no operator
					// is stored and equality applies.
					this.modeComp = getParam(4, Messages.getString("HTSCompare.5")); //$NON-NLS-1$
					if (!this.modeComp.equals(EQUALS) && !this.modeComp.equals(GREATER_THAN) && !this.modeComp.equals(GREATER_EQ) && !this.modeComp.equals(LESS_THAN)
							&& !this.modeComp.equals(LESS_EQ) && !this.modeComp.equals(NOT_EQUAL) && !this.modeComp.equals(TOLERATE)) {
						throw new InvalidParamException(line, 4, modeComp, Messages.getString("HTSCompare.6") + EQUALS + ", " + GREATER_THAN + ", " + GREATER_EQ + ", " + LESS_THAN + ", " + LESS_EQ + ", " + NOT_EQUAL + Messages.getString("HTSCompare.12") + TOLERATE ); //$NON-NLS-1$
					}

					/*
					 * only the tolerance mode requires an additional argument
					 */
					if (this.modeComp.equals(TOLERATE)) {
						// TOL needs a sixth parameter. Every other operator allows exactly five.
						this.tolerance = getFloat(5, Messages.getString("HTSCompare.13")); //$NON-NLS-1$
						assertParamSize(6);
					} //END: tolerance mode requires an additional argument
					else
						assertParamSize(5);
				}
			} //END: subcase
			/*
			 * something went wrong...
			 */
			else {
				throw new InvalidParamException(line, 1, varType, new String[] { "STR", "NUM", "BOOL" });
			}
		}
		/*
		 * case: user compares a VARIABLE with some hardcoded VALUEs
		 */
		else if (this.modeVar.equals("VAL")) // equality, inequality or tolerance modus //$NON-NLS-1$
		{
			/*
			 * what type of hard-coded values will the variable be compared with?
			 */

			/*
			 * subcase: compare with a number
			 */
			if (this.varType.equals("NUM")) //$NON-NLS-1$
			{
				// Literal numbers are parsed to Float here, so execute can compare two Floats
				// directly.
				this.secondParam = getFloat(3, Messages.getString("HTSCompare.14")); //$NON-NLS-1$

				if (getParamSize() > 4) // get compare mode
				{
					this.modeComp = getParam(4, Messages.getString("HTSCompare.15")); //$NON-NLS-1$
					if (!this.modeComp.equals(EQUALS) && !this.modeComp.equals(GREATER_THAN) && !this.modeComp.equals(GREATER_EQ) && !this.modeComp.equals(LESS_THAN)
							&& !this.modeComp.equals(LESS_EQ) && !this.modeComp.equals(NOT_EQUAL) && !this.modeComp.equals(TOLERATE)) {
						throw new InvalidParamException(line, 4, modeComp, Messages.getString("HTSCompare.16") + EQUALS + ", " + GREATER_THAN + ", " + GREATER_EQ + ", " + LESS_THAN + ", " + LESS_EQ + ", " + NOT_EQUAL + Messages.getString("HTSCompare.22") + TOLERATE); //$NON-NLS-1$
					}

					/*
					 * only the tolerance mode requires an additional argument
					 */
					if (this.modeComp.equals(TOLERATE)) {
						this.tolerance = getFloat(5, Messages.getString("HTSCompare.23")); //$NON-NLS-1$
						assertParamSize(6);
						/*
						 * case: evaluating the begin and the end of the tolerance later
						 */
					} //END: tolerance mode requires an additional argument
					else
						assertParamSize(5);
				}
			} //END: subcase
			/*
			 * subcase: compare with a string
			 */
			else if (this.varType.equals("STR")) //$NON-NLS-1$
			{
				this.secondParam = getParamUnquoted(3, Messages.getString("HTSCompare.24")); //$NON-NLS-1$
				assertParamSize(4);
			} //END: subcase
			/*
			 * subcase: compare with a boolean
			 */
			else if (this.varType.equals("BOOL")) //$NON-NLS-1$
			{
				String second = getParam(3, Messages.getString("HTSCompare.25")); //$NON-NLS-1$

				// Only the exact unquoted tokens TRUE and FALSE are accepted.
				if (second.equals("TRUE")) this.secondParam = Boolean.TRUE; //$NON-NLS-1$
				else if (second.equals("FALSE")) this.secondParam = Boolean.FALSE; //$NON-NLS-1$
				else {
					throw new InvalidParamException(line, 3, second, new String[] { "TRUE", "FALSE" });
				}
				assertParamSize(4);
			}
			/*
			 * something went wrong...
			 */
			else {
				throw new InvalidParamException(line, 1, varType, new String[] { "STR", "NUM", "BOOL" });
			}
		}
		/*
		 * unknown variable mode
		 */
		else {
			throw new InvalidParamException(line, 2, modeVar, new String[] { "VAR", "VAL" });
		}
	}

	/*
	 * @see telmenix.model.hts.command.HTSCommand#execute(telmenix.rmi.IHTSPlayer)
	 */
	public void execute(IHTSPlayer player) throws ExecutionException {
		// execute needs getVar, so the player must be an HTSPlayer. Any other IHTSPlayer
		// implementation causes a ClassCastException.
		HTSPlayer testObject = (HTSPlayer) player;
		Object first = testObject.getVar(this.firstVarName);

		// An unset variable fails the command instead of being compared as null.
		if (first == null) throw new ExecutionException(this, Messages.getString("HTSCompare.26") + this.firstVarName); //$NON-NLS-1$

		Object second;

		if (modeVar.equals("VAR")) { //$NON-NLS-1$
			second = testObject.getVar((String) this.secondParam);
			if (second == null) throw new ExecutionException(this, Messages.getString("HTSCompare.27") + this.secondParam); //$NON-NLS-1$
		} else {
			second = this.secondParam;
		}

		// Runtime classes must match before any comparison, so a Float variable compared with a
		// STR literal fails here. The message maps Float to NUM, Boolean to BOOL and anything else
		// to STR.
		if (!first.getClass().equals(second.getClass()) || (varType.equals("NUM") && !(first instanceof Float))) { //$NON-NLS-1$
			String type1;
			if (first instanceof Float) type1 = "NUM"; //$NON-NLS-1$
			else {
				if (first instanceof Boolean) type1 = "BOOL"; //$NON-NLS-1$
				else
					type1 = "STR"; //$NON-NLS-1$
			}

			String type2;
			if (second instanceof Float) type2 = "NUM"; //$NON-NLS-1$
			else {
				if (second instanceof Boolean) type2 = "BOOL"; //$NON-NLS-1$
				else
					type2 = "STR"; //$NON-NLS-1$
			}
			throw new ExecutionException(this, Messages.getString("HTSCompare.28") + Messages.getString("HTSCompare.29") + type1 + Messages.getString("HTSCompare.30") + type2); //$NON-NLS-1$ //$NON-NLS-2$
		}

		if (this.varType.equals("BOOL")) { //$NON-NLS-1$
			if (!first.equals(second)) throw new ExecutionException(this, Messages.getString("HTSCompare.31") + Messages.getString("HTSCompare.32") + first //$NON-NLS-1$ //$NON-NLS-2$
					+ Messages.getString("HTSCompare.33") + second); //$NON-NLS-1$
		} else {
			if (this.varType.equals("STR")) { //$NON-NLS-1$
				if (!first.equals(second)) {
					throw new ExecutionException(this, Messages.getString("HTSCompare.34") + Messages.getString("HTSCompare.35") + first + Messages.getString("HTSCompare.36") + second); //$NON-NLS-1$ //$NON-NLS-2$
				}
			} else {
				// Float.compareTo returns exactly -1, 0 or 1, which the branches below test for.
				// NaN compares equal to itself and greater than every other value.
				int comp = ((Float) first).compareTo((Float) second);

				// A missing operator means equality.
				if ((this.modeComp == null || this.modeComp.equals(EQUALS))) {
					if (comp != 0) throw new ExecutionException(this, Messages.getString("HTSCompare.37") + Messages.getString("HTSCompare.38") + first //$NON-NLS-1$ //$NON-NLS-2$
							+ Messages.getString("HTSCompare.39") + second); //$NON-NLS-1$
				} //END: case: equals
				else if (this.modeComp.equals(GREATER_THAN)) {
					if (comp != 1) throw new ExecutionException(this, Messages.getString("HTSCompare.40") + Messages.getString("HTSCompare.41") + first //$NON-NLS-1$ //$NON-NLS-2$
							+ Messages.getString("HTSCompare.42") + second); //$NON-NLS-1$
				} //END: case: greater than
				else if (this.modeComp.equals(GREATER_EQ)) {
					if (comp == -1) throw new ExecutionException(this, Messages.getString("HTSCompare.43") + Messages.getString("HTSCompare.44") + first.toString() //$NON-NLS-1$ //$NON-NLS-2$
							+ Messages.getString("HTSCompare.45") + second.toString()); //$NON-NLS-1$
				} //END: case: greater or equals
				else if (this.modeComp.equals(LESS_THAN)) {
					if (comp != -1) throw new ExecutionException(this, Messages.getString("HTSCompare.46") + Messages.getString("HTSCompare.47") + first.toString() //$NON-NLS-1$ //$NON-NLS-2$
							+ Messages.getString("HTSCompare.48") + second.toString()); //$NON-NLS-1$
				} //END: case: less than
				else if (this.modeComp.equals(LESS_EQ)) {
					if (comp == 1) throw new ExecutionException(this, Messages.getString("HTSCompare.49") + Messages.getString("HTSCompare.50") + first.toString() //$NON-NLS-1$ //$NON-NLS-2$
							+ Messages.getString("HTSCompare.51") + second.toString()); //$NON-NLS-1$
				} //END: case: less or equals
				else if (this.modeComp.equals(NOT_EQUAL)) {
					if (comp == 0) throw new ExecutionException(this, Messages.getString("HTSCompare.52") + Messages.getString("HTSCompare.53") + first.toString() //$NON-NLS-1$ //$NON-NLS-2$
							+ Messages.getString("HTSCompare.54") + second.toString()); //$NON-NLS-1$
				} //END: case: not equals
				else if (this.modeComp.equals(TOLERATE)) {
					// The range is inclusive. Second value 10 with tolerance 0.5 gives [9.5,
					// 10.5], so 9.5 and 10.5 pass and 10.6 fails. A negative tolerance puts begin
					// above end, so every value fails.
					Float begin = new Float(((Float) second).floatValue() - this.tolerance.floatValue());
					Float end = new Float(((Float) second).floatValue() + this.tolerance.floatValue());
					Float isValue = (Float) first;
					// value is less than the tolerated begin or
					// more than the tolerated end
					if ((isValue.compareTo(begin) == -1) || (isValue.compareTo(end) == 1)) {
						throw new ExecutionException(
								this,
								Messages.getString("HTSCompare.55") + Messages.getString("HTSCompare.56") + second.toString() + Messages.getString("HTSCompare.57") + this.tolerance.toString() + Messages.getString("HTSCompare.58") + isValue.toString() //$NON-NLS-1$ //$NON-NLS-2$
						);
					}
				} //END: case: tolerant
			}
		}
	}

	/*
	 * @see telmenix.model.hts.command.HTSCommand#clone()
	 */
	public Object clone() {
		try {
			// Re-parses a copy of the line and returns null if it no longer parses.
			return new HTSCompare((CSVLine) line.clone());
		} catch (ParseException e) {}
		return null;
	}
}
