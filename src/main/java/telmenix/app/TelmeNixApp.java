package telmenix.app;

import telmenix.Messages;
import telmenix.action.editor.DiscardEditorAction;
import telmenix.action.editor.RedoEditorAction;
import telmenix.action.editor.SaveEditorAction;
import telmenix.action.editor.UndoEditorAction;
import telmenix.action.help.HelpAction;
import telmenix.action.help.InfoAction;
import telmenix.action.project.ChangeProjectAction;
import telmenix.action.project.CloseProjectAction;
import telmenix.action.project.CoverageAction;
import telmenix.action.project.NewProjectAction;
import telmenix.action.project.OpenProjectAction;
import telmenix.action.project.OptionsAction;
import telmenix.editors.Changeable;
import telmenix.editors.Editor;
import telmenix.editors.EditorManager;
import telmenix.editors.IEditorFactory;
import telmenix.editors.pack.PackageEditor;
import telmenix.editors.script.ScriptEditor;
import telmenix.editors.urf.URFEditor;
import telmenix.gui.TreeEntry;
import telmenix.gui.TreeNodeContainer;
import telmenix.gui.TreeProject;
import telmenix.listener.InputListener;
import telmenix.listener.ProjectListener;
import telmenix.model.pack.HTSPackage;
import telmenix.model.script.HTSScript;
import telmenix.model.urf.URFFile;
import telmenix.rmi.RMIConnectionManager;
import telmenix.util.DefaultImageDescriptor;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.window.ApplicationWindow;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

/**
 * The application: start of the program, holder of the current project (the input),
 * of the shared images and colours, and of the main window.
 */
public class TelmeNixApp implements ProjectListener {


	private static TelmeNixApp instance;

	private Display display;
	private Project input;
	private Vector inputListeners = new Vector();
	private HashMap images = new HashMap(); // String -> Image
	private HashMap colors = new HashMap(); // RGB -> Color
	private MainWindow mainWindow;

	/*
	 * Private constructor, use getInstance(). The main window is built later by
	 * createMainWindow, so that the actions can already call getInstance().
	 */
	private TelmeNixApp() {
		instance = this;
		display = Display.getDefault();
	}

	/**
	 * Get the singleton instance.
	 *
	 * @return the application
	 */
	public static TelmeNixApp getInstance() {
		if (instance == null)
			new TelmeNixApp();
		return instance;
	}

	/**
	 * Start of the program. Arguments (both optional): the path of the user preferences
	 * file (ending in ".prf") and the path of a project file (ending in ".apf") to open.
	 */
	public static void main(String[] args) {
		String apfPath = null;
		for (int i = 0; i < args.length; i++) {
			if (args[i].endsWith(".prf")) //$NON-NLS-1$
				Messages.setPrefPath(args[i]);
			else if (args[i].endsWith(".apf")) //$NON-NLS-1$
				apfPath = args[i];
		}

		TelmeNixApp app = getInstance();
		MainWindow wnd = app.createMainWindow();
		wnd.create();
		if (apfPath != null) {
			final String path = apfPath;
			new OpenProjectAction(path) {
				public void run() {
					openProject(path);
				}
			}.run();
		}
		wnd.setBlockOnOpen(true);
		wnd.open();
		app.dispose();
	}

	/**
	 * Build the main window (not yet opened).
	 *
	 * @return the main window
	 */
	public MainWindow createMainWindow() {
		mainWindow = new MainWindow();
		return mainWindow;
	}

	/**
	 * Free the images, colours, child processes and the display at the end of the program.
	 */
	public void dispose() {
		for (Iterator it = images.values().iterator(); it.hasNext();) {
			Image img = (Image) it.next();
			if (img != null)
				img.dispose();
		}
		images.clear();
		for (Iterator it = colors.values().iterator(); it.hasNext();)
			((Color) it.next()).dispose();
		colors.clear();
		RMIConnectionManager.getInstance().dispose();
		display.dispose();
		instance = null;
	}

	/**
	 * The current project, or null if none is open.
	 */
	public Project getInput() {
		return input;
	}

	/**
	 * Set the current project. null closes all editors without asking (the caller has
	 * already saved); a project gets its tree and its formerly edited resources reopened.
	 *
	 * @param p the new project or null
	 */
	public void setInput(Project p) {
		if (p == input)
			return;
		Project old = input;
		if (old != null)
			old.removeProjectListener(this);
		input = p;
		if (mainWindow != null)
			mainWindow.inputChanged(p);
		if (p != null)
			p.addProjectListener(this);

		for (int i = 0; i < inputListeners.size(); i++)
			((InputListener) inputListeners.get(i)).inputChanged(old, p);
	}

	public void addInputListener(InputListener listener) {
		inputListeners.add(listener);
	}

	/**
	 * Get an image of the image folder; images are loaded once and freed at exit.
	 *
	 * @param fileName e.g. "script.gif"
	 * @return the image or null if there is no such file
	 */
	public Image getImage(String fileName) {
		if (!images.containsKey(fileName))
			images.put(fileName, new DefaultImageDescriptor(fileName).createImage(false, display));
		return (Image) images.get(fileName);
	}

	/**
	 * Get a colour; colours are created once and freed at exit.
	 */
	public Color getColor(RGB rgb) {
		Color c = (Color) colors.get(rgb);
		if (c == null) {
			c = new Color(display, rgb);
			colors.put(rgb, c);
		}
		return c;
	}

	public MainWindow getMainWindow() {
		return mainWindow;
	}

	/* -------------------- ProjectListener -------------------- */

	public void resourceCreated(Changeable resource) {
		// the actions add the tree entries themselves
	}

	/**
	 * The editor of a deleted script or package is closed, else saving it would
	 * create the file again.
	 */
	public void resourceDeleted(Changeable resource) {
		if (mainWindow != null)
			mainWindow.editorManager.closeEditor(resource);
	}

	/**
	 * The main window: menu bar, tool bar, the project tree on the left and the
	 * editors on the right.
	 */
	public class MainWindow extends ApplicationWindow {
		private TreeViewer projectTree;
		private CTabFolder editorArea;
		private EditorManager editorManager;
		private MenuManager treeMenu;

		private Action saveAction;
		private Action discardAction;
		private Action undoAction;
		private Action redoAction;

		MainWindow() {
			super(null);
			saveAction = new SaveEditorAction();
			discardAction = new DiscardEditorAction();
			undoAction = new UndoEditorAction();
			redoAction = new RedoEditorAction();
			addMenuBar();
			addToolBar(SWT.FLAT);
		}

		protected MenuManager createMenuManager() {
			MenuManager bar = new MenuManager();

			MenuManager project = new MenuManager(Messages.getString("TelmeNixApp.0")); //$NON-NLS-1$
			project.add(new NewProjectAction());
			project.add(new OpenProjectAction());
			project.add(new CloseProjectAction());
			project.add(new Separator());
			project.add(new ChangeProjectAction());
			project.add(new CoverageAction());
			project.add(new Separator());
			project.add(new OptionsAction());
			project.add(new Separator());
			project.add(new Action(Messages.getString("TelmeNixApp.3")) { //$NON-NLS-1$
				public void run() {
					close();
				}
			});
			bar.add(project);

			MenuManager edit = new MenuManager(Messages.getString("TelmeNixApp.1")); //$NON-NLS-1$
			edit.add(saveAction);
			edit.add(discardAction);
			edit.add(new Separator());
			edit.add(undoAction);
			edit.add(redoAction);
			bar.add(edit);

			MenuManager help = new MenuManager(Messages.getString("TelmeNixApp.2")); //$NON-NLS-1$
			help.add(new HelpAction());
			help.add(new InfoAction());
			bar.add(help);
			return bar;
		}

		protected ToolBarManager createToolBarManager(int style) {
			ToolBarManager tb = new ToolBarManager(style);
			tb.add(saveAction);
			tb.add(discardAction);
			tb.add(new Separator());
			tb.add(undoAction);
			tb.add(redoAction);
			return tb;
		}

		protected void configureShell(Shell shell) {
			super.configureShell(shell);
			shell.setText(Messages.getString("TelmeNixApp.4")); //$NON-NLS-1$
			shell.setImage(getImage("gator.gif")); //$NON-NLS-1$
		}

		/*
		 * Size, position and state come from the user preferences.
		 */
		protected void initializeBounds() {
			UserPreferences prefs = UserPreferences.getInstance();
			getShell().setBounds((Rectangle) prefs.getPreferedValue(UserPreferences.MAIN_WND_RECT));
			if (UserPreferences.STATE_WND_MAXIMIZED.equals(prefs.getPreferedValue(UserPreferences.MAIN_WND_STATE)))
				getShell().setMaximized(true);
		}

		protected Control createContents(Composite parent) {
			SashForm sash = new SashForm(parent, SWT.HORIZONTAL);

			projectTree = new TreeViewer(sash, SWT.SINGLE | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
			projectTree.setContentProvider(new ITreeContentProvider() {
				public Object[] getElements(Object inputElement) {
					return getChildren(inputElement);
				}

				public Object[] getChildren(Object parentElement) {
					if (parentElement instanceof TreeNodeContainer)
						return ((TreeNodeContainer) parentElement).getChildren().toArray();
					return new Object[0];
				}

				public Object getParent(Object element) {
					return ((TreeEntry) element).getParent();
				}

				public boolean hasChildren(Object element) {
					return element instanceof TreeNodeContainer
							&& ((TreeNodeContainer) element).hasChildren();
				}

				public void dispose() {
				}

				public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
				}
			});
			projectTree.setLabelProvider(new LabelProvider() {
				public String getText(Object element) {
					return ((TreeEntry) element).getName();
				}

				public Image getImage(Object element) {
					return ((TreeEntry) element).getImage();
				}
			});
			// the context menu is the one of the selected entry
			projectTree.getTree().addListener(SWT.MenuDetect, new Listener() {
				public void handleEvent(Event e) {
					if (treeMenu != null)
						treeMenu.dispose();
					treeMenu = null;
					TreeEntry entry = (TreeEntry) ((IStructuredSelection) projectTree.getSelection()).getFirstElement();
					if (entry != null)
						treeMenu = entry.getContextMenu(projectTree);
					if (treeMenu == null) {
						projectTree.getTree().setMenu(null);
						e.doit = false;
					} else
						projectTree.getTree().setMenu(treeMenu.createContextMenu(projectTree.getTree()));
				}
			});
			// double-click opens the editor of a leaf, or opens/closes a folder
			projectTree.addDoubleClickListener(new IDoubleClickListener() {
				public void doubleClick(DoubleClickEvent event) {
					TreeEntry entry = (TreeEntry) ((IStructuredSelection) event.getSelection()).getFirstElement();
					if (entry == null)
						return;
					if (entry instanceof TreeNodeContainer)
						projectTree.setExpandedState(entry, !projectTree.getExpandedState(entry));
					else
						openEditor(entry.getWrappedObject());
				}
			});

			editorArea = new CTabFolder(sash, SWT.BORDER | SWT.CLOSE);
			editorManager = new EditorManager(editorArea);
			editorManager.addEditor(HTSScript.class, new IEditorFactory() {
				public Editor createEditor(CTabFolder parent) {
					return new ScriptEditor(parent);
				}
			});
			editorManager.addEditor(HTSPackage.class, new IEditorFactory() {
				public Editor createEditor(CTabFolder parent) {
					return new PackageEditor(parent);
				}
			});
			editorManager.addEditor(URFFile.class, new IEditorFactory() {
				public Editor createEditor(CTabFolder parent) {
					return new URFEditor(parent);
				}
			});
			editorManager.addEditorListener((SaveEditorAction) saveAction);
			editorManager.addEditorListener((DiscardEditorAction) discardAction);
			editorManager.addEditorListener((UndoEditorAction) undoAction);
			editorManager.addEditorListener((RedoEditorAction) redoAction);

			sash.setWeights(new int[] {25, 75});
			return sash;
		}

		/*
		 * Called by setInput: rebuild the tree, close or reopen the editors, set the title.
		 */
		void inputChanged(Project p) {
			if (getShell() == null)
				return;
			if (p == null) {
				editorManager.closeAllEditors();
				projectTree.setInput(null);
				getShell().setText(Messages.getString("TelmeNixApp.4")); //$NON-NLS-1$
			} else {
				projectTree.setInput(new TreeProject(projectTree, p));
				projectTree.expandToLevel(2);
				Vector edited = p.getEditedResources();
				for (int i = 0; i < edited.size(); i++)
					openEditor(edited.get(i));
				if (p.getActiveResource() != null && edited.contains(p.getActiveResource()))
					openEditor(p.getActiveResource());
				getShell().setText(Messages.getString("TelmeNixApp.4") + " - " + p.getName()); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}

		/**
		 * Closing asks to save the project's resources; a cancel keeps the window open.
		 * The window geometry is stored in the user preferences.
		 */
		public boolean close() {
			if (getShell() == null || getShell().isDisposed())
				return super.close();
			if (!CloseProjectAction.closeProject())
				return false;
			UserPreferences prefs = UserPreferences.getInstance();
			if (getShell().getMaximized())
				prefs.setPreferedValue(UserPreferences.MAIN_WND_STATE, UserPreferences.STATE_WND_MAXIMIZED);
			else
				prefs.setPreferedValue(UserPreferences.MAIN_WND_RECT, getShell().getBounds());
			prefs.save();
			return super.close();
		}

		/**
		 * Open (or bring to front) the editor of a script, package or URF file.
		 */
		public void openEditor(Object resource) {
			editorManager.addEditor(resource);
		}

		public Object[] getEditedObjects() {
			return editorManager.getEditedObjects();
		}

		public Object getActiveObject() {
			return editorManager.getActiveObject();
		}
	}
}
