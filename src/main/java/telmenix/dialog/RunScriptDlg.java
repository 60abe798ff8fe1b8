/*
 * Runs a script against the application's current test object in a modal, resizable dialog and
 * shows its progress. The constructor builds an HTSPlayer and registers a listener whose callbacks
 * drive the view. Running-state changes toggle the option controls and the Run/Stop caption and
 * clear the output and the table; when a run ends, they show a result dialog and may build a PDF
 * report. Per-command statistics and start events feed the table's content provider. The Run
 * button starts the player on a separate thread and stops it when pressed again. Closing disposes
 * the player and stores the window geometry in user preferences, which initializeBounds restores
 * on the next opening.
 */
package telmenix.dialog;

import telmenix.Messages;
import telmenix.app.TelmeNixApp;
import telmenix.app.UserPreferences;
import telmenix.gui.BalloonWindow;
import telmenix.gui.SWTToolkit;
import telmenix.gui.TableResizeListener;
import telmenix.listener.PlayerReceiverListener;
import telmenix.model.script.HTSScript;
import telmenix.rmi.HTSPlayer;
import telmenix.util.ReportPrinter;
import telmenix.util.Statistics;

import java.io.IOException;
import java.rmi.RemoteException;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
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

public class RunScriptDlg extends Dialog {
	
	/**
	 * Custom button ids handled by buttonPressed; ID_CANCEL is also the return code set in close,
	 * and open returns it when no player exists.
	 */
	private static final int ID_RUN = 0;
	private static final int ID_CANCEL = 2;
	private static final int ID_REPORT = 3;
	
	// model
	private HTSScript script;
	/**
	 * Null when HTSPlayer construction failed, in which case open refuses to show the dialog;
	 * otherwise it is the table's input and the source of statistics, errors and the running
	 * state.
	 */
	private HTSPlayer receiver;
	/**
	 * Set only when report creation returns a non-null path, which is also the only point where
	 * the Report button becomes enabled.
	 */
	private String reportPath;

	// view
	private boolean haltOnError = false;
	private Button haltOnErrorChk;
	/**
	 * Checked only when a run ends without a user stop; its check box is disabled while running,
	 * so the value used is the one set before Run was pressed.
	 */
	private boolean createReport = false;
	private Button createReportChk;
	/**
	 * Initial spinner value, passed unchanged to the player's start together with haltOnError.
	 */
	private int delay = 100;
	private Spinner delayTxt;
	private Label delayLbl;
	
	private Button reportButton;
	private Button runButton;
	private Button escapeButton;

	/**
	 * Both setters write into the same stdTxt with different system colours; their accumulated
	 * text goes into the PDF report, and both are cleared when a new run starts.
	 */
	private StdTextSetter stdoutListener;
	private StdTextSetter stderrListener;

	// command statistics table
	private TableViewer runScriptTV;
	/**
	 * One provider instance is shared by the table and the player listener, which pushes
	 * statistics, running-row marks and resets into it.
	 */
	private CommandStatisticsTableContentProvider runScriptProvider = new CommandStatisticsTableContentProvider(0);
	private StyledText stdTxt;
	
	/**
	 * The player is built here, before any widget exists, so its listener callbacks, which touch
	 * the option controls, buttons and text setters, must not fire before the dialog area has been
	 * created.
	 */
	public RunScriptDlg(Shell parent, HTSScript script) {
		super(parent);
		setShellStyle(SWT.APPLICATION_MODAL | SWT.TITLE | SWT.RESIZE | SWT.MAX | SWT.MIN);
		this.script = script;
		setupReceiver();
	}
	
	private void setupReceiver() {
		try {
			// A RemoteException leaves receiver null and skips listener registration; open checks
			// for that case.
			receiver = new HTSPlayer(TelmeNixApp.getInstance().getInput().getTestObject(), script);
		} catch (RemoteException e) {
			e.printStackTrace();
			return;
		}
		receiver.addListener(new PlayerReceiverListener() {

			@Override
			public void runningStateChanged(boolean running) {
				haltOnErrorChk.setEnabled(!running);
				createReportChk.setEnabled(!running);
				delayTxt.setEnabled(!running);
				delayLbl.setEnabled(!running);
				// Starting a run discards the previous one: the caption switches to the stop
				// label, the old report can no longer be opened, and output and table are cleared.
				if (running) {
					runButton.setText(Messages.getString("RunScriptDlg.0")); //$NON-NLS-1$
					reportButton.setEnabled(false);
					stderrListener.clear();
					stdoutListener.clear();
					stdTxt.setText(""); //$NON-NLS-1$
					runScriptProvider.reset();
				} else {
					runButton.setText(Messages.getString("RunScriptDlg.2")); //$NON-NLS-1$
					runScriptProvider.removeHighlights();
					// A user stop shows neither result dialog nor report; otherwise the error or
					// success message is shown first and the report is built after it is
					// dismissed.
					if (!receiver.isStoppedByUser()) {
						if (receiver.hasError()) {
							(new ErrorDlg(Display.getDefault().getActiveShell(), Messages.getString("RunScriptDlg.3"), //$NON-NLS-1$
									Messages.getString("RunScriptDlg.4") + script.getName() + Messages.getString("RunScriptDlg.5"), receiver.getErrors(0))).open(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
						} else {
							MessageDialog.openInformation(null, Messages.getString("RunScriptDlg.6"),  //$NON-NLS-1$
									Messages.getString("RunScriptDlg.7") + script.getName() + Messages.getString("RunScriptDlg.8")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
						}
						if (createReport) {
							reportPath = ReportPrinter.getInstance().createScriptPdf(script, receiver.getCommandStatistics(0), stdoutListener.getText(), stderrListener.getText());
							// A null path means no report; the button stays disabled as set when
							// the run started.
							if (reportPath != null) {
								reportButton.setEnabled(true);
								reportButton.setToolTipText(reportPath);
							}
						}
					}
				}
			}	
		
			@Override
			public void commandStatisticsReceived(Statistics statistics) {
				runScriptProvider.setCurrentStatistics(statistics);
			}

			@Override
			public void commandStarted(int i) {
				runScriptProvider.setRunning(i);
			}
		});
	}
	
	protected void createButtonsForButtonBar(Composite parent) {
		// create Report button
		reportButton = createButton(parent, ID_REPORT, Messages.getString("RunScriptDlg.9"), false); //$NON-NLS-1$
		reportButton.setEnabled(false);
		// create Run and Cancel buttons
		runButton = createButton(parent, ID_RUN, Messages.getString("RunScriptDlg.10"), true); //$NON-NLS-1$
		escapeButton = createButton(parent, ID_CANCEL, Messages.getString("RunScriptDlg.11"), false); //$NON-NLS-1$
	}
	
	protected void buttonPressed(int buttonId) {
		// Replaces Dialog's default dispatch, so only these custom ids are acted on; the Run
		// button doubles as Stop.
		switch (buttonId) {
		case ID_RUN:
			runPressed();
			break;
		case ID_CANCEL:
			cancelPressed();
			break;
		case ID_REPORT:
			reportPressed();
			break;
		default:
			break;
		}
	}
	
	protected void reportPressed() {
		String pdfReader = (String) UserPreferences.getInstance().getPreferedValue("PDF_READER_PATH"); //$NON-NLS-1$
		if (pdfReader != null) {
			try {
				// The array form passes the reader path and the report path as separate arguments,
				// so spaces in either path do not split them.
				Runtime.getRuntime().exec(new String[] {pdfReader, reportPath});
			} catch (IOException e) {
				// exception while execuring
				MessageDialog.openError(null, Messages.getString("RunScriptDlg.14"), Messages.getString("RunScriptDlg.15")); //$NON-NLS-1$ //$NON-NLS-2$
			}
		} else {
			// no pdf reader given
			MessageDialog.openError(null, Messages.getString("RunScriptDlg.16"), Messages.getString("RunScriptDlg.17")); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}
	
	protected void runPressed() {
		// A press during a run requests a stop; otherwise a new run starts.
		if (receiver.isRunning()) {
			receiver.userStop();
		} else {
			// executed in runnable to avoid occupying the GUI thread
			Runnable run = new Runnable() {

				@Override
				public void run() {
					// The option fields are read when the thread runs; the shell and both text
					// setters are handed to the player.
					receiver.start(
							getShell(), delay,
							haltOnError, 
							stdoutListener, 
							stderrListener);
				}	
			};
			new Thread(run).start();
		}
	}
	
	public boolean close() {
		// While a run is active the user must confirm; returning false tells the caller the dialog
		// stayed open.
		if (receiver.isRunning()) {
			MessageDialog questionDlg = 
				new MessageDialog(Display.getDefault().getActiveShell(), 
						Messages.getString("RunScriptDlg.18"), null, Messages.getString("RunScriptDlg.19"), //$NON-NLS-1$ //$NON-NLS-2$
						MessageDialog.QUESTION, new String[] {Messages.getString("RunScriptDlg.20"), Messages.getString("RunScriptDlg.21")}, 1); //$NON-NLS-1$ //$NON-NLS-2$	
			if (questionDlg.open() == 1) {
				// user has chosen the second (default) button, keep the dialog open
				return false;
			}
		}
		
		// dispose HTSPlayer object to stop running process
		receiver.dispose();
		// Each close writes only one of the two preferences: the maximized state, or the bounds of
		// a normal window.
		if (getShell().getMaximized()) {
			UserPreferences.getInstance().setPreferedValue("SCRIPT_DLG_STATE", "MAXIMIZED"); //$NON-NLS-1$ //$NON-NLS-2$
		} else {
			UserPreferences.getInstance().setPreferedValue("SCRIPT_DLG_RECT", getShell().getBounds()); //$NON-NLS-1$
		}
		// Whenever the dialog actually closes it reports ID_CANCEL; it yields no other result.
		setReturnCode(ID_CANCEL);
		return super.close();
	}

	@Override
	protected void cancelPressed() {
		// The result of close is ignored; if the user keeps a running dialog open, nothing else
		// happens.
		close();
	}

	private void initContent() {
		// Must run after createTableArea, which creates the viewer.
		runScriptTV.setInput(receiver);
	}
	
	public int open() {
		// Returns ID_CANCEL without creating the window when the player could not be built.
		if (receiver == null) {
			MessageDialog.openError(getShell(), Messages.getString("RunScriptDlg.22"),  //$NON-NLS-1$
					Messages.getString("RunScriptDlg.23")); //$NON-NLS-1$$
			return ID_CANCEL;
		} else {
			return super.open();
		}
	}
	
	protected Control createContents(Composite parent) {
		// The title wraps the script name between two message strings.
		getShell().setText(Messages.getString("RunScriptDlg.24") + script.getName() + Messages.getString("RunScriptDlg.25")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		getShell().setImage(TelmeNixApp.getInstance().getImage("gator.gif")); //$NON-NLS-1$
		
		return super.createContents(parent);
	}
	
	protected void initializeBounds() {
		super.initializeBounds();
		// Both preferences must be present: the rectangle is passed straight to setBounds, and
		// equals is called on the state value. Geometry is applied after the window framework
		// has set its initial bounds.
		Rectangle r = (Rectangle) UserPreferences.getInstance().getPreferedValue("SCRIPT_DLG_RECT"); //$NON-NLS-1$
		getShell().setBounds(r);
		if (UserPreferences.getInstance().getPreferedValue("SCRIPT_DLG_STATE").equals("MAXIMIZED"))  //$NON-NLS-1$ //$NON-NLS-2$
			getShell().setMaximized(true);
	}
	
	protected Control createDialogArea(Composite parent) {
		// The options, the table and the output area are stacked in a one-column grid. This order
		// matters: initContent needs the viewer, and the player callbacks need stdTxt and the text
		// setters.
		Composite dlgArea = new Composite(parent, SWT.NONE);
		dlgArea.setLayoutData(new GridData(GridData.FILL_BOTH));
		GridLayout gl = new GridLayout(1, false); 
		gl.verticalSpacing = 15;
		gl.marginHeight = 15;
		gl.marginWidth = 15;
		dlgArea.setLayout(gl);
		
		// Options:
		createOptionsArea(dlgArea);
		
		// Table Viewer:
		createTableArea(dlgArea);
		
		// Text area for System.out and System.err texts:
		createStdArea(dlgArea);
		
		// use the player as table input
		initContent();
		
		applyDialogFont(dlgArea);
		return dlgArea;
	}

	private void createOptionsArea(Composite parent) {
		Group optionsArea = new Group(parent, SWT.NONE);
		optionsArea.setText(Messages.getString("RunScriptDlg.26")); //$NON-NLS-1$
		optionsArea.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		optionsArea.setLayout(new GridLayout(1, false));
		
		// halt process on error option
		haltOnErrorChk = SWTToolkit.createButton(optionsArea, SWT.CHECK, Messages.getString("RunScriptDlg.27")); //$NON-NLS-1$
		haltOnErrorChk.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				haltOnError = haltOnErrorChk.getSelection();
			}
		});
		haltOnErrorChk.setSelection(haltOnError);
		
		// create report file after termination option
		createReportChk = SWTToolkit.createButton(optionsArea, SWT.CHECK, Messages.getString("RunScriptDlg.28")); //$NON-NLS-1$
		createReportChk.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				createReport = createReportChk.getSelection();
			}
		});
		createReportChk.setSelection(createReport);
		
		// delay settings
		Composite delayArea = new Composite(optionsArea, SWT.NONE);
		GridLayout gl = new GridLayout(2, false);
		gl.marginWidth = 0;
		gl.marginHeight = 0;
		delayArea.setLayout(gl);
		delayTxt = new Spinner(delayArea, SWT.BORDER);
		delayTxt.setMinimum(0);
		// (int) 1E6 is 1,000,000, so the delay ranges from 0 to 1,000,000 in steps of 100,
		// starting one step above zero.
		delayTxt.setMaximum((int) 1E6);
		delayTxt.setIncrement(100);
		delayTxt.setSelection(delay);
		delayTxt.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				delay = delayTxt.getSelection();
			}
		});
		delayLbl = new Label(delayArea, SWT.NONE);
		delayLbl.setText(Messages.getString("RunScriptDlg.29")); //$NON-NLS-1$
	}

	private void createTableArea(Composite parent) {
		Composite tableArea = new Composite(parent, SWT.NONE);
		GridLayout gl = new GridLayout(1, false);
		gl.marginHeight = 0;
		gl.marginWidth = 0;
		tableArea.setLayout(gl);
		tableArea.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		// configure tableviewer:
		runScriptTV = new TableViewer(tableArea, SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
		// Column properties come from the provider, so they must correspond to the five columns
		// created below.
		runScriptTV.setColumnProperties(CommandStatisticsTableContentProvider.PROPERTIES);
		runScriptTV.setLabelProvider(new CommandStatisticsTableLabelProvider(runScriptTV));
		runScriptTV.setContentProvider(runScriptProvider);
		
		Table table = runScriptTV.getTable();
		table.addMouseListener(new MouseAdapter() {
			
			public void mouseDoubleClick(MouseEvent e) {
				StructuredSelection ssel = (StructuredSelection) runScriptTV.getSelection();
				if (!ssel.isEmpty()) {
					CommandStatisticsTableElement element = (CommandStatisticsTableElement) ssel.getFirstElement();
					// Only rows carrying an error open a balloon, and its text is that element's
					// error string.
					if (element.hasError()) {
						// open up a exception message window
						final BalloonWindow exWindow = new BalloonWindow(getShell(), SWT.TITLE | SWT.CLOSE);
						exWindow.setImage(TelmeNixApp.getInstance().getImage("error.gif")); //$NON-NLS-1$
						exWindow.setTitle(Messages.getString("RunScriptDlg.30")); //$NON-NLS-1$
						exWindow.setText(element.getError());
						// The mouse coordinates are relative to the table and are converted to
						// display coordinates for the balloon's position.
						exWindow.setLocation(runScriptTV.getTable().toDisplay(e.x, e.y));
						// Closing on deactivation dismisses the balloon as soon as focus moves
						// elsewhere.
						exWindow.getShell().addShellListener(new ShellAdapter() {

							@Override
							public void shellDeactivated(ShellEvent arg0) {
								exWindow.close();
							}		
						});
						exWindow.open();
					}
				}
			
			}
		});

		// Five weights summing to 100, one for each column added below.
		new TableResizeListener(table, new int[] {10, 42, 16, 16, 16}, 50);
		
		table.setLayoutData(new GridData(GridData.FILL_BOTH));
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		TableColumn col = new TableColumn(table, SWT.NONE);
		col.setText(Messages.getString("RunScriptDlg.31")); //$NON-NLS-1$
		col = new TableColumn(table, SWT.NONE);
		col.setText(Messages.getString("RunScriptDlg.32")); //$NON-NLS-1$
		col = new TableColumn(table, SWT.NONE);
		col.setText(Messages.getString("RunScriptDlg.33")); //$NON-NLS-1$
		col = new TableColumn(table, SWT.NONE);
		col.setText(Messages.getString("RunScriptDlg.34")); //$NON-NLS-1$
		col = new TableColumn(table, SWT.NONE);
		col.setText(Messages.getString("RunScriptDlg.35")); //$NON-NLS-1$
	}

	private void createStdArea(Composite parent) {
		Composite stdArea = new Composite(parent, SWT.NONE);
		GridLayout gl = new GridLayout(1, false);
		gl.marginWidth = 0;
		gl.marginHeight = 0;
		stdArea.setLayout(gl);
		stdArea.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		stdTxt = new StyledText(stdArea, SWT.H_SCROLL | SWT.V_SCROLL | SWT.READ_ONLY | SWT.BORDER);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		// The output area fills only horizontally, so extra height goes to the table; this hint
		// fixes the text area's height.
		gd.heightHint = 100;
		stdTxt.setLayoutData(gd);
		
		// Same widget, different colours: stdout and stderr interleave in one view but stay
		// distinguishable.
		stdoutListener = new StdTextSetter(stdTxt, stdTxt.getDisplay().getSystemColor(9));
		stderrListener = new StdTextSetter(stdTxt,stdTxt.getDisplay().getSystemColor(3));
	}
}
