/*
 * A JFace dialog that lets the user pick a script command type from a read-only combo, fill in
 * that type's parameters, and turns the result into an HTSCommand. Picking a name in the combo
 * creates the matching CommandSection on first use inside a StackLayout and makes it the visible
 * top control. The Add button takes that top section, checks it, puts the command name in front of
 * its parameters and parses the resulting CSVLine. The constructor used sets the mode: add mode
 * shows a PositionWidget for the insertion point, while edit mode preselects the existing
 * command's key and loads its parameters. Once open returns ID_ADD, callers read getCommand and,
 * in add mode, getPosition.
 */
package telmenix.dialog.addcmd;

import telmenix.Messages;
import telmenix.app.TelmeNixApp;
import telmenix.dialog.PositionWidget;
import telmenix.dialog.addcmd.action.ActionSection;
import telmenix.dialog.addcmd.test.CompareSection;
import telmenix.dialog.addcmd.test.TestSection;
import telmenix.exception.ParseException;
import telmenix.gui.BaseLabelProvider;
import telmenix.model.hts.command.HTSCommand;
import telmenix.model.hts.command.InvalidCommand;
import telmenix.model.hts.parser.HTSParser;
import telmenix.model.script.HTSScript;
import telmenix.util.CSVLine;

import java.util.Vector;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

/**
 * Permet de creer une nouvelle commande.
 */
public class AddCmdDlg extends Dialog {
	/**
	 * Return codes of open, set by addPressed and cancelPressed; the values 0 and 1 are the same
	 * as JFace's standard OK and Cancel button ids.
	 */
	public static final int ID_ADD= 0;
	public static final int ID_CANCEL= 1;
	
	/**
	 * Only used to build the shell title in configureShell.
	 */
	private HTSScript script;
	private ComboViewer cmdCV;
	/**
	 * Combo input. Each entry needs a branch in both the label provider and the selection
	 * listener, or it shows an empty label and no parameter panel. In edit mode the command's key
	 * must be one of these strings.
	 */
	private String[] commands= new String[] {
			"ACTION",
			"CLEANUP",
			"COMMENT",
			"COMPARE",
			"COPY",
			"DELETE",
			"ENDLOOP",
			"ENDWHILE",
			"EXISTS",
			"LAUNCH",
			"LOOP",
			"MESSAGE",
			"QUESTION",
			"READ",
			"START",
			"TEST",
			"WAIT",
			"WINDOWEXISTS",
			"WHILE"
		};
	/**
	 * Parent of every section created so far; they all stay as children, and the StackLayout shows
	 * only its topControl.
	 */
	private Composite parametersArea;
	private StackLayout parametersStack;
	
	/**
	 * Each section field stays null until its command is first selected, then is reused, so values
	 * typed into a panel remain when the user switches to another command and back.
	 */
	private CommandSection actionSection;
	private CommandSection readSection;
	private CommandSection testSection;
	private CommandSection startSection;
	private CommandSection loopSection;
	private CommandSection endloopSection;
	private CommandSection waitSection;
	private CommandSection questionSection;
	private CommandSection launchSection;
	private CommandSection cleanupSection;
	private CommandSection copySection;
	private CommandSection deleteSection;
	private CommandSection existsSection;
	private CommandSection windowExistsSection;
	private CommandSection compareSection;
	private CommandSection messageSection;
	private CommandSection commentSection;
	/**
	 * WHILE gets its own CompareSection instance, separate from compareSection, so the two panels
	 * keep separate values.
	 */
	private CommandSection whileSection;
	private CommandSection endwhileSection;
	
	/**
	 * Set only by the constructor; it picks the title text and whether createDialogArea builds a
	 * PositionWidget or loads the edited command.
	 */
	private boolean isEdit;
	/**
	 * In edit mode this starts as the command being edited; addPressed replaces it with the parsed
	 * result. After a cancel it keeps its starting value, which is null in add mode.
	 */
	private HTSCommand cmd;

	/**
	 * Passed to the PositionWidget; both stay -1 in edit mode, where no PositionWidget is built.
	 */
	private int currentPos;
	private int maxPos;
	
	/**
	 * Exists only in add mode, so getPosition can be used only by an add dialog.
	 */
	private PositionWidget posWidget;

	/**
	 * Creer un dialogue pour ajouter une commande dans un script.
	 * @param parent shell parent du dialogue
	 * @param script script courant
	 * @param maxPos nombre de commandes actuellement dans le script
	 * @param currentPos position courante du curseur dans le script
	 */
	public AddCmdDlg(Shell parent, HTSScript script, int maxPos, int currentPos) {
		// Add mode: cmd stays null until Add is pressed.
		super(parent);
		this.isEdit= false;
		this.script= script;
		this.currentPos= currentPos;
		this.maxPos= maxPos;
	}

	/**
	 * Creer un dialogue pour editer une commande d&eacute;j&agrave; existante.
	 * @param parent shell parent du dialogue
	 * @param script script courant d&eacute;finissant la commande
	 * @param toEdit commande &agrave; &eacute;diter
	 */
	public AddCmdDlg(Shell parent, HTSScript script, HTSCommand toEdit) {
		// Edit mode: the positions are -1 because the command keeps its place and no position can
		// be chosen.
		super(parent);
		this.isEdit= true;
		this.script= script;
		this.currentPos= -1;
		this.maxPos= -1;
		this.cmd= toEdit;
	}

	/**
	 * Add is the default button (last argument true), so Enter triggers it.
	 */
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(
				parent,
				ID_ADD,
				Messages.getString("AddCmdDlg.0"),//$NON-NLS-1$
				true);
		createButton(
				parent,
				ID_CANCEL,
				Messages.getString("AddCmdDlg.1"),//$NON-NLS-1$
				false);
	}

	/**
	 * Replaces the Dialog's own button dispatch with these two ids; any other id is ignored.
	 */
	protected void buttonPressed(int buttonId) {
		switch(buttonId) {
		case ID_ADD: addPressed(); break;
		case ID_CANCEL: cancelPressed(); break;
		}
	}

	protected void addPressed() {
		// topControl is null until a command has been chosen in the combo.
		CommandSection section= (CommandSection) parametersStack.topControl;
		if(section== null) {
			MessageDialog.openError(
					null,
					Messages.getString("AddCmdDlg.2"),//$NON-NLS-1$
					Messages.getString("AddCmdDlg.3"));//$NON-NLS-1$
			return;
		}
		// A failed check returns without closing, so the dialog stays open for corrections.
		if(!section.checkIntegrity())
			return;
		// Example: choosing WAIT with section parameters ["5"] builds the vector ["WAIT", "5"], a
		// CSV line whose first field is the command key.
		String commandName= (String)
			((StructuredSelection) cmdCV.getSelection()).getFirstElement();
		Vector parameters= new Vector();
		parameters.add(commandName);
		parameters.addAll(section.getCommandParameters());

		try {
			// Parsing uses the resolver of the application's current test object, taken from the
			// TelmeNixApp singleton.
			cmd= HTSParser.getCommandFromLine(
					new CSVLine(parameters),
					TelmeNixApp.getInstance().getInput().getTestObject().getResolver());
		} catch(ParseException e) {
			// On a parse error the failure is wrapped in an InvalidCommand, so the caller still
			// gets a command. If that constructor also throws, cmd keeps its previous value.
			try {
				cmd= new InvalidCommand(e);
			} catch (ParseException e1) {
				// don't do anything
			}
		}
		// ID_ADD is returned even when cmd holds an InvalidCommand.
		setReturnCode(ID_ADD);
		close();
	}

	protected void cancelPressed() {
		setReturnCode(ID_CANCEL);
		close();
	}
	
	
	protected void configureShell(Shell shell) {
		// The title wraps the script name between two localized fragments, with one pair of keys
		// for edit and another for add.
		shell.setText(isEdit ?
				Messages.getString("AddCmdDlg.4")+ script.getName()+ Messages.getString("AddCmdDlg.5") ://$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				Messages.getString("AddCmdDlg.6")+ script.getName()+ Messages.getString("AddCmdDlg.7")//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				);
		shell.setSize(640, 640);
		super.configureShell(shell);		
	}
	
	
	/**
	 * Order matters: the combo and its listener must exist before parametersStack, and initOrigCmd
	 * must run after both, because its combo selection writes into the stack.
	 */
	protected Control createDialogArea(Composite parent) {
		Composite dlgArea= new Composite(parent, SWT.NONE);
		dlgArea.setLayoutData(new GridData(GridData.FILL_BOTH));
		GridLayout gl= new GridLayout(1, false);
		gl.verticalSpacing= 15;
		gl.marginHeight= 15;
		gl.marginWidth= 15;
		dlgArea.setLayout(gl);
		
		//création de la combo des commandes
		createCommandCombo(dlgArea);
		//création de la zone de paramètres
		parametersArea= new Composite(dlgArea, SWT.NONE);
		parametersArea.setLayoutData(new GridData(GridData.FILL_BOTH));
		parametersStack= new StackLayout();
		parametersStack.marginHeight= parametersStack.marginWidth= 0;
		parametersArea.setLayout(parametersStack);
		
		// Add mode lets the user pick where to insert among maxPos commands, starting at
		// currentPos.
		if(!isEdit) {
			posWidget= new PositionWidget(dlgArea, maxPos, currentPos);
			posWidget.getContent().setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		} else {
			// Only in edit mode, and only now that the combo and the stack both exist.
			initOrigCmd();
		}
		
		applyDialogFont(dlgArea);
		return dlgArea;
	}
	
	/**
	 * Création et initialisation des widgets sur la ligne de la combo des commandes.
	 * @param area conteneur des widgets
	 */
	private void createCommandCombo(Composite area) {
		Composite comboArea= new Composite(area, SWT.NONE);
		comboArea.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		GridLayout gl= new GridLayout(2, false);
		gl.marginHeight= 20;
		comboArea.setLayout(gl);
		// Paints a horizontal gradient across the combo row, from the bluish colour at the left to
		// white at the right.
		comboArea.addListener(SWT.Paint, new Listener() {
			public void handleEvent(Event e) {
				// Paint events can still arrive while the widget is being disposed; drawing then
				// would fail.
				if(e.widget.isDisposed())
					return;
				// Only width and height are used; the gradient is drawn from the composite's own
				// origin (0,0).
				Rectangle bounds= ((Composite)e.widget).getBounds();
				GC gc= e.gc;
				gc.setForeground(TelmeNixApp.getInstance().getColor(new RGB(152, 170, 203)));
				gc.setBackground(e.display.getSystemColor(SWT.COLOR_WHITE));
				gc.fillGradientRectangle(0, 0, bounds.width, bounds.height, false);
			}
		});
		
		Label lbl= new Label(comboArea, SWT.NONE);
		// Same colour as the gradient's left edge, so the label blends into the painted
		// background.
		lbl.setBackground(TelmeNixApp.getInstance().getColor(new RGB(152, 170, 203)));
		lbl.setText(Messages.getString("AddCmdDlg.8"));//$NON-NLS-1$
		
		// READ_ONLY means only the strings in commands can be selected.
		cmdCV= new ComboViewer(comboArea, SWT.READ_ONLY);
		cmdCV.getCombo().setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// Shows each key followed by its localized description, for example "LOOP" plus the text
		// of AddCmdDlg.18; an unknown element gets an empty label.
		cmdCV.setLabelProvider(new BaseLabelProvider() {
			public String getText(Object element) {
				if(element.equals("ACTION"))//$NON-NLS-1$
					return element + Messages.getString("AddCmdDlg.9");//$NON-NLS-1$
				else if(element.equals("CLEANUP"))//$NON-NLS-1$
					return element + Messages.getString("AddCmdDlg.10");//$NON-NLS-1$
				else if(element.equals("COMMENT"))//$NON-NLS-1$
					return element + Messages.getString("AddCmdDlg.11");//$NON-NLS-1$
				else if(element.equals("COMPARE"))//$NON-NLS-1$
					return element + Messages.getString("AddCmdDlg.12");//$NON-NLS-1$
				else if(element.equals("COPY"))//$NON-NLS-1$
					return element + Messages.getString("AddCmdDlg.13");//$NON-NLS-1$
				else if(element.equals("DELETE"))//$NON-NLS-1$
					return element + Messages.getString("AddCmdDlg.14");//$NON-NLS-1$
				else if(element.equals("ENDLOOP"))//$NON-NLS-1$
					return element + Messages.getString("AddCmdDlg.15");//$NON-NLS-1$
				else if(element.equals("EXISTS"))//$NON-NLS-1$
					return element + Messages.getString("AddCmdDlg.16");//$NON-NLS-1$
				else if(element.equals("LAUNCH"))//$NON-NLS-1$
					return element + Messages.getString("AddCmdDlg.17");//$NON-NLS-1$
				else if(element.equals("LOOP"))//$NON-NLS-1$
					return element + Messages.getString("AddCmdDlg.18");//$NON-NLS-1$
				else if(element.equals("MESSAGE"))//$NON-NLS-1$
					return element + Messages.getString("AddCmdDlg.19");//$NON-NLS-1$
				else if(element.equals("QUESTION"))//$NON-NLS-1$
					return element + Messages.getString("AddCmdDlg.20");//$NON-NLS-1$
				else if(element.equals("READ"))//$NON-NLS-1$
					return element + Messages.getString("AddCmdDlg.21");//$NON-NLS-1$
				else if(element.equals("START"))//$NON-NLS-1$
					return element + Messages.getString("AddCmdDlg.22");//$NON-NLS-1$
				else if(element.equals("TEST"))//$NON-NLS-1$
					return element + Messages.getString("AddCmdDlg.23");//$NON-NLS-1$
				else if(element.equals("WAIT"))//$NON-NLS-1$
					return element + Messages.getString("AddCmdDlg.24");//$NON-NLS-1$
				else if(element.equals("WINDOWEXISTS"))//$NON-NLS-1$
					return element + Messages.getString("AddCmdDlg.25");//$NON-NLS-1$
				else if(element.equals("WHILE"))//$NON-NLS-1$
					return element + Messages.getString("AddCmdDlg.26");//$NON-NLS-1$
				else if(element.equals("ENDWHILE"))//$NON-NLS-1$
					return element + Messages.getString("AddCmdDlg.27");//$NON-NLS-1$
				else
					return "";//$NON-NLS-1$
			}
		});
		cmdCV.setContentProvider(new ArrayContentProvider());
		// Switches the parameter panel to the chosen command; it runs on user choices and also on
		// the programmatic selection in initOrigCmd.
		cmdCV.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent e) {
				StructuredSelection ssel= (StructuredSelection) e.getSelection();
				Object element= ssel.getFirstElement();
				// An empty selection has no first element; the current panel is left as it is.
				if(element== null)
					return;
				else if(element.equals("ACTION")) {//$NON-NLS-1$
					// Created on the first selection only; later selections just bring the
					// existing panel to the top.
					if(actionSection== null) {
						actionSection= new ActionSection(parametersArea);
						actionSection.setLayoutData(new GridData(GridData.FILL_BOTH));
					}
					parametersStack.topControl= actionSection;
					// StackLayout shows the new topControl only after the parent is laid out
					// again.
					parametersArea.layout();
				} else if(element.equals("READ")) {//$NON-NLS-1$
					if(readSection== null) {
						readSection= new ReadSection(parametersArea);
						readSection.setLayoutData(new GridData(GridData.FILL_BOTH));
					}
					parametersStack.topControl= readSection;
					parametersArea.layout();
				} else if(element.equals("TEST")) {//$NON-NLS-1$
					if(testSection== null) {
						testSection= new TestSection(parametersArea);
						testSection.setLayoutData(new GridData(GridData.FILL_BOTH));
					}
					parametersStack.topControl= testSection;
					parametersArea.layout();
				} else if(element.equals("START")) {//$NON-NLS-1$
					if(startSection== null) {
						startSection= new StartSection(parametersArea);
						startSection.setLayoutData(new GridData(GridData.FILL_BOTH));
					}
					parametersStack.topControl= startSection;
					parametersArea.layout();
				} else if(element.equals("LOOP")) {//$NON-NLS-1$
					if(loopSection== null) {
						loopSection= new LoopSection(parametersArea);
						loopSection.setLayoutData(new GridData(GridData.FILL_BOTH));
					}
					parametersStack.topControl= loopSection;
					parametersArea.layout();
				} else if(element.equals("ENDLOOP")) {//$NON-NLS-1$
					if(endloopSection== null) {
						// ENDLOOP takes no parameters, so it gets an EmptySpecificationWidget;
						// ENDWHILE below does the same.
						endloopSection= new EmptySpecificationWidget(parametersArea);
						endloopSection.setLayoutData(new GridData(GridData.FILL_BOTH));
					}
					parametersStack.topControl= endloopSection;
					parametersArea.layout();
				} else if(element.equals("WAIT")) {//$NON-NLS-1$
					if(waitSection== null) {
						waitSection= new WaitSection(parametersArea);
						waitSection.setLayoutData(new GridData(GridData.FILL_BOTH));
					}
					parametersStack.topControl= waitSection;
					parametersArea.layout();
				} else if(element.equals("QUESTION")) {//$NON-NLS-1$
					if(questionSection== null) {
						questionSection= new QuestionSection(parametersArea);
						questionSection.setLayoutData(new GridData(GridData.FILL_BOTH));
					}
					parametersStack.topControl= questionSection;
					parametersArea.layout();
				} else if(element.equals("CLEANUP")) {//$NON-NLS-1$
					if(cleanupSection== null) {
						cleanupSection= new CleanupSection(parametersArea);
						cleanupSection.setLayoutData(new GridData(GridData.FILL_BOTH));
					}
					parametersStack.topControl= cleanupSection;
					parametersArea.layout();
				} else if(element.equals("LAUNCH")) {//$NON-NLS-1$
					if(launchSection== null) {
						launchSection= new LaunchSection(parametersArea);
						launchSection.setLayoutData(new GridData(GridData.FILL_BOTH));
					}
					parametersStack.topControl= launchSection;
					parametersArea.layout();
				} else if(element.equals("COPY")) {//$NON-NLS-1$
					if(copySection== null) {
						copySection= new CopySection(parametersArea);
						copySection.setLayoutData(new GridData(GridData.FILL_BOTH));
					}
					parametersStack.topControl= copySection;
					parametersArea.layout();
				} else if(element.equals("DELETE")) {//$NON-NLS-1$
					if(deleteSection== null) {
						deleteSection= new DeleteSection(parametersArea);
						deleteSection.setLayoutData(new GridData(GridData.FILL_BOTH));
					}
					parametersStack.topControl= deleteSection;
					parametersArea.layout();
				} else if(element.equals("EXISTS")) {//$NON-NLS-1$
					if(existsSection== null) {
						existsSection= new ExistsSection(parametersArea);
						existsSection.setLayoutData(new GridData(GridData.FILL_BOTH));
					}
					parametersStack.topControl= existsSection;
					parametersArea.layout();
				} else if(element.equals("WINDOWEXISTS")) {//$NON-NLS-1$
					if(windowExistsSection== null) {
						windowExistsSection= new WindowExistsSection(parametersArea);
						windowExistsSection.setLayoutData(new GridData(GridData.FILL_BOTH));
					}
					parametersStack.topControl= windowExistsSection;
					parametersArea.layout();
				} else if(element.equals("COMPARE")) {//$NON-NLS-1$
					if(compareSection== null) {
						compareSection= new CompareSection(parametersArea);
						compareSection.setLayoutData(new GridData(GridData.FILL_BOTH));
					}
					parametersStack.topControl= compareSection;
					parametersArea.layout();
				} else if(element.equals("MESSAGE")) {//$NON-NLS-1$
					if(messageSection== null) {
						messageSection= new MessageSection(parametersArea);
						messageSection.setLayoutData(new GridData(GridData.FILL_BOTH));
					}
					parametersStack.topControl= messageSection;
					parametersArea.layout();
				} else if(element.equals("COMMENT")) {//$NON-NLS-1$
					if(commentSection== null) {
						commentSection= new CommentSection(parametersArea);
						commentSection.setLayoutData(new GridData(GridData.FILL_BOTH));
					}
					parametersStack.topControl= commentSection;
					parametersArea.layout();
				} else if(element.equals("WHILE")) {//$NON-NLS-1$
					if(whileSection== null) {
						// WHILE reuses the comparison panel class, since its parameters are
						// entered the same way as COMPARE's.
						whileSection= new CompareSection(parametersArea);
						whileSection.setLayoutData(new GridData(GridData.FILL_BOTH));
					}
					parametersStack.topControl= whileSection;
					parametersArea.layout();
				} else if(element.equals("ENDWHILE")) {//$NON-NLS-1$
					if(endwhileSection== null) {
						endwhileSection= new EmptySpecificationWidget(parametersArea);
						endwhileSection.setLayoutData(new GridData(GridData.FILL_BOTH));
					}
					parametersStack.topControl= endwhileSection;
					parametersArea.layout();
				}
			}
		});
		// Set last, after the providers and listener are attached. Nothing is selected yet, so no
		// panel shows until a choice is made.
		cmdCV.setInput(commands);
	}
	
	/**
	 * Affichage des donnees de la commande a editer.
	 */
	private void initOrigCmd() {
		// setSelection notifies the listener at once. For example, the key "LOOP" creates
		// loopSection and makes it topControl, so the next line gets that section.
		cmdCV.setSelection(new StructuredSelection(cmd.getCommandKey()));
		CommandSection section= (CommandSection) parametersStack.topControl;
		// Fills the panel with the edited command's current parameters.
		section.setOrigParameters(cmd.getParameters());		
	}
	
	/**
	 * Cette methode est appelee apres l'appui du bouton
	 * ajouter pour recuperer la commande creee.
	 * @return commande creee après l'appui du bouton ajouter
	 */
	public HTSCommand getCommand() {
		// Null when an add dialog was cancelled; in edit mode it is the new command after Add, or
		// the original one after Cancel.
		return cmd;
	}
	
	public int getPosition() {
		// Delegates to the PositionWidget, so this works only for a dialog built in add mode.
		return posWidget.getPosition();
	}
}
