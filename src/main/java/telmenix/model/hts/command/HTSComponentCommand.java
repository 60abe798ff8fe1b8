package telmenix.model.hts.command;

import telmenix.Messages;
import telmenix.app.TelmeNixApp;
import telmenix.app.Project;
import telmenix.app.TestObject;
import telmenix.component.ComponentId;
import telmenix.component.ComponentResolver;
import telmenix.component.CustomComponentResolver;
import telmenix.component.MComponent;
import telmenix.exception.ComponentException;
import telmenix.exception.IntegrityException;
import telmenix.exception.InvalidParamException;
import telmenix.exception.ParseException;
import telmenix.model.hts.parser.HTSParser;
import telmenix.model.script.HTSScript;
import telmenix.util.CSVLine;
import telmenix.util.CSVParser;
import telmenix.util.WindowMonitor;

import java.util.Vector;

/**
 * Abstract class for all component commands. Syntax:
 * 
 * <code>
 * COMMAND ("title"|MAIN) TYPE "name" [type specific parameters]
 * </code>
 * 
 * For the type WINDOW the name has to repeat the title.
 */
public abstract class HTSComponentCommand extends HTSCommand {
	protected static final int SUBITEM_PATH_OBLIGED = 0;
	protected static final int SUBITEM_PATH_VOLUNTARY = 1;
	protected static final int SUBITEM_PATH_FORBIDDEN = 2;
	/**
	 * Holds either the bare token MAIN or the window title with its quotes removed.
	 */
	private String dummyTitle;
	private String typeName;
	/**
	 * For WINDOW this repeats the title. For other types it is the unquoted third parameter.
	 */
	private String controlName;

	/**
	 * Supplies the accepted type names and decides which types count as custom.
	 */
	private ComponentResolver resolver;

	/**
	 * Constructor
	 * @param line The HTS line this object should represent.
	 * @param resolver The resolver that resolves types.
	 */
	public HTSComponentCommand(CSVLine line, ComponentResolver resolver) throws ParseException {
		super(line);
		this.resolver = resolver;
		this.dummyTitle = getParam(0, Messages.getString("HTSComponentCommand.0")); // Windowtitel //$NON-NLS-1$
		// The title must be quoted or be the bare token MAIN. A quoted "MAIN" is stripped to MAIN
		// and from then on is handled exactly like the bare token.
		if (CSVParser.isQuoted(dummyTitle))
			dummyTitle = HTSParser.stripQuotes(dummyTitle);
		else if (!dummyTitle.equals("MAIN")) //$NON-NLS-1$
			throw new InvalidParamException(line, 0, dummyTitle, "MAIN" + Messages.getString("HTSComponentCommand.1") //$NON-NLS-1$ //$NON-NLS-2$
			);
		this.typeName = getParam(1, Messages.getString("HTSComponentCommand.2")); //$NON-NLS-1$
		// The type is checked before the name is read, so an unsupported type is reported even
		// when later parameters are missing.
		if (!resolver.isSupportedType(this.typeName)) throw new InvalidParamException(line, 1, this.typeName, resolver.getTypeNames());

		if (typeName.equals("WINDOW")) // Der Controltitel ist doppelt... //$NON-NLS-1$
		{
			// For WINDOW the raw texts are compared with quotes included, so the name must be
			// written exactly as the title.
			if (!getParam(2, Messages.getString("HTSComponentCommand.3")).equals(getParam(0, Messages.getString("HTSComponentCommand.4")))) //$NON-NLS-1$ //$NON-NLS-2$
				throw new InvalidParamException(line, 2, getParam(2, Messages.getString("HTSComponentCommand.5")), getParam(0, Messages.getString("HTSComponentCommand.6")) //$NON-NLS-1$ //$NON-NLS-2$
				);
			this.controlName = this.dummyTitle;
		} else
			this.controlName = getParamUnquoted(2, Messages.getString("HTSComponentCommand.7")); //$NON-NLS-1$

		// The custom check comes first, so a type the custom resolver reports as custom goes to
		// parseCustomCommand even if it has a built-in name. A supported type with no branch here
		// still ends in the final InvalidParamException. The parse methods run inside this
		// constructor, before any subclass field initializers.
		if (resolver instanceof CustomComponentResolver && ((CustomComponentResolver) resolver).isCustomType(typeName))
			parseCustomCommand();
		else if (typeName.equals("BUTTON")) //$NON-NLS-1$ 
			parseButtonCommand();
		else if (typeName.equals("CHECKBOX")) //$NON-NLS-1$
			parseCheckboxCommand();
		else if (typeName.equals("COMBOBOX")) //$NON-NLS-1$
			parseComboboxCommand();
		else if (typeName.equals("COMPONENT")) //$NON-NLS-1$
			parseComponentCommand();
		else if (typeName.equals("EDITBOX")) //$NON-NLS-1$
			parseEditboxCommand();
		else if (typeName.equals("SPINNER")) //$NON-NLS-1$
			parseSpinnerCommand();
		else if (typeName.equals("LABEL")) //$NON-NLS-1$
			parseLabelCommand();
		else if (typeName.equals("LIST")) //$NON-NLS-1$
			parseListCommand();
		else if (typeName.equals("MENU")) //$NON-NLS-1$
			parseMenuCommand();
		else if (typeName.equals("RADIOBUTTON")) //$NON-NLS-1$
			parseRadiobuttonCommand();
		else if (typeName.equals("TABFOLDER")) //$NON-NLS-1$
			parseTabfolderCommand();
		else if (typeName.equals("TABLE")) //$NON-NLS-1$
			parseTableCommand();
		else if (typeName.equals("TREE")) //$NON-NLS-1$
			parseTreeCommand();
		else if (typeName.equals("WINDOW")) //$NON-NLS-1$
			parseWindowCommand();
		else
			throw new InvalidParamException(line, 1, typeName, resolver.getTypeNames());
	}

	/**
	 * Performs further parsing for a custom component.
	 * @throws ParseException If a parameter is missing or invalid.
	 */
	protected abstract void parseCustomCommand() throws ParseException;

	/**
	 * Performs button specific parsing.
	 * @throws ParseException If a parameter is missing or invalid.
	 */
	protected abstract void parseButtonCommand() throws ParseException;

	/**
	 * Performs checkbox specific parsing.
	 * @throws ParseException If a parameter is missing or invalid.
	 */
	protected abstract void parseCheckboxCommand() throws ParseException;

	/**
	 * Performs component specific parsing.
	 * @throws ParseException If a parameter is missing or invalid.
	 */
	protected abstract void parseComponentCommand() throws ParseException;

	/**
	 * Performs combobox specific parsing.
	 * @throws ParseException If a parameter is missing or invalid.
	 */
	protected abstract void parseComboboxCommand() throws ParseException;

	/**
	 * Performs editbox specific parsing.
	 * @throws ParseException If a parameter is missing or invalid.
	 */
	protected abstract void parseEditboxCommand() throws ParseException;

	/**
	 * Performs spinner specific parsing.
	 * @throws ParseException If a parameter is missing or invalid.
	 */
	protected abstract void parseSpinnerCommand() throws ParseException;

	/**
	 * Performs label specific parsing.
	 * @throws ParseException If a parameter is missing or invalid.
	 */
	protected abstract void parseLabelCommand() throws ParseException;

	/**
	 * Performs list specific parsing.
	 * @throws ParseException If a parameter is missing or invalid.
	 */
	protected abstract void parseListCommand() throws ParseException;

	/**
	 * Performs menu specific parsing.
	 * @throws ParseException If a parameter is missing or invalid.
	 */
	protected abstract void parseMenuCommand() throws ParseException;

	/**
	 * Performs radiobutton specific parsing.
	 * @throws ParseException If a parameter is missing or invalid.
	 */
	protected abstract void parseRadiobuttonCommand() throws ParseException;

	/**
	 * Performs tabfolder specific parsing.
	 * @throws ParseException If a parameter is missing or invalid.
	 */
	protected abstract void parseTabfolderCommand() throws ParseException;

	/**
	 * Performs table specific parsing.
	 * @throws ParseException If a parameter is missing or invalid.
	 */
	protected abstract void parseTableCommand() throws ParseException;

	/**
	 * Performs tree specific parsing.
	 * @throws ParseException If a parameter is missing or invalid.
	 */
	protected abstract void parseTreeCommand() throws ParseException;

	/**
	 * Performs window specific parsing.
	 * @throws ParseException If a parameter is missing or invalid.
	 */
	protected abstract void parseWindowCommand() throws ParseException;

	/**
	 * @return The component resolver that resolves types.
	 */
	public ComponentResolver getResolver() {
		return resolver;
	}

	protected ComponentId getComponentId(TestObject testee) {
		String realTitle;
		// MAIN is resolved to the test object's main window title only here, at execution time.
		if (dummyTitle.equals("MAIN")) //$NON-NLS-1$
			realTitle = testee.getMainWindow();
		else
			realTitle = HTSParser.stripQuotes(dummyTitle);
		// For WINDOW the component name is the resolved title. A WINDOW on MAIN therefore gets the
		// real main window title as its name as well.
		return new ComponentId(typeName.equals("WINDOW") ? realTitle : this.controlName, this.typeName, realTitle); //$NON-NLS-1$
	}

	public ComponentId getComponentId() {
		// Unlike the overload above, MAIN stays unresolved. checkIntegrity looks up this id in the
		// URF file.
		return new ComponentId(controlName, typeName, dummyTitle);
	}

	/**
	 * Builds a new line with key, window, type and name, then re-parses it. The new id must pass
	 * the same validation as a hand-written line, and names equal to MAIN are written bare, all
	 * others quoted.
	 */
	public HTSComponentCommand replaceId(ComponentId newId) throws ParseException {
		Vector newParams = new Vector();
		newParams.add(getCommandKey());
		if (newId.getWindowName().equals("MAIN")) //$NON-NLS-1$
			newParams.add(newId.getWindowName());
		else
			newParams.add('"' + newId.getWindowName() + '"');
		newParams.add(newId.getClassName());
		if (newId.getName().equals("MAIN")) //$NON-NLS-1$
			newParams.add(newId.getName());
		else
			newParams.add('"' + newId.getName() + '"');
		// Parameters 0 to 2 are replaced by the new id. The rest are copied raw, keeping their
		// quotes.
		for (int i = 3; i < this.getParamSize(); i++)
			newParams.add(getParam(i, Messages.getString("HTSComponentCommand.8"))); //$NON-NLS-1$
		// Parsed with the resolver of the application's current test object, not with this
		// command's resolver.
		return (HTSComponentCommand) HTSParser.getCommandFromLine(new CSVLine(newParams), TelmeNixApp.getInstance().getInput().getTestObject().getResolver());
	}

	/**
	 * Returns the MComponent with the given id from the window monitor.
	 */
	public MComponent getMComponent(ComponentId id) throws ComponentException {
		return WindowMonitor.getInstance().getMComponent(id);
	}

	/*
	 * @see telmenix.model.hts.command.HTSCommand#checkIntegrity(telmenix.app.Project, telmenix.model.script.HTSScript)
	 */
	public void checkIntegrity(Project project, HTSScript script) throws IntegrityException {
		// A stored error is reported before the URF lookup.
		super.checkIntegrity(project, script);
		ComponentId id = getComponentId();
		// The lookup uses the unresolved id, with MAIN kept literally.
		if (!project.getURFFile().containsId(id)) throw new IntegrityException(this, id);
	}
}
