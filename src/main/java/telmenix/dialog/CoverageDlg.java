package telmenix.dialog;

import acover.HTMLConverter;

import telmenix.Messages;
import telmenix.app.TelmeNixApp;
import telmenix.app.TestObject;
import telmenix.app.UserPreferences;
import telmenix.exception.TelmeNixException;
import telmenix.gui.TableResizeListener;
import telmenix.rmi.RMIConnectionManager;
import telmenix.util.AcceleratorHook;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.ToolBar;

/**
 * This dialog allows the inputting of all necessary information
 * for executing coverage analysis with the application. These
 * include the coverage configuration like specifying the classes
 * that are analyzed.
 */
public class CoverageDlg extends Dialog {
	
	/**
	 * ID for the ok button.
	 */
	public static final int ID_OK  = 0;
	
	/**
	 * ID for the button calling the generation process for the coverage database.
	 */
	public static final int ID_GEN = 1;
	
	/**
	 * Ud for the button calling the HTML report creation.
	 */
	public static final int ID_REP = 2;
	
	/**
	 * The table with all packages whose classes should be analyzed.
	 */
	private TableViewer   classPathTV;
	
	/**
	 * The content provider of the table with all packages whose classes should be analyzed.
	 */
	private ClassPathContentProvider classPathProvider = new ClassPathContentProvider();
	
	/**
	 * The packages that are analyzed with coverage.
	 */
	private HashSet classPath;
	
	/**
	 * The checkbox indicating if coverage analysis should be done.
	 */
	private Button doCoverChk;
	
	/**
	 * The information about the application under test
	 */
	private TestObject testee;
	
	/**
	 * The action for adding new packages.
	 */
	private AddPackageAction addPackageAction;
	
	/**
	 * The action for removing packages.
	 */
	private RemovePackageAction removePackageAction;
	
	/**
	 * The menu manager for displaying a context menu for the class path table.
	 */
	private MenuManager menu;
	
	
	/**
	 * Constructor.
	 * 
	 * @param parent The parent shell of this dialog.
	 */
	public CoverageDlg(Shell parent) {
		super(parent);
		testee = TelmeNixApp.getInstance().getInput().getTestObject();
		// Works on a copy, so changes reach the test object only in okPressed. Duplicates in the
		// stored path collapse into one entry.
		classPath = new HashSet(testee.getCoveragePath());
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.window.Window#configureShell(org.eclipse.swt.widgets.Shell)
	 */
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(Messages.getString("CoverageDlg.8")); //$NON-NLS-1$
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#createButtonsForButtonBar(org.eclipse.swt.widgets.Composite)
	 */
	protected void createButtonsForButtonBar(Composite parent) {
		// Only OK is the default button, so Enter does not start generation or report creation.
		createButton(parent, ID_GEN, Messages.getString("CoverageDlg.9"), false); //$NON-NLS-1$
		createButton(parent, ID_REP, Messages.getString("CoverageDlg.10"), false); //$NON-NLS-1$
		createButton(parent, ID_OK, Messages.getString("CoverageDlg.11"), true); //$NON-NLS-1$
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#buttonPressed(int)
	 */
	protected void buttonPressed(int id) {
		// Every button is routed here; ids other than these three are ignored.
		switch (id) {
			case ID_OK: okPressed();  break;
			case ID_GEN: genPressed(); break;
			case ID_REP: repPressed(); break;
		}
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#okPressed()
	 */
	protected void okPressed() {
		// The path is written back in the set's iteration order, not the order it was read in.
		testee.setCoveragePath(new Vector(classPath));
		testee.setCoverage(doCoverChk.getSelection());
		super.okPressed();
	}
	
	/**
	 * This method calls the coverage database generation.
	 */
	private void genPressed() {
		// Generation needs at least one package. The table gets focus so one can be added.
		if (classPath.isEmpty()) {
			MessageDialog.openError(getShell(), Messages.getString("CoverageDlg.12"),  //$NON-NLS-1$
					                            Messages.getString("CoverageDlg.13")); //$NON-NLS-1$
			classPathTV.getTable().setFocus();
			return;
		}
		
		String cp = ""; //$NON-NLS-1$
		// Keeps only entries of this JVM's class path that contain "telmenix", made absolute, because
		// the process runs in the project directory. For example, "lib/telmenix.jar:lib/swt.jar" with
		// the test object's class path "bin" gives "<abs>/lib/telmenix.jar:bin". If no entry matches,
		// cp begins with a separator.
		String[] telmenixCp = System.getProperty("java.class.path").split(File.pathSeparator); //$NON-NLS-1$
		for (int i = 0; i < telmenixCp.length; i++) {
			if (telmenixCp[i].contains("telmenix")) { //$NON-NLS-1$
				if (cp.length() > 0)
					cp += File.pathSeparator;
				cp += (new File(telmenixCp[i]).getAbsolutePath());
			}
		}
		cp += File.pathSeparator + testee.getClassPath();
		
		String cover = ""; //$NON-NLS-1$
		Iterator it = classPath.iterator();
		// Each package becomes a separate unquoted argument, so a package name containing a space
		// would be split.
		while (it.hasNext())
			cover += " " + (String) it.next(); //$NON-NLS-1$
		
		// The class path and database path are quoted, and the packages follow, e.g. java -cp
		// "..." acover.DatabaseGenerator "cov.xml" a.b c.d
		String commandLine = "java -cp \"" + cp + "\" " + "acover.DatabaseGenerator " +  //$NON-NLS-1$//$NON-NLS-2$
							 "\"" + testee.getCoverageDatabasePath() + "\" " +  //$NON-NLS-1$ //$NON-NLS-2$
							 cover;
		
		try {
			Process proc = 
				RMIConnectionManager.getInstance().createProcess(
					commandLine, 
					null, 
					testee.getProjectDir(), 
					null, 
					null);
		
			try {
				// Waits on the UI thread until the generator exits, so the dialog does not respond
				// meanwhile. Any nonzero exit code shows one error, and an interruption is dropped
				// silently.
				int ret = proc.waitFor();
				switch (ret) {
					case 0: break;
					default: 
						MessageDialog.openError(getShell(), 
							                    Messages.getString("CoverageDlg.22"),  //$NON-NLS-1$
	                                            Messages.getString("CoverageDlg.23")); //$NON-NLS-1$
						break;
				}
			} catch (InterruptedException e) {}
		} catch (TelmeNixException e) {
			System.out.println("KUCKUCK"); //$NON-NLS-1$
			MessageDialog.openError(getShell(), 
                    Messages.getString("CoverageDlg.25"),  //$NON-NLS-1$
                    e.getMessage());
		}
	}
	
	/**
	 * This method calls the HTML report generation from the coverage database.
	 */
	private void repPressed() {
		try {	
			// Writes the HTML report from the database. Any exception here other than the viewer's
			// IOException ends in the same generic error box.
			HTMLConverter converter = new HTMLConverter(testee.getCoverageDatabasePath());
			converter.createHTMLOutput();
			
			// Without a configured HTML reader the report is still generated but not opened.
			String htmlReader = (String) UserPreferences.getInstance().getPreferedValue("HTML_READER_PATH"); //$NON-NLS-1$
		
			if (htmlReader != null) {
				try {
					Runtime.getRuntime().exec(new String[] {
						htmlReader, testee.getCoverageDatabasePath().replaceAll("xml$", "html")}); //$NON-NLS-1$ //$NON-NLS-2$
				} catch (IOException e) {
					MessageDialog.openError(null,
							Messages.getString("CoverageDlg.30"), //$NON-NLS-1$
							Messages.getString("CoverageDlg.31")); //$NON-NLS-1$
				}
			} else {
				MessageDialog.openError(null,
						Messages.getString("CoverageDlg.32"), //$NON-NLS-1$
						Messages.getString("CoverageDlg.33")); //$NON-NLS-1$
			}
						
		} catch (Exception e) {
			MessageDialog.openError(getShell(), 
                    Messages.getString("CoverageDlg.34"),  //$NON-NLS-1$
                    Messages.getString("CoverageDlg.35")); //$NON-NLS-1$
		}
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
	 */
	protected Control createDialogArea(Composite parent) {
		Composite dlgArea = new Composite(parent, SWT.NONE);
		dlgArea.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		//Create the layout		
		GridLayout  gl = new GridLayout(1, false);
		gl.verticalSpacing = 15;
		gl.marginHeight = 15;
		gl.marginWidth  = 15;
		dlgArea.setLayout(gl);
		
		/*****************************************************************************************
		 * Add the packages.
		 *****************************************************************************************/
		Composite classpathArea = new Composite(dlgArea, SWT.NONE);
		classpathArea.setLayoutData(new GridData(GridData.FILL_BOTH));
		gl = new GridLayout(2, false);
		gl.marginHeight = 0;
		gl.marginWidth  = 0;
		classpathArea.setLayout(gl);
		
		/*****************************************************************************************
		 * Create the package table
		 *****************************************************************************************/
		classPathTV = new TableViewer(classpathArea, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL);
		
		classPathTV.setContentProvider(classPathProvider);
		// The viewer's input is the dialog's own set, which okPressed writes back.
		classPathTV.setInput(classPath);
		
		Table table = classPathTV.getTable();
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.heightHint = 150;
		table.setLayoutData(gd);
		
		new TableResizeListener(table, new int[] { 100 }, 40);
		new TableColumn(table, SWT.NONE);
		
		addPackageAction = new AddPackageAction(classPathTV);
		removePackageAction = new RemovePackageAction(classPathTV);
		AcceleratorHook accHook = new AcceleratorHook(classPathTV.getTable());
		accHook.add(addPackageAction);
		accHook.add(removePackageAction);
		
		/******************************************************************************************
		 * Initialize the context menu for the package table.
		 ******************************************************************************************/
		menu = new MenuManager();
		menu.add(addPackageAction);
		menu.add(removePackageAction);
		menu.createContextMenu(classPathTV.getTable());
		
		classPathTV.getTable().addListener(SWT.MenuDetect, new Listener() {
			public void handleEvent(Event event) {
				classPathTV.getTable().setMenu(menu.getMenu());
			}
		});
		
		ToolBarManager tobMngr = new ToolBarManager(SWT.VERTICAL);
		tobMngr.add(addPackageAction);
		tobMngr.add(removePackageAction);
		ToolBar tob = tobMngr.createControl(classpathArea);
		tob.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_BEGINNING));
		
		doCoverChk = new Button(dlgArea, SWT.CHECK);
		doCoverChk.setText(Messages.getString("CoverageDlg.36")); //$NON-NLS-1$
		// Starts from the stored flag and is saved only by okPressed.
		doCoverChk.setSelection(testee.isCoverage());
		
		return dlgArea;
	}
}
