/*
 * Shows a dialog that either creates a new test project or edits an existing one, depending on
 * whether a Project is passed to the constructor. createDialogArea builds the widgets, and
 * initContent fills them from the project when editing. The OK button validates through
 * checkIntegrity, then either builds a new Project or updates and saves the existing project's
 * TestObject. The Start button runs the same validation, builds a separate TestObject from the
 * fields and hands it to a TestStarterReceiver on a background thread; the receiver's
 * running-state callback relabels that button. One classpath set is read by the table viewer, the
 * validation and both the create and edit paths, and close disposes the receiver when one exists.
 */
package telmenix.dialog;

import telmenix.Messages;
import telmenix.app.Project;
import telmenix.app.TestObject;
import telmenix.exception.TelmeNixException;
import telmenix.gui.TableResizeListener;
import telmenix.listener.ReceiverListener;
import telmenix.rmi.TestStarterReceiver;

import java.io.File;
import java.rmi.RemoteException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;

/**
 * Dialog for creating or editing a test project.
 */
public class ProjectDlg extends Dialog {

  /**
   * Return code set after a successful OK; callers compare the value returned by open() with this
   * and with ID_CANCEL.
   */
  public static final int ID_OK = 0;

  public static final int ID_CANCEL = 1;

  /**
   * Private id for the start/stop button; buttonPressed routes it to startPressed rather than to
   * the OK or cancel handling.
   */
  private static final int ID_START = 2;

  private Button awtRadio;

  private Button swtRadio;

  private Text projectNameTxt;

  private Text projectDirTxt;

  private Text mainClassTxt;

  private Text mainClassDirTxt;

  private Text mainWindowTxt;

  /**
   * Shows the classpath set; the add and remove buttons change entries through classPathProvider,
   * not through the viewer directly.
   */
  private TableViewer classPathTV;

  private Project project;

  /**
   * Folder the browse dialogs open in. It starts as the main class directory when editing, and
   * each folder or jar picked updates it, so the next dialog starts where the last one ended.
   */
  private String currentPath;

  /**
   * Classpath entries as a set, so a path added twice is kept once. checkIntegrity requires it to
   * be non-empty, and createProject, changeProject and startPressed each copy it into a new
   * Vector.
   */
  private HashSet classPath;

  private ClassPathContentProvider classPathProvider;

  /**
   * Stays null if its constructor throws RemoteException, and startPressed then does nothing.
   */
  private TestStarterReceiver receiver;

  /**
   * True when a project was passed in; it switches titles, labels, read-only fields, the checks in
   * checkIntegrity and whether OK creates or updates.
   */
  private boolean editing;

  /**
   * The edited project's classpath entries are copied into the dialog's own set, so adding or
   * removing entries here does not alter the project's list until changeProject writes a new one.
   */
  public ProjectDlg(Shell parent, Project toEdit) {
    super(parent);
    classPath = new HashSet();
    classPathProvider = new ClassPathContentProvider();
    project = toEdit;
    editing = (toEdit != null);
    if (editing) {
      currentPath = project.getTestObject().getMainClassDir();
      classPath.addAll(project.getTestObject().getClassPathList());
    }
    try {
      receiver = new TestStarterReceiver();
      // The listener looks up the start button through getButton, so it depends on
      // createButtonsForButtonBar having run before the receiver reports a state change.
      receiver.addListener(new ReceiverListener() {
        public void runningStateChanged(boolean running) {
          // One label while a test is running and another while idle, so the same button reads as
          // start or stop.
          getButton(ID_START).setText(
              (running) ? Messages.getString("ProjectDlg.0") : Messages.getString("ProjectDlg.1"));
        }
      });
    } catch (RemoteException e) {}
  }

  public ProjectDlg(Shell parent) {
    this(parent, null);
  }

  /**
   * Start is added first, and OK is the default button, so Enter triggers OK; the OK label differs
   * between create and edit.
   */
  protected void createButtonsForButtonBar(Composite parent) {
    createButton(parent, ID_START, Messages.getString("ProjectDlg.2"), false);
    createButton(parent, ID_OK, ((editing) ? Messages.getString("ProjectDlg.3") : Messages.getString("ProjectDlg.4")), true);
    createButton(parent, ID_CANCEL, Messages.getString("ProjectDlg.5"), false);
  }

  protected void buttonPressed(int buttonId) {
    switch (buttonId) {
      case ID_OK:
        okPressed();
        break;
      case ID_CANCEL:
        cancelPressed();
        break;
      case ID_START:
        startPressed();
        break;
    }
  }

  /**
   * Validation failures and save errors both arrive as TelmeNixException; the dialog then stays
   * open and shows the message after a create- or edit-specific prefix.
   */
  protected void okPressed() {
    try {
      checkIntegrity();
      if (editing) {
        changeProject();
      } else {
        createProject();
      }
      setReturnCode(ID_OK);
      close();
    } catch (TelmeNixException e) {
      MessageDialog.openError(getShell(),
          editing ? Messages.getString("ProjectDlg.6") : Messages.getString("ProjectDlg.7"),
          ((editing) ? Messages.getString("ProjectDlg.8") : Messages.getString("ProjectDlg.9")) + e.getMessage());
    }
  }

  protected void cancelPressed() {
    setReturnCode(ID_CANCEL);
    close();
  }

  /**
   * Works as a toggle: a running receiver is stopped, otherwise the fields are validated and a new
   * run is launched.
   */
  protected void startPressed() {
    if (receiver == null) {
      return;
    }
    if (receiver.isRunning()) {
      receiver.stop();
    } else {
      try {
        checkIntegrity();
      } catch (TelmeNixException e) {
        MessageDialog.openError(getShell(), Messages.getString("ProjectDlg.10"), Messages.getString("ProjectDlg.11")
            + e.getMessage());
        return;
      }
      // True means a Swing project; this is read the same way createProject reads it.
      boolean projectType = awtRadio.getSelection();
      String projectDir = projectDirTxt.getText();
      // Adds a separator only when one is missing, so "/work" and "/work/" both give "/work/demo"
      // for the name "demo". createProject builds the path the same way, so keep the two in step.
      // When editing, the field already holds the project folder.
      if (!editing && !projectDir.endsWith(File.separator)) {
        projectDir += File.separator;
      }
      if (!editing) projectDir += projectNameTxt.getText();
      // Built only for this run from the current field values, with a copy of the classpath set;
      // it is not stored on the project.
      final TestObject testee = new TestObject(projectNameTxt.getText(),
          mainClassDirTxt.getText(), mainClassTxt.getText(), mainWindowTxt.getText(),
          projectDir, new Vector(classPath), projectType, false, new Vector());
      // receiver.start runs off the UI thread so the dialog stays responsive. Errors are posted
      // back with asyncExec because SWT widgets may only be used on the display thread.
      Thread starter = new Thread() {
        public void run() {
          try {
            receiver.start(testee);
          } catch (final TelmeNixException e) {
            getShell().getDisplay().asyncExec(new Runnable() {
              public void run() {
                MessageDialog.openError(getShell(), Messages.getString("ProjectDlg.12"), Messages.getString("ProjectDlg.13")
                    + e.getMessage());
              }
            });
          }
        }
      };
      starter.start();
    }
  }

  /**
   * Covers every way out, including OK, cancel and closing the window, so the receiver is disposed
   * before the shell goes away.
   */
  public boolean close() {
    if (receiver != null) {
      receiver.dispose();
    }
    return super.close();
  }

  /**
   * Must run after createProjectArea and createTesteeArea because it writes into their widgets;
   * createDialogArea keeps that order. Both modes give the table the classPath set as input.
   */
  private void initContent() {
    if (editing) {
      TestObject testee = project.getTestObject();
      if (project.isAwtProject()) {
        awtRadio.setSelection(true);
      } else {
        swtRadio.setSelection(true);
      }
      projectNameTxt.setText(project.getName());
      projectNameTxt.setToolTipText(project.getName());
      projectDirTxt.setText(testee.getProjectDir());
      projectDirTxt.setToolTipText(testee.getProjectDir());
      mainClassTxt.setText(testee.getMainClass());
      mainClassDirTxt.setText(testee.getMainClassDir());
      mainWindowTxt.setText(testee.getMainWindow());
      classPathTV.setInput(classPath);
    } else {
      classPathTV.setInput(classPath);
    }
  }

  /**
   * The size is fixed at 640 by 640 before the inherited shell configuration runs.
   */
  protected void configureShell(Shell shell) {
    shell.setText(editing ? Messages.getString("ProjectDlg.14") : Messages.getString("ProjectDlg.15"));
    shell.setSize(640, 640);
    super.configureShell(shell);
  }

  protected Control createDialogArea(Composite parent) {
    Composite dlgArea = new Composite(parent, SWT.NONE);
    dlgArea.setLayoutData(new GridData(GridData.FILL_BOTH));
    GridLayout gl = new GridLayout(1, false);
    gl.verticalSpacing = 15;
    gl.marginHeight = 15;
    gl.marginWidth = 15;
    dlgArea.setLayout(gl);
    createProjectArea(dlgArea);
    createTesteeArea(dlgArea);
    initContent();
    applyDialogFont(dlgArea);
    return dlgArea;
  }

  /**
   * In edit mode the type radios are disabled and the name and folder fields are read-only, with
   * the widget background colour. The folder row then has one column because no browse button is
   * added.
   */
  private void createProjectArea(Composite parent) {
    Group projectArea = new Group(parent, SWT.NONE);
    projectArea.setText(Messages.getString("ProjectDlg.16"));
    projectArea.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    projectArea.setLayout(new GridLayout(2, false));
    Label lbl = new Label(projectArea, SWT.NONE);
    lbl.setText(Messages.getString("ProjectDlg.17"));
    Composite projectType = new Composite(projectArea, SWT.NONE);
    projectType.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    RowLayout radioRowLayout = new RowLayout();
    radioRowLayout.marginLeft = 50;
    radioRowLayout.marginRight = 100;
    radioRowLayout.justify = true;
    projectType.setLayout(radioRowLayout);
    awtRadio = new Button(projectType, SWT.RADIO);
    awtRadio.setText("Swing"); //$NON-NLS-1$
    awtRadio.setEnabled(!editing);
    swtRadio = new Button(projectType, SWT.RADIO);
    swtRadio.setText("SWT"); //$NON-NLS-1$
    swtRadio.setEnabled(!editing);
    lbl = new Label(projectArea, SWT.NONE);
    lbl.setText(Messages.getString("ProjectDlg.20"));
    if (editing) {
      projectNameTxt = new Text(projectArea, SWT.BORDER | SWT.READ_ONLY);
      projectNameTxt.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
      projectNameTxt.setBackground(projectNameTxt.getDisplay().
          getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
    } else {
      projectNameTxt = new Text(projectArea, SWT.BORDER);
      projectNameTxt.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    }
    lbl = new Label(projectArea, SWT.NONE);
    lbl.setText(Messages.getString("ProjectDlg.21"));
    Composite dirArea = new Composite(projectArea, SWT.NONE);
    dirArea.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    // One column when editing; two when a browse button follows the text field.
    GridLayout gl = new GridLayout((editing) ? 1 : 2, false);
    gl.marginHeight = 0;
    gl.marginWidth = 0;
    dirArea.setLayout(gl);
    if (editing) {
      projectDirTxt = new Text(dirArea, SWT.BORDER | SWT.READ_ONLY);
      projectDirTxt.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
      projectDirTxt.setBackground(projectDirTxt.getDisplay().
          getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
    } else {
      projectDirTxt = new Text(dirArea, SWT.BORDER);
      projectDirTxt.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
      // Keeps the tooltip equal to the full text so long paths can be read in full.
      projectDirTxt.addModifyListener(new ModifyListener() {
        public void modifyText(ModifyEvent e) {
          projectDirTxt.setToolTipText(projectDirTxt.getText());
        }
      });
    }
    if (!editing) {
      Button projectDirBtn = new Button(dirArea, SWT.PUSH);
      projectDirBtn.setText("..."); //$NON-NLS-1$
      projectDirBtn.addSelectionListener(new SelectionAdapter() {
        public void widgetSelected(SelectionEvent e) {
          DirectoryDialog dlg = new DirectoryDialog(e.display.getActiveShell());
          dlg.setText(Messages.getString("ProjectDlg.23"));
          dlg.setMessage(Messages.getString("ProjectDlg.24"));
          String dir = dlg.open();
          if (dir != null) {
            projectDirTxt.setText(dir);
          }
        }
      });
    }
  }

  /**
   * Builds fields for the main class, its folder and the main window, plus the classpath table
   * with add-jar, add-folder and remove buttons beside it.
   */
  private void createTesteeArea(Composite parent) {
    Group testeeArea = new Group(parent, SWT.NONE);
    testeeArea.setText(Messages.getString("ProjectDlg.25"));
    testeeArea.setLayoutData(new GridData(GridData.FILL_BOTH));
    testeeArea.setLayout(new GridLayout(2, false));
    Label lbl = new Label(testeeArea, SWT.NONE);
    lbl.setText(Messages.getString("ProjectDlg.26"));
    mainClassTxt = new Text(testeeArea, SWT.BORDER);
    mainClassTxt.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    lbl = new Label(testeeArea, SWT.NONE);
    lbl.setText(Messages.getString("ProjectDlg.27"));
    Composite dirArea = new Composite(testeeArea, SWT.NONE);
    dirArea.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    GridLayout gl = new GridLayout(2, false);
    gl.marginHeight = 0;
    gl.marginWidth = 0;
    dirArea.setLayout(gl);
    mainClassDirTxt = new Text(dirArea, SWT.BORDER);
    mainClassDirTxt.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    mainClassDirTxt.addModifyListener(new ModifyListener() {
      public void modifyText(ModifyEvent e) {
        mainClassDirTxt.setToolTipText(mainClassDirTxt.getText());
      }
    });
    Button mainClassDirBtn = new Button(dirArea, SWT.PUSH);
    mainClassDirBtn.setText("..."); //$NON-NLS-1$
    mainClassDirBtn.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent e) {
        DirectoryDialog dlg = new DirectoryDialog(e.display.getActiveShell());
        dlg.setText(Messages.getString("ProjectDlg.29"));
        dlg.setMessage(Messages.getString("ProjectDlg.30"));
        // Opens at currentPath and stores the chosen folder back into it, so the other browse
        // dialogs follow.
        dlg.setFilterPath(currentPath);
        String dir = dlg.open();
        if (dir != null) {
          currentPath = dir;
          mainClassDirTxt.setText(dir);
        }
      }
    });
    lbl = new Label(testeeArea, SWT.NONE);
    lbl.setText(Messages.getString("ProjectDlg.31"));
    mainWindowTxt = new Text(testeeArea, SWT.BORDER);
    mainWindowTxt.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    lbl = new Label(testeeArea, SWT.NONE);
    lbl.setText(Messages.getString("ProjectDlg.32"));
    lbl.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_BEGINNING));
    Composite classpathArea = new Composite(testeeArea, SWT.NONE);
    classpathArea.setLayoutData(new GridData(GridData.FILL_BOTH));
    gl = new GridLayout(2, false);
    gl.marginHeight = 0;
    gl.marginWidth = 0;
    classpathArea.setLayout(gl);
    classPathTV = new TableViewer(classpathArea, SWT.MULTI | SWT.BORDER | SWT.V_SCROLL
        | SWT.H_SCROLL);
    classPathTV.setContentProvider(classPathProvider);
    classPathTV.setLabelProvider(new ClassPathLabelProvider());
    classPathTV.setSorter(new ClassPathSorter());
    Table table = classPathTV.getTable();
    new TableResizeListener(table, new int[]{100}, 40);
    table.setLayoutData(new GridData(GridData.FILL_BOTH));
    // A single column holds the entry text.
    new TableColumn(table, SWT.NONE);
    Composite buttonArea = new Composite(classpathArea, SWT.NONE);
    buttonArea.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_BEGINNING));
    gl = new GridLayout(1, false);
    gl.marginHeight = 0;
    gl.marginWidth = 0;
    buttonArea.setLayout(gl);
    Button addJarBtn = new Button(buttonArea, SWT.PUSH);
    addJarBtn.setText(Messages.getString("ProjectDlg.33"));
    addJarBtn.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    addJarBtn.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent e) {
        // A multi-select open dialog limited to jar files.
        FileDialog dlg = new FileDialog(
            Display.getCurrent().getActiveShell(), SWT.MULTI | SWT.OPEN);
        dlg.setText(Messages.getString("ProjectDlg.34"));
        dlg.setFilterExtensions(new String[]{"*.jar"});
        dlg.setFilterNames(new String[]{"Java Archive *.jar"});
        dlg.setFilterPath(currentPath);
        // open returns only the first file's full path; the rest come from getFileNames joined to
        // getFilterPath. For example, picking a.jar and b.jar in /libs adds /libs/a.jar and
        // /libs/b.jar and sets currentPath to /libs.
        String firstPath = dlg.open();
        if (firstPath != null) {
          currentPath = new File(firstPath).getParent();
          String[] fileNames = dlg.getFileNames();
          for (int i = 0; i < fileNames.length; i++) {
            classPathProvider.add(dlg.getFilterPath() + File.separator + fileNames[i]);
          }
        }
      }
    });
    Button addDirBtn = new Button(buttonArea, SWT.PUSH);
    addDirBtn.setText(Messages.getString("ProjectDlg.37"));
    addDirBtn.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    addDirBtn.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent e) {
        DirectoryDialog dlg = new DirectoryDialog(e.display.getActiveShell());
        dlg.setText(Messages.getString("ProjectDlg.38"));
        dlg.setMessage(Messages.getString("ProjectDlg.39"));
        dlg.setFilterPath(currentPath);
        String dir = dlg.open();
        if (dir != null) {
          currentPath = dir;
          classPathProvider.add(dir);
        }
      }
    });
    Button removeBtn = new Button(buttonArea, SWT.PUSH);
    removeBtn.setText(Messages.getString("ProjectDlg.40"));
    removeBtn.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    // Removes every selected entry through the provider, the same steps RemovePackageAction.run
    // takes.
    removeBtn.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent e) {
        StructuredSelection ssel = (StructuredSelection) classPathTV.getSelection();
        for (Iterator it = ssel.iterator(); it.hasNext(); ) {
          classPathProvider.remove((String) it.next());
        }
      }
    });
  }

  /**
   * Stops at the first bad field, moves the focus to it and throws TelmeNixException with a
   * matching message. Type, name and folder are checked only when creating, because they cannot be
   * changed when editing. The order is: type, name, folder exists, main class, main class folder
   * exists, main window, non-empty classpath, absolute project path.
   */
  private void checkIntegrity() throws TelmeNixException {
    String test;
    if (!editing) {
      if (!(swtRadio.getSelection() || awtRadio.getSelection())) {
        awtRadio.setFocus();
        throw new TelmeNixException(Messages.getString("ProjectDlg.41"));
      }
      test = projectNameTxt.getText();
      if (test.equals("")) { //$NON-NLS-1$
        projectNameTxt.setFocus();
        throw new TelmeNixException(Messages.getString("ProjectDlg.43"));
      }
      test = projectDirTxt.getText();
      if (test.equals("")) { //$NON-NLS-1$
        projectDirTxt.setFocus();
        throw new TelmeNixException(Messages.getString("ProjectDlg.45"));
      }
      File f = new File(test);
      if (!f.isDirectory()) {
        projectDirTxt.setFocus();
        throw new TelmeNixException(Messages.getString("ProjectDlg.46"));
      }
    }
    test = mainClassTxt.getText();
    if (test.equals("")) { //$NON-NLS-1$
      mainClassTxt.setFocus();
      throw new TelmeNixException(Messages.getString("ProjectDlg.48"));
    }
    test = mainClassDirTxt.getText();
    if (test.equals("")) { //$NON-NLS-1$
      mainClassDirTxt.setFocus();
      throw new TelmeNixException(Messages.getString("ProjectDlg.50"));
    }
    File f = new File(test);
    if (!f.isDirectory()) {
      mainClassDirTxt.setFocus();
      throw new TelmeNixException(Messages.getString("ProjectDlg.51"));
    }
    test = mainWindowTxt.getText();
    if (test.equals("")) { //$NON-NLS-1$
      mainWindowTxt.setFocus();
      throw new TelmeNixException(Messages.getString("ProjectDlg.53"));
    }
    if (classPath.size() == 0) {
      throw new TelmeNixException(Messages.getString("ProjectDlg.54")); //$NON-NLS-1$
    }
    // The folder and name together must form an absolute path. For example, "/work" and "demo"
    // give "/work/demo" and pass, while "work" and "demo" give a relative path and fail with the
    // focus on the name. When editing, the folder field already holds the project folder, so the
    // result still depends on that folder being absolute.
    test = projectDirTxt.getText() + File.separator
        + projectNameTxt.getText();
    File f1 = new File(test);
    if (!f1.isAbsolute()) {
      projectNameTxt.setFocus();
      throw new TelmeNixException(Messages.getString("ProjectDlg.55"));
    }
  }

  /**
   * Keeps the old main class, folder, window and classpath, writes the field values into the
   * project's TestObject, and saves. If save throws, the four old values are set back and the
   * exception is rethrown for okPressed to report.
   */
  private void changeProject() throws TelmeNixException {
    TestObject testee = project.getTestObject();
    String origMainClass = testee.getMainClass();
    String origMainClassDir = testee.getMainClassDir();
    String origMainWindow = testee.getMainWindow();
    Vector origClassPath = testee.getClassPathList();
    try {
      testee.setMainWindow(mainWindowTxt.getText());
      testee.setMainClass(mainClassTxt.getText());
      testee.setMainClassDir(mainClassDirTxt.getText());
      testee.setClassPathList(new Vector(classPath));
      project.save();
      setReturnCode(ID_OK);
      close();
    } catch (TelmeNixException e) {
      testee.setMainClass(origMainClass);
      testee.setMainWindow(origMainWindow);
      testee.setMainClassDir(origMainClassDir);
      testee.setClassPathList(origClassPath);
      throw e;
    }
  }

  /**
   * Uses the same separator rule as startPressed to place the new project folder inside the chosen
   * folder. The new Project replaces the null field, and getProject returns it after OK.
   */
  private void createProject() throws TelmeNixException {
    boolean awtProject = awtRadio.getSelection();
    String projectDir = projectDirTxt.getText();
    if (!projectDir.endsWith(File.separator)) {
      projectDir += File.separator;
    }
    projectDir += projectNameTxt.getText();
    project = new Project(projectNameTxt.getText(), projectDir, mainClassTxt.getText(),
        mainClassDirTxt.getText(), mainWindowTxt.getText(), new Vector(classPath), awtProject);
  }

  /**
   * Null if a create dialog was cancelled; the new project after a successful create; the
   * passed-in project when editing.
   */
  public Project getProject() {
    return project;
  }
}
