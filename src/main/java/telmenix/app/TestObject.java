package telmenix.app;

import telmenix.Messages;
import telmenix.component.CustomComponentResolver;
import telmenix.component.swing.SwingComponentResolver;
import telmenix.component.swt.SWTComponentResolver;
import telmenix.exception.MainWindowNotFoundException;
import telmenix.exception.TelmeNixException;
import telmenix.listener.FinishedListener;
import telmenix.listener.TelmeNixTopLevelWindowListener;
import telmenix.model.recorder.IHTSCommandReceiver;
import telmenix.util.AWTWindowMonitor;
import telmenix.util.SWTWindowMonitor;
import telmenix.util.Snooze;
import telmenix.util.WindowMonitor;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.util.Vector;

/**
 * The application under test of a project: its main class, the title of its
 * main window, its class path and its coverage settings. It travels to the
 * process of the application under test, where {@link #start} runs it.
 */
public class TestObject implements Serializable {
	
	private String projectName;
	private String mainClassDir;
	private String mainClass;
	private String mainWindow;
	private String projectDir;
	private Vector classPath;
	private boolean awtProject;
	private boolean coverage;
	
	/**
	 * Names of the packages whose coverage is measured
	 */
	private Vector coveragePath;
	
	/**
	 * Resolver for the project's toolkit; created when first needed
	 */
	private transient CustomComponentResolver resolver;
	
	/**
	 * @param projectName name of the project
	 * @param mainClassDir directory the application under test runs in
	 * @param mainClass main class of the application under test
	 * @param mainWindow title of the main window
	 * @param projectDir directory of the project
	 * @param classPath class path entries of the application under test
	 * @param awtProject {@link Project#AWT} or {@link Project#SWT}
	 * @param coverage true, if the coverage is measured
	 * @param coveragePath names of the packages whose coverage is measured
	 */
	public TestObject(String projectName, String mainClassDir, String mainClass, String mainWindow, String projectDir, Vector classPath, boolean awtProject, boolean coverage, Vector coveragePath) {
		this.projectName = projectName;
		this.mainClassDir = mainClassDir;
		this.mainClass = mainClass;
		this.mainWindow = mainWindow;
		this.projectDir = projectDir;
		this.classPath = classPath;
		this.awtProject = awtProject;
		this.coverage = coverage;
		this.coveragePath = coveragePath;
	}
	
	public String getProjectName() {
		return projectName;
	}
	
	public String getMainClassDir() {
		return mainClassDir;
	}
	
	public void setMainClassDir(String mainClassDir) {
		this.mainClassDir = mainClassDir;
	}
	
	public String getMainClass() {
		return mainClass;
	}
	
	public void setMainClass(String mainClass) {
		this.mainClass = mainClass;
	}
	
	/**
	 * @return the title of the main window
	 */
	public String getMainWindow() {
		return mainWindow;
	}
	
	public void setMainWindow(String mainWindow) {
		this.mainWindow = mainWindow;
	}
	
	public String getProjectDir() {
		return projectDir;
	}
	
	public Vector getClassPathList() {
		return classPath;
	}
	
	public void setClassPathList(Vector classPath) {
		this.classPath = classPath;
	}
	
	/**
	 * @return the class path entries joined with the path separator
	 */
	public String getClassPath() {
		StringBuilder cp = new StringBuilder();
		for (int i = 0; i < classPath.size(); i++) {
			if (i > 0)
				cp.append(File.pathSeparator);
			cp.append(classPath.get(i));
		}
		return cp.toString();
	}
	
	/**
	 * @return true for an AWT/Swing project, false for an SWT project
	 */
	public boolean isAWTProject() {
		return awtProject;
	}
	
	public boolean isCoverage() {
		return coverage;
	}
	
	public void setCoverage(boolean coverage) {
		this.coverage = coverage;
	}
	
	public Vector getCoveragePath() {
		return coveragePath;
	}
	
	public void setCoveragePath(Vector coveragePath) {
		this.coveragePath = coveragePath;
	}
	
	/**
	 * @return the path of the coverage database: COV/&lt;project name&gt;.xml in the project directory
	 */
	public String getCoverageDatabasePath() {
		return projectDir + File.separator + "COV" + File.separator + projectName + ".xml"; //$NON-NLS-1$ //$NON-NLS-2$
	}
	
	/**
	 * @return the resolver for the components of the project's toolkit
	 */
	public CustomComponentResolver getResolver() {
		if (resolver == null)
			resolver = new CustomComponentResolver(awtProject ? new SwingComponentResolver() : new SWTComponentResolver());
		return resolver;
	}
	
	/**
	 * Starts the application under test in this process and waits for its main
	 * window.
	 * 
	 * @param timeout time to wait for the main window in milliseconds
	 * @param args arguments of the main class, or <code>null</code>
	 * @param windowListener listener to tell about the top level windows, or <code>null</code>
	 * @param finishedListener listener to tell when the main window is gone, or <code>null</code>
	 * @param receiver receiver of recorded commands, or <code>null</code> if nothing is recorded
	 * @throws TelmeNixException if the application cannot be started
	 * @throws MainWindowNotFoundException if the main window does not open in time
	 */
	public void start(long timeout, String[] args, TelmeNixTopLevelWindowListener windowListener, final FinishedListener finishedListener, IHTSCommandReceiver receiver) throws TelmeNixException {
		if (awtProject)
			AWTWindowMonitor.createInstance((SwingComponentResolver)getResolver().getBaseResolver(), receiver);
		else
			SWTWindowMonitor.createInstance(getResolver(), receiver);
		final WindowMonitor monitor = WindowMonitor.getInstance();
		if (windowListener != null)
			monitor.addTopLevelWindowListener(windowListener);
		
		// run the main method on a thread of its own; an SWT application keeps it for its event loop
		final Throwable[] error = new Throwable[1];
		final Class main;
		try {
			main = Class.forName(mainClass, true, Thread.currentThread().getContextClassLoader());
		} catch (Throwable e) {
			throw new TelmeNixException(Messages.getString("TestObject.0") + e); //$NON-NLS-1$
		}
		final String[] mainArgs = args != null ? args : new String[0];
		new Thread("AUT-main") { //$NON-NLS-1$
			public void run() {
				try {
					main.getMethod("main", new Class[] {String[].class}).invoke(null, new Object[] {mainArgs}); //$NON-NLS-1$
				} catch (InvocationTargetException e) {
					error[0] = e.getCause();
				} catch (Throwable e) {
					error[0] = e;
				}
			}
		}.start();
		
		// wait for the main window
		long end = System.currentTimeMillis() + timeout;
		Object window;
		while ((window = monitor.getWindow(mainWindow)) == null) {
			if (error[0] != null)
				throw new TelmeNixException(Messages.getString("TestObject.0") + error[0]); //$NON-NLS-1$
			if (System.currentTimeMillis() > end)
				throw new MainWindowNotFoundException(mainWindow);
			new Snooze(100);
		}
		
		// the application has ended, when its main window is gone
		if (finishedListener != null) {
			final Object mainWnd = window;
			monitor.addTopLevelWindowListener(new TelmeNixTopLevelWindowListener() {
				public void topLevelWindowCreated(Object w) {
				}
				
				public void topLevelWindowDestroyed(Object w) {
					if (w == mainWnd) {
						monitor.removeTopLevelWindowListener(this);
						finishedListener.testObjectFinished();
					}
				}
			});
		}
	}
}
