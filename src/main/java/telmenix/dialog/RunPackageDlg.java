package telmenix.dialog;

import telmenix.Messages;
import telmenix.app.TelmeNixApp;
import telmenix.app.UserPreferences;
import telmenix.gui.BalloonWindow;
import telmenix.gui.SWTToolkit;
import telmenix.gui.TableResizeListener;
import telmenix.listener.PackagePlayerReceiverListener;
import telmenix.model.pack.HTSPackage;
import telmenix.rmi.HTSPlayer;
import telmenix.util.ReportPrinter;
import telmenix.util.Statistics;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.Vector;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

/**
 * Dialog for executing packages
 * 
 */
public class RunPackageDlg extends Dialog {

	private static final int	ID_RUN		= 0;
	private static final int	ID_CANCEL	= 2;
	private static final int	ID_REPORT	= 3;

	// The package to be executed
	private HTSPackage	pack;
	// The object controlling the execution
	private HTSPlayer	receiver;
	// The path of the created report
	private String		reportPath;
	// The filter for hidden statistics
	private PackageTableFilter filter;

	// Flag indicating if execution should be halted if a script contains an error; it defaults to false
	private boolean		haltOnError			= false;
	private Button		haltOnErrorChk;
	// Flag indicating if a report for the execution should be automatically created; it defaults to false 
	private boolean		createReport		= false;
	private Button		createReportChk;
	// Flag indicating if execution should be halted at the end of a script; it defaults to false
	private boolean		haltOnEndOfScript	= false;
	private Button		haltOnEndOfScriptChk;
	// Flag indicating if executions of interactive commands should not be shown; it defaults to false
	private boolean		ignoreInteractive	= false;
	private Button		ignoreInteractiveChk;
	// Flag indicating if the execution of cleanup commands should not be shown; it defaults to false
	private boolean		ignoreNoCleanup		= false;
	private Button		ignoreNoCleanupChk;
	// Delay between command executions; it defaults to 100
	private	int			delay				= 100;
	private Spinner		delayTxt;
	private Label		delayLbl;
	
	private TableViewer packageTV;

	// Areas containing the table of commands for each script; all the areas are created but only one is visible
	private Composite[]	scriptAreas;
	private TableViewer[]	scriptTVs;
	private StackLayout	scriptStack;
	private Composite	scriptArea;

	// "View Report" button
	private Button		reportButton;
	// "Run" button
	private Button		runButton;
	// "Close" button
	private Button		escapeButton;

	// StdTextSetter for each script; they handle stderr messages
	private StdTextSetter []	stderrListeners;
	// StdTextSetter for each script; they handle stdout messages
	private StdTextSetter [] 	stdoutListeners;
	// StyledText widget for visualizing stdout and stderr messages
	private StyledText	stdTxt;
	
	/**
	 * Public constructor
	 * @param parent The parent Shell
	 * @param pack The package to run
	 */
	public RunPackageDlg(Shell parent, HTSPackage pack) {
		super(parent);

		// Application-modal and resizable with max/min boxes, so the user can enlarge the tables
		// while the package runs.
		this.setShellStyle(SWT.APPLICATION_MODAL | SWT.TITLE | SWT.RESIZE | SWT.MAX | SWT.MIN);
		this.pack = pack;
		// Field initializers have already run here, so the filter starts with both hide flags
		// false, matching the unchecked boxes.
		filter = new PackageTableFilter(ignoreInteractive, ignoreNoCleanup);
		setupReceiver();
	}
	
	/**
	 * Setup the object controlling the execution
	 */
	private void setupReceiver() {

		// If the player cannot be built, receiver stays null; open() checks for that and refuses
		// to show the dialog, so the other methods can assume a receiver.
		try {
			receiver =  new HTSPlayer(TelmeNixApp.getInstance().getInput().getTestObject(), pack);
		} catch (RemoteException e) {
			return;
		}
		// The callbacks below touch widgets and listener arrays created in createDialogArea, so
		// they are only valid once the dialog contents exist.
		receiver.addListener(new PackagePlayerReceiverListener() {
			// Keep track of the index of the currently executing script
			private int scriptIndex = -1;
			
			public void runningStateChanged(boolean running) {
				// Options are locked while running, so the values handed to start() cannot change
				// under a running package.
				haltOnErrorChk.setEnabled(!running);
				createReportChk.setEnabled(!running);
				haltOnEndOfScriptChk.setEnabled(!running);
				ignoreInteractiveChk.setEnabled(!running);
				ignoreNoCleanupChk.setEnabled(!running);
				delayTxt.setEnabled(!running);
				delayLbl.setEnabled(!running);

				if(running) {
					// If running button reads "Stop"
					runButton.setText(Messages.getString("RunPackageDlg.0")); //$NON-NLS-1$
					// Reset so that no stale script index from the previous run is reused;
					// commandStarted and commandStatisticsReceived index scriptTVs with it and
					// must come after a scriptStarted call.
					scriptIndex = -1;
					stdTxt.setText(""); //$NON-NLS-1$
					// Each script's stdout and stderr buffers are emptied so a new run and its
					// report start from empty text.
					for(int i=0; i < pack.getNumberOfScripts(); i++) {
						stdoutListeners[i].clear();
						stderrListeners[i].clear();
					}
					// Reset each table
					((StatisticsTableContentProvider)packageTV.getContentProvider()).reset();
					for(int i=0; i < scriptTVs.length; i++) {
						((StatisticsTableContentProvider)scriptTVs[i].getContentProvider()).reset();
					}
				} else {
					// Else running button reads "Run"
					runButton.setText(Messages.getString("RunPackageDlg.2")); //$NON-NLS-1$
					// Remove the highlights from the tables
					((StatisticsTableContentProvider)packageTV.getContentProvider()).removeHighlights();
					for(int i=0; i < scriptTVs.length; i++) {
						((StatisticsTableContentProvider)scriptTVs[i].getContentProvider()).removeHighlights();
					}
					// Show an error or information dialog
					if(!receiver.isStoppedByUser()) {
						if(receiver.hasError()) {
							new ErrorDlg(Display.getDefault().getActiveShell(), Messages.getString("RunPackageDlg.3"), Messages.getString("RunPackageDlg.4") + pack.getName() + Messages.getString("RunPackageDlg.5"), receiver.getErrors()).open(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
						} else {
							MessageDialog.openInformation(null, Messages.getString("RunPackageDlg.6"), Messages.getString("RunPackageDlg.7") + pack.getName() + Messages.getString("RunPackageDlg.8") ); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
						}

						if(createReport) {
							// If a report must be created then create it
							String [] stdout = new String[pack.getNumberOfScripts()];
							String [] stderr = new String[pack.getNumberOfScripts()];
							for(int i=0; i < pack.getNumberOfScripts(); i++) {
								stdout[i] = stdoutListeners[i].getText();
								stderr[i] = stderrListeners[i].getText();
							}
							reportPath = ReportPrinter.getInstance().createPackagePdf(pack, receiver.getScriptStatistics(), receiver.getCommandStatistics(), stdout, stderr);
							// If the report has been created enable the "View Report" button
							if(reportPath != null) {
								reportButton.setEnabled(true);
								reportButton.setToolTipText(reportPath);
							}
						}
					}	
				}
			}

			// Command events apply to the table of the script set by the latest scriptStarted.
			public void commandStarted(int index) {
				((StatisticsTableContentProvider)scriptTVs[scriptIndex].getContentProvider()).setRunning(index);
			}

			public void scriptStarted(int index) {
				// Stored before the table switch so the command callbacks that follow address this
				// script's table.
				scriptIndex = index;
				// Scroll the script statistics table to show the new executing script
				packageTV.setSelection(new StructuredSelection(receiver.getScriptStatistics()[index]));
				((StatisticsTableContentProvider)packageTV.getContentProvider()).setRunning(index);
				setTopScript(scriptIndex);
			}

			public void scriptStatisticsReceived(Statistics statistics) {
				((StatisticsTableContentProvider)packageTV.getContentProvider()).setCurrentStatistics(statistics);
			}

			public void commandStatisticsReceived(Statistics statistics) {
				((StatisticsTableContentProvider)scriptTVs[scriptIndex].getContentProvider()).setCurrentStatistics(statistics);
			}
		});
	}
	
	/**
	 * Create the dialog buttons
	 */
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// Disabled until a report path exists, so reportPressed never runs with a null reportPath.
		reportButton = createButton(parent, ID_REPORT, Messages.getString("RunPackageDlg.9"), false); //$NON-NLS-1$
		reportButton.setEnabled(false);
		// The run button is the default button, so Enter starts or stops the package.
		runButton = createButton(parent, ID_RUN, Messages.getString("RunPackageDlg.10"), true); //$NON-NLS-1$
		escapeButton = createButton(parent, ID_CANCEL, Messages.getString("RunPackageDlg.11"), false); //$NON-NLS-1$
	}
	
	/**
	 * Perform an action when a button is pressed
	 * @param buttonId The id of the button
	 */
	protected void buttonPressed(int buttonId) {
		// Any id other than these three is ignored.
		switch (buttonId) {
			case ID_REPORT:
				reportPressed();
				break;
		    case ID_RUN:
		    	runPressed();
		    	break;
		    case ID_CANCEL:
		    	cancelPressed();
		    	break;
		}
	}
	
	/**
	 * If the "View Report" button is clicked then open the report with the configured PDF reader
	 */
	protected void reportPressed() {
		// The reader path comes from user preferences; without one, an error dialog is shown
		// instead of launching anything.
		String pdfReader =  (String) UserPreferences.getInstance().getPreferedValue("PDF_READER_PATH"); //$NON-NLS-1$
		if(pdfReader != null) {
			try {
				// The report path is passed as its own argument, so a path containing spaces
				// reaches the reader as one argument.
				Runtime.getRuntime().exec(new String[] {pdfReader, reportPath});
			} catch (IOException e) {
				MessageDialog.openError(null, Messages.getString("RunPackageDlg.14"), Messages.getString("RunPackageDlg.15")); //$NON-NLS-1$ //$NON-NLS-2$
			}		
		} else {
			MessageDialog.openError(null, Messages.getString("RunPackageDlg.16"), Messages.getString("RunPackageDlg.17")); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/**
	 * If the "Run" button is clicked then execute or stop the currently executing package
	 */
	protected void runPressed() {
		// The same button toggles: stop when running, otherwise start.
		if(receiver.isRunning()) {
			receiver.userStop();
		} else {
			// start() runs on its own thread so the UI thread stays free to process the player
			// callbacks and the Stop click.
			Runnable run = new Runnable() {
				public void run() {
					receiver.start(getShell(), filter, delay, haltOnError, haltOnEndOfScript, stdoutListeners, stderrListeners);
				}
			};
			(new Thread(run)).start();
		}
	}
	
	/**
	 * If the package is running then display a message asking if the user is sure to stop the currently executing package
	 */
	@Override
	public boolean close() {
		// Check if the user wants to close the execution of the package
		if(receiver.isRunning()) {
			// Closing while running needs confirmation; the second button, which is also the
			// default, cancels the close and lets the run continue.
			MessageDialog questionDlg = new MessageDialog(Display.getDefault().getActiveShell(), 
					Messages.getString("RunPackageDlg.18"), null, Messages.getString("RunPackageDlg.19"), MessageDialog.QUESTION, new String[]{Messages.getString("RunPackageDlg.20"), Messages.getString("RunPackageDlg.21")}, 1); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			if(questionDlg.open() == 1) { return false; }
		}
		// Close handler and dispose all registered resources
		receiver.dispose();
		// Save dialog state
		if(getShell().getMaximized()) {
			UserPreferences.getInstance().setPreferedValue("PACKAGE_DLG_STATE", "MAXIMIZED");
		} else {
			UserPreferences.getInstance().setPreferedValue("PACKAGE_DLG_RECT", getShell().getBounds());
		}
		// Always closes with ID_CANCEL; callers get no other result.
		setReturnCode(ID_CANCEL);
		return super.close();
	}
	
	/**
	 * If the "Close" button is clicked then close the dialog
	 */
	@Override
	protected void cancelPressed() {
		// Routed through close() so the Close button gets the same running check as the window's
		// close box.
		close();
	}
	
	/**
	 * Opens this dialog and returns the return code
	 * @return The return code
	 */
	public int open() {
		// Don't open if the test object cannot be accessed
		if(receiver == null) {
			MessageDialog.openError(null, Messages.getString("RunPackageDlg.22"), Messages.getString("RunPackageDlg.23")); //$NON-NLS-1$ //$NON-NLS-2$
			// The dialog is never shown when the test object could not be reached.
			return ID_CANCEL;
		}
		return super.open();
	}
	
	/**
	 * Create the dialog contents and set its title
	 */
	@Override
	protected Control createContents(Composite parent) {
		getShell().setText(Messages.getString("RunPackageDlg.24") + pack.getName() + Messages.getString("RunPackageDlg.25")); //$NON-NLS-1$ //$NON-NLS-2$
		getShell().setImage(TelmeNixApp.getInstance().getImage("gator.gif")); //$NON-NLS-1$
		return super.createContents(parent);
	}

	/**
	 * Restore dialog state after the window framework has set its initial bounds
	 */
	@Override
	protected void initializeBounds() {
		super.initializeBounds();
		getShell().setBounds((Rectangle)UserPreferences.getInstance().getPreferedValue("PACKAGE_DLG_RECT")); //$NON-NLS-1$
		if(UserPreferences.getInstance().getPreferedValue("PACKAGE_DLG_STATE").equals("MAXIMIZED")) {
			getShell().setMaximized(true);
		}
	}

	/**
	 * Create the dialog area with the options, the package table, the script tables and the output area
	 */
	protected Control createDialogArea(Composite parent) {
		Composite dlgArea = new Composite(parent, SWT.NONE);
		dlgArea.setLayoutData(new GridData(GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL | GridData.VERTICAL_ALIGN_FILL | GridData.FILL_BOTH));
		GridLayout gl = new GridLayout(1, false);
		gl.verticalSpacing = 15;
		gl.marginHeight = 15;
		gl.marginWidth = 15;
		dlgArea.setLayout(gl);

		// Order matters: the package table's selection listener calls setTopScript, so the script
		// areas must exist before initContents selects the first row.
		createOptionsArea(dlgArea);
		createPackageTableArea(dlgArea);
		
		// Create a table viewer for each script
		Vector scripts = pack.getScripts();
		// Arrays are sized from pack.getScripts() while the std listeners use
		// getNumberOfScripts(); both counts must agree or the per-script loops go out of range.
		scriptTVs = new TableViewer[scripts.size()];
		scriptAreas = new Composite[scripts.size()];
		scriptArea = new Composite(dlgArea, SWT.NONE);
		scriptArea.setLayoutData(new GridData(GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL | GridData.VERTICAL_ALIGN_FILL | GridData.FILL_BOTH));
		scriptStack = new StackLayout();
		// No margins, so each script table fills the stacked area exactly.
		scriptStack.marginHeight = scriptStack.marginWidth = 0;
		scriptArea.setLayout(scriptStack);
		// All script tables are built up front; only the StackLayout's top control is visible at a
		// time.
		for(int i=0; i<scripts.size(); i++) { createScriptTableArea(scriptArea, i); }
		
		// Must precede initContents and any run, since it creates the stdout and stderr setters
		// that start() receives.
		createStdArea(dlgArea);

		// Last step: it needs the package table, all script tables and the stack in place.
		initContents();
		
		applyDialogFont(dlgArea);
		return dlgArea;
	}
	
	/**
	 * Create the options area
	 * @param parent The parent composite
	 */
	private void createOptionsArea(Composite parent) {
		// Create the composite and the GridLayout
		Group optionsArea = new Group(parent, SWT.NONE);
		optionsArea.setText(Messages.getString("RunPackageDlg.26")); //$NON-NLS-1$
		optionsArea.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		optionsArea.setLayout(new GridLayout(2, true));
		
		// Checkbox for halting the execution of a script when a failure occurs in one of its commands
		haltOnErrorChk = SWTToolkit.createButton(optionsArea, SWT.CHECK, Messages.getString("RunPackageDlg.27")); //$NON-NLS-1$
		haltOnErrorChk.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		haltOnErrorChk.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				haltOnError = haltOnErrorChk.getSelection();
			}
		});
		// Button.setSelection sends no selection event, so the field keeps its value and the box
		// just mirrors it.
		haltOnErrorChk.setSelection(haltOnError);
		// Checkbox for halting the execution at the end of a script
		haltOnEndOfScriptChk = SWTToolkit.createButton(optionsArea, SWT.CHECK, Messages.getString("RunPackageDlg.28")); //$NON-NLS-1$
		haltOnEndOfScriptChk.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				haltOnEndOfScript = haltOnEndOfScriptChk.getSelection();
			}
		});
		haltOnEndOfScriptChk.setSelection(haltOnEndOfScript);
		// Checkbox for creating a report when the package terminates
		createReportChk = SWTToolkit.createButton(optionsArea, SWT.CHECK, Messages.getString("RunPackageDlg.29")); //$NON-NLS-1$
		createReportChk.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				createReport = createReportChk.getSelection();
			}
		});
		createReportChk.setSelection(createReport);
		// Checkbox for ignoring interactive commands
		ignoreInteractiveChk = SWTToolkit.createButton(optionsArea, SWT.CHECK, Messages.getString("RunPackageDlg.30")); //$NON-NLS-1$
		ignoreInteractiveChk.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		ignoreInteractiveChk.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				ignoreInteractive = ignoreInteractiveChk.getSelection();
				// The filter is attached only to the package table, so only that viewer is
				// refreshed.
				filter.hideInteractive(ignoreInteractive);
				packageTV.refresh();
			}
		});
		ignoreInteractiveChk.setSelection(ignoreInteractive);
		// Line with the delay shown on a spinner
		Composite delayArea = new Composite(optionsArea, SWT.NONE);
		GridLayout gl = new GridLayout(2, false);
		gl.marginWidth =  gl.marginHeight = 0;
		delayArea.setLayout(gl);
		delayTxt = new Spinner(delayArea, SWT.BORDER);
		delayTxt.setMinimum(0);
		// The delay ranges from 0 to 1000000 and steps by 100 per arrow click, starting at the
		// default of 100.
		delayTxt.setMaximum(1000000);
		delayTxt.setIncrement(100);
		delayTxt.setSelection(delay);
		delayTxt.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent arg0) {
				delay = delayTxt.getSelection();
			}
		});
		delayLbl = new Label(delayArea, SWT.NONE);
		delayLbl.setText(Messages.getString("RunPackageDlg.31")); //$NON-NLS-1$
		// Checkbox for ignoring cleanup commands
		ignoreNoCleanupChk = SWTToolkit.createButton(optionsArea, SWT.CHECK, Messages.getString("RunPackageDlg.32")); //$NON-NLS-1$
		ignoreNoCleanupChk.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				ignoreNoCleanup = ignoreNoCleanupChk.getSelection();
				// Hiding no-cleanup scripts only changes which rows the package table shows.
				filter.hideNoCleanup(ignoreNoCleanup);
				packageTV.refresh();
			}
		});
		ignoreNoCleanupChk.setSelection(ignoreNoCleanup);
	}

	/**
	 * Create a statistics table area
	 * @param parent The parent composite
	 * @param index The index of a script in the vector pack.getScripts()
	 */
	private void createScriptTableArea(Composite parent, int index) {
		// Create the command table area composite and set the layout
		Composite tableArea = new Composite(parent, SWT.NONE);
		tableArea.setLayoutData(new GridData(GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL | GridData.VERTICAL_ALIGN_FILL | GridData.FILL_BOTH));
		GridLayout gl = new GridLayout(1, false);
		gl.marginHeight = gl.marginWidth = 0;
		tableArea.setLayout(gl);

		// Create the command table
		final TableViewer scriptTV = new TableViewer(tableArea, SWT.READ_ONLY | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER | SWT.FULL_SELECTION);
		scriptTV.setColumnProperties(CommandStatisticsTableContentProvider.PROPERTIES);
		scriptTV.setLabelProvider(new CommandStatisticsTableLabelProvider(scriptTV));
		// The content provider gets the script index so it serves this script's command statistics
		// from the shared receiver input.
		scriptTV.setContentProvider(new CommandStatisticsTableContentProvider(index));
		final Table table = scriptTV.getTable();
		table.addMouseListener(new MouseAdapter() {
			public void mouseDoubleClick(MouseEvent e) {
				StructuredSelection ssel = (StructuredSelection)scriptTV.getSelection();
				if(!ssel.isEmpty()) {
					CommandStatisticsTableElement element = (CommandStatisticsTableElement)ssel.getFirstElement();
					// Only rows with an error open a balloon; other double-clicks do nothing.
					if(element.hasError()) {
						final BalloonWindow exWindow = new BalloonWindow(getShell(), SWT.CLOSE | SWT.TITLE);
				        exWindow.setImage(TelmeNixApp.getInstance().getImage("error.gif")); //$NON-NLS-1$
				        exWindow.setTitle(Messages.getString("RunPackageDlg.33")); //$NON-NLS-1$
				        exWindow.setText(element.getError());
				        // Mouse coordinates are table-relative and must be converted to display
				        // coordinates for the balloon shell.
				        exWindow.setLocation(scriptTV.getTable().toDisplay(e.x, e.y));
				        exWindow.getShell().addShellListener(new ShellAdapter() {
							// The balloon closes as soon as it loses focus, so at most one stays
							// open in practice.
							public void shellDeactivated(ShellEvent event) {
						        exWindow.close();
							}
						});
				        exWindow.open();
					}
				}					
			}
		});
		
		// Five weights, one per column below, summing to 100; adding or removing a column requires
		// changing this array.
		new TableResizeListener(table, new int[]{10, 42, 16, 16, 16}, 50);
		table.setLayoutData(new GridData(GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL | GridData.VERTICAL_ALIGN_FILL | GridData.FILL_BOTH));
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		TableColumn col = new TableColumn(table, SWT.NONE);
		col.setText(Messages.getString("RunPackageDlg.34")); //$NON-NLS-1$
		col = new TableColumn(table, SWT.NONE);
		col.setText(Messages.getString("RunPackageDlg.35")); //$NON-NLS-1$
		col = new TableColumn(table, SWT.NONE);
		col.setText(Messages.getString("RunPackageDlg.36")); //$NON-NLS-1$
		col = new TableColumn(table, SWT.NONE);
		col.setText(Messages.getString("RunPackageDlg.37")); //$NON-NLS-1$
		col = new TableColumn(table, SWT.NONE);
		col.setText(Messages.getString("RunPackageDlg.38")); //$NON-NLS-1$

		// Stored by index so scriptTVs[i] and scriptAreas[i] always refer to the same script.
		scriptAreas[index] = tableArea;
		scriptTVs[index] = scriptTV;
	}
	
	/**
	 * Create the script statistics table area composite
	 * @param parent The parent composite
	 */
	private void createPackageTableArea(Composite parent) {
		// Create the command table area composite and set the layout
		Composite tableArea = new Composite(parent, SWT.NONE);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		// Fixed height of 100 keeps the script table below as the part that grows with the dialog.
		gd.heightHint = 100;
		tableArea.setLayoutData(gd);
		GridLayout gl = new GridLayout(1, false);
		gl.marginWidth =  gl.marginHeight = 0;
		tableArea.setLayout(gl);

		// Create the package table
		packageTV = new TableViewer(tableArea, SWT.BORDER | SWT.FULL_SELECTION | SWT.MULTI);
		packageTV.setColumnProperties(ScriptStatisticsTableContentProvider.PROPERTIES);
		packageTV.setContentProvider(new ScriptStatisticsTableContentProvider());
		packageTV.setLabelProvider(new ScriptStatisticsTableLabelProvider(packageTV));
		packageTV.addFilter(filter);
		
		// When an element of the table is selected then show the table for the corresponding script
		packageTV.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent e) {
				StructuredSelection ssel = (StructuredSelection)e.getSelection();
				if(!ssel.isEmpty()) {
					ScriptStatisticsTableElement element = (ScriptStatisticsTableElement)ssel.getFirstElement();
					// Switches the stacked script table to the selected script; with several rows
					// selected, the first one wins.
					setTopScript(element.getIndex());
					scriptArea.setVisible(true);
				} else {
					// An empty selection hides the script tables entirely.
					scriptArea.setVisible(false);
				}
			}
		});
		
		final Table table = packageTV.getTable();
		table.addMouseListener(new MouseAdapter() {
			public void mouseDoubleClick(MouseEvent e) {
				StructuredSelection ssel = (StructuredSelection)packageTV.getSelection();
				if(!ssel.isEmpty()) {
					ScriptStatisticsTableElement element = (ScriptStatisticsTableElement)ssel.getFirstElement();
					if(element.hasError()) {
						final BalloonWindow exWindow = new BalloonWindow(getShell(), SWT.CLOSE | SWT.TITLE);
				        exWindow.setImage(TelmeNixApp.getInstance().getImage("error.gif")); //$NON-NLS-1$
				        exWindow.setTitle(Messages.getString("RunPackageDlg.39")); //$NON-NLS-1$
				        exWindow.setText(element.getError());
				        exWindow.setLocation(packageTV.getTable().toDisplay(e.x, e.y));
				        exWindow.getShell().addShellListener(new ShellAdapter() {
							public void shellDeactivated(ShellEvent event) {
						        exWindow.close();
							}
						});
				        exWindow.open();
					}
				}					
			}
		});
		
		// Six weights, one per column below, summing to 100.
		new TableResizeListener(table, new int[]{10, 34, 12, 12, 20, 12}, 50);
		table.setLayoutData(new GridData(GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL | GridData.VERTICAL_ALIGN_FILL | GridData.FILL_BOTH));
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		TableColumn col = new TableColumn(table, SWT.NONE);
		col.setText(Messages.getString("RunPackageDlg.40")); //$NON-NLS-1$
		col = new TableColumn(table, SWT.NONE);
		col.setText(Messages.getString("RunPackageDlg.41")); //$NON-NLS-1$
		col = new TableColumn(table, SWT.NONE);
		col.setText(Messages.getString("RunPackageDlg.42")); //$NON-NLS-1$
		col = new TableColumn(table, SWT.NONE);
		col.setText(Messages.getString("RunPackageDlg.43")); //$NON-NLS-1$
		col = new TableColumn(table, SWT.NONE);
		col.setText(Messages.getString("RunPackageDlg.44")); //$NON-NLS-1$
		col = new TableColumn(table, SWT.NONE);
		col.setText(Messages.getString("RunPackageDlg.45")); //$NON-NLS-1$
	}

	/**
	 * Create the stdout and stderr area
	 * @param parent The parent composite
	 */
	private void createStdArea(Composite parent) {
		Composite stdArea = new Composite(parent, SWT.NONE);
		GridLayout gl = new GridLayout(1, false);
		gl.marginHeight = 0;
		gl.marginWidth = 0;
		stdArea.setLayout(gl);
		stdArea.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		stdTxt = new StyledText(stdArea, SWT.READ_ONLY | SWT.V_SCROLL | SWT.H_SCROLL | SWT.BORDER);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.heightHint = 80;
		stdTxt.setLayoutData(gd);

		// Every setter writes into the same StyledText; stdout lines are blue, stderr lines red.
		stdoutListeners = new StdTextSetter[pack.getNumberOfScripts()];
		stderrListeners = new StdTextSetter[pack.getNumberOfScripts()];
		for(int i=0; i<pack.getNumberOfScripts(); i++) {
			stdoutListeners[i] = new StdTextSetter(stdTxt, stdTxt.getDisplay().getSystemColor(SWT.COLOR_BLUE));
			stderrListeners[i] = new StdTextSetter(stdTxt, stdTxt.getDisplay().getSystemColor(SWT.COLOR_RED));
		}
	} 
	
	/**
	 * Make the index-th script table viewer the visible one
	 * @param index The index
	 */
	private void setTopScript(int index) {
		// The index must be within scriptAreas.
		scriptStack.topControl = scriptAreas[index];
		// StackLayout only shows a new top control after the composite is laid out again.
		scriptArea.layout();
	}

	/**
	 * Initialize the dialog contents 
	 */
	private void initContents() {
		packageTV.setInput(receiver);
		// Requires at least one script: an empty package throws here, and the selection also makes
		// the first script's table visible.
		packageTV.setSelection(new StructuredSelection(receiver.getScriptStatistics()[0]));
		for(int i=0; i<pack.getNumberOfScripts(); i++) {
			scriptTVs[i].setInput(receiver);
		}
	}

}
