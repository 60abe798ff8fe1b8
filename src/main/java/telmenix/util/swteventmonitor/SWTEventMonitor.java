/*
 * Collects application-wide SWT listeners in static sets and passes the events of every hooked
 * shell on to them. A shell is handed to Internal.newShellInstance, which adds a
 * ShellActivationHook. When the shell is first activated, that hook attaches the shared callbacks
 * from Internal, records the shell in shells and fires a created event to the
 * TopLevelWindowListeners. On disposal, ShellDisposeHook removes the shell and fires the disposed
 * event. Each callback copies its listener set to an array before calling out, so listeners may
 * register or unregister while an event is being dispatched.
 */
package telmenix.util.swteventmonitor;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.swt.events.ArmEvent;
import org.eclipse.swt.events.ArmListener;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.HelpEvent;
import org.eclipse.swt.events.HelpListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.MenuListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.events.ShellListener;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.events.TreeEvent;
import org.eclipse.swt.events.TreeListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.widgets.Shell;

/**
 * Central place to register SWT event listeners and {@link TopLevelWindowListener}s.
 * The callback listeners in {@link Internal} forward the events of monitored shells
 * to all registered listeners.
 */
public class SWTEventMonitor {

	/**
	 * Holds one callback instance per listener type, and each instance is shared by all hooked
	 * shells, so a listener tells shells apart by the event's widget rather than by which callback
	 * called it. The fields are public and not final, and ShellActivationHook reads them at
	 * activation time, so reassigning one affects only shells activated afterwards.
	 */
	public static class Internal {
		/**
		 * Calls widgetArmed on a snapshot of armListeners. The toArray copy lets the loop walk a
		 * fixed array while a listener adds or removes ArmListeners, instead of iterating the live
		 * HashSet. For example, with A and B registered and A removing itself, both still get this
		 * event and only B gets the next one.
		 */
		public static ArmListener callBackArmListener = new ArmListener() {
			public void widgetArmed(ArmEvent event) {

				Object[] listeners = armListeners.toArray();
				// Listeners run in the HashSet's iteration order, which is unspecified, so no
				// listener can count on running before another; an exception from one ends the
				// loop and the rest miss the event.
				for (int i = 0; i < listeners.length; i++) {
					ArmListener currentListener = (ArmListener) listeners[i];
					currentListener.widgetArmed(event);
				}

			}
		};

		/**
		 * ShellActivationHook adds this callback to a shell before it adds ShellDisposeHook, so
		 * disposing a hooked shell reaches both the registered DisposeListeners and the
		 * top-level-window bookkeeping.
		 */
		public static DisposeListener callBackDisposeListener = new DisposeListener() {
			public void widgetDisposed(DisposeEvent event) {

				Object[] listeners = disposeListeners.toArray();
				for (int i = 0; i < listeners.length; i++) {
					DisposeListener currentListener = (DisposeListener) listeners[i];
					currentListener.widgetDisposed(event);
				}

			}
		};

		/**
		 * Moved and resized events both go to controlListeners, so every registered
		 * ControlListener receives both kinds.
		 */
		public static ControlListener callBackControlListener = new ControlListener() {
			public void controlMoved(ControlEvent event) {

				Object[] listeners = controlListeners.toArray();
				for (int i = 0; i < listeners.length; i++) {
					ControlListener currentListener = (ControlListener) listeners[i];
					currentListener.controlMoved(event);
				}

			}

			public void controlResized(ControlEvent event) {

				Object[] listeners = controlListeners.toArray();
				for (int i = 0; i < listeners.length; i++) {
					ControlListener currentListener = (ControlListener) listeners[i];
					currentListener.controlResized(event);
				}

			}
		};

		public static FocusListener callBackFocusListener = new FocusListener() {
			public void focusGained(FocusEvent event) {

				Object[] listeners = focusListeners.toArray();
				for (int i = 0; i < listeners.length; i++) {
					FocusListener currentListener = (FocusListener) listeners[i];
					currentListener.focusGained(event);
				}

			}

			public void focusLost(FocusEvent event) {

				Object[] listeners = focusListeners.toArray();
				for (int i = 0; i < listeners.length; i++) {
					FocusListener currentListener = (FocusListener) listeners[i];
					currentListener.focusLost(event);
				}

			}
		};

		public static HelpListener callBackHelpListener = new HelpListener() {
			public void helpRequested(HelpEvent event) {

				Object[] listeners = helpListeners.toArray();
				for (int i = 0; i < listeners.length; i++) {
					HelpListener currentListener = (HelpListener) listeners[i];
					currentListener.helpRequested(event);
				}

			}
		};

		/**
		 * Each listener gets the same KeyEvent object, so a field such as doit changed by one
		 * listener is seen by the listeners after it and by SWT once the loop ends.
		 */
		public static KeyListener callBackKeyListener = new KeyListener() {
			public void keyPressed(KeyEvent event) {

				Object[] listeners = keyListeners.toArray();
				for (int i = 0; i < listeners.length; i++) {
					KeyListener currentListener = (KeyListener) listeners[i];
					currentListener.keyPressed(event);
				}

			}

			public void keyReleased(KeyEvent event) {

				Object[] listeners = keyListeners.toArray();
				for (int i = 0; i < listeners.length; i++) {
					KeyListener currentListener = (KeyListener) listeners[i];
					currentListener.keyReleased(event);
				}

			}
		};

		public static MenuListener callBackMenuListener = new MenuListener() {
			public void menuHidden(MenuEvent event) {

				Object[] listeners = menuListeners.toArray();
				for (int i = 0; i < listeners.length; i++) {
					MenuListener currentListener = (MenuListener) listeners[i];
					currentListener.menuHidden(event);
				}

			}

			public void menuShown(MenuEvent event) {

				Object[] listeners = menuListeners.toArray();
				for (int i = 0; i < listeners.length; i++) {
					MenuListener currentListener = (MenuListener) listeners[i];
					currentListener.menuShown(event);
				}

			}
		};

		public static ModifyListener callBackModifyListener = new ModifyListener() {
			public void modifyText(ModifyEvent event) {

				Object[] listeners = modifyListeners.toArray();
				for (int i = 0; i < listeners.length; i++) {
					ModifyListener currentListener = (ModifyListener) listeners[i];
					currentListener.modifyText(event);
				}

			}
		};

		/**
		 * mouseDoubleClick, mouseDown and mouseUp each take their own snapshot, so a listener
		 * added during mouseDown already receives the following mouseUp.
		 */
		public static MouseListener callBackMouseListener = new MouseListener() {
			public void mouseDoubleClick(MouseEvent event) {

				Object[] listeners = mouseListeners.toArray();
				for (int i = 0; i < listeners.length; i++) {
					MouseListener currentListener = (MouseListener) listeners[i];
					currentListener.mouseDoubleClick(event);
				}

			}

			public void mouseDown(MouseEvent event) {

				Object[] listeners = mouseListeners.toArray();
				for (int i = 0; i < listeners.length; i++) {
					MouseListener currentListener = (MouseListener) listeners[i];
					currentListener.mouseDown(event);
				}

			}

			public void mouseUp(MouseEvent event) {

				Object[] listeners = mouseListeners.toArray();
				for (int i = 0; i < listeners.length; i++) {
					MouseListener currentListener = (MouseListener) listeners[i];
					currentListener.mouseUp(event);
				}

			}
		};

		/**
		 * Called once per mouse-move event on a hooked shell; with no listeners registered the
		 * snapshot is an empty array and the loop does nothing.
		 */
		public static MouseMoveListener callBackMouseMoveListener = new MouseMoveListener() {
			public void mouseMove(MouseEvent event) {

				Object[] listeners = mouseMoveListeners.toArray();
				for (int i = 0; i < listeners.length; i++) {
					MouseMoveListener currentListener = (MouseMoveListener) listeners[i];
					currentListener.mouseMove(event);
				}

			}
		};

		public static MouseTrackListener callBackMouseTrackListener = new MouseTrackListener() {
			public void mouseEnter(MouseEvent event) {

				Object[] listeners = mouseTrackListeners.toArray();
				for (int i = 0; i < listeners.length; i++) {
					MouseTrackListener currentListener = (MouseTrackListener) listeners[i];
					currentListener.mouseEnter(event);
				}

			}

			public void mouseExit(MouseEvent event) {

				Object[] listeners = mouseTrackListeners.toArray();
				for (int i = 0; i < listeners.length; i++) {
					MouseTrackListener currentListener = (MouseTrackListener) listeners[i];
					currentListener.mouseExit(event);
				}

			}

			public void mouseHover(MouseEvent event) {

				Object[] listeners = mouseTrackListeners.toArray();
				for (int i = 0; i < listeners.length; i++) {
					MouseTrackListener currentListener = (MouseTrackListener) listeners[i];
					currentListener.mouseHover(event);
				}

			}
		};

		/**
		 * Every PaintListener draws with the same PaintEvent, one after another in set order, so
		 * later listeners paint over earlier ones.
		 */
		public static PaintListener callBackPaintListener = new PaintListener() {
			public void paintControl(PaintEvent event) {

				Object[] listeners = paintListeners.toArray();
				for (int i = 0; i < listeners.length; i++) {
					PaintListener currentListener = (PaintListener) listeners[i];
					currentListener.paintControl(event);
				}

			}
		};

		/**
		 * widgetSelected and widgetDefaultSelected share selectionListeners, so each registered
		 * listener gets both.
		 */
		public static SelectionListener callBackSelectionListener = new SelectionListener() {
			public void widgetSelected(SelectionEvent event) {

				Object[] listeners = selectionListeners.toArray();
				for (int i = 0; i < listeners.length; i++) {
					SelectionListener currentListener = (SelectionListener) listeners[i];
					currentListener.widgetSelected(event);
				}

			}

			public void widgetDefaultSelected(SelectionEvent event) {

				Object[] listeners = selectionListeners.toArray();
				for (int i = 0; i < listeners.length; i++) {
					SelectionListener currentListener = (SelectionListener) listeners[i];
					currentListener.widgetDefaultSelected(event);
				}

			}
		};

		/**
		 * Forwards all five shell events, while ShellActivationHook, extending ShellAdapter,
		 * reacts only to activation. The listeners share one ShellEvent, so a doit set to false
		 * during shellClosed is what SWT reads after the loop.
		 */
		public static ShellListener callBackShellListener = new ShellListener() {
			public void shellActivated(ShellEvent event) {

				Object[] listeners = shellListeners.toArray();
				for (int i = 0; i < listeners.length; i++) {
					ShellListener currentListener = (ShellListener) listeners[i];
					currentListener.shellActivated(event);
				}

			}

			public void shellClosed(ShellEvent event) {

				Object[] listeners = shellListeners.toArray();
				for (int i = 0; i < listeners.length; i++) {
					ShellListener currentListener = (ShellListener) listeners[i];
					currentListener.shellClosed(event);
				}

			}

			public void shellDeactivated(ShellEvent event) {

				Object[] listeners = shellListeners.toArray();
				for (int i = 0; i < listeners.length; i++) {
					ShellListener currentListener = (ShellListener) listeners[i];
					currentListener.shellDeactivated(event);
				}

			}

			public void shellDeiconified(ShellEvent event) {

				Object[] listeners = shellListeners.toArray();
				for (int i = 0; i < listeners.length; i++) {
					ShellListener currentListener = (ShellListener) listeners[i];
					currentListener.shellDeiconified(event);
				}

			}

			public void shellIconified(ShellEvent event) {

				Object[] listeners = shellListeners.toArray();
				for (int i = 0; i < listeners.length; i++) {
					ShellListener currentListener = (ShellListener) listeners[i];
					currentListener.shellIconified(event);
				}

			}
		};

		/**
		 * All listeners see the same TraverseEvent, so changes one makes to detail or doit reach
		 * the listeners after it.
		 */
		public static TraverseListener callBackTraverseListener = new TraverseListener() {
			public void keyTraversed(TraverseEvent event) {

				Object[] listeners = traverseListeners.toArray();
				for (int i = 0; i < listeners.length; i++) {
					TraverseListener currentListener = (TraverseListener) listeners[i];
					currentListener.keyTraversed(event);
				}

			}
		};

		public static TreeListener callBackTreeListener = new TreeListener() {
			public void treeCollapsed(TreeEvent event) {

				Object[] listeners = treeListeners.toArray();
				for (int i = 0; i < listeners.length; i++) {
					TreeListener currentListener = (TreeListener) listeners[i];
					currentListener.treeCollapsed(event);
				}

			}

			public void treeExpanded(TreeEvent event) {

				Object[] listeners = treeListeners.toArray();
				for (int i = 0; i < listeners.length; i++) {
					TreeListener currentListener = (TreeListener) listeners[i];
					currentListener.treeExpanded(event);
				}

			}
		};

		/**
		 * Listeners share one VerifyEvent, so text or doit changed by an earlier listener is what
		 * later listeners receive and what SWT uses afterwards.
		 */
		public static VerifyListener callBackVerifyListener = new VerifyListener() {
			public void verifyText(VerifyEvent event) {

				Object[] listeners = verifyListeners.toArray();
				for (int i = 0; i < listeners.length; i++) {
					VerifyListener currentListener = (VerifyListener) listeners[i];
					currentListener.verifyText(event);
				}

			}
		};

		/**
		 * Starts monitoring a shell by adding only a one-shot ShellActivationHook, so nothing is
		 * forwarded, listed in shells or announced until the shell is first activated. A shell
		 * disposed before any activation never appears in getTopLevelWindows. A null shell throws
		 * NullPointerException here.
		 */
		public static void newShellInstance(Shell shell) {
			shell.addShellListener(new ShellActivationHook(shell));
		}

	}

	/**
	 * Each set holds the listeners for one event type and is read by the matching Internal
	 * callback. HashSet ignores adding a listener already present by equals, so registering twice
	 * still gives one call per event, and a single remove unregisters it.
	 */
	private static Set armListeners = new HashSet();

	private static Set disposeListeners = new HashSet();

	private static Set controlListeners = new HashSet();

	private static Set focusListeners = new HashSet();

	private static Set helpListeners = new HashSet();

	private static Set keyListeners = new HashSet();

	private static Set menuListeners = new HashSet();

	private static Set modifyListeners = new HashSet();

	private static Set mouseListeners = new HashSet();

	private static Set mouseMoveListeners = new HashSet();

	private static Set mouseTrackListeners = new HashSet();

	private static Set paintListeners = new HashSet();

	private static Set selectionListeners = new HashSet();

	/**
	 * Receives shell events through callBackShellListener; the activation and dispose hooks are
	 * attached to the shell directly and are not in this set.
	 */
	private static Set shellListeners = new HashSet();

	private static Set traverseListeners = new HashSet();

	private static Set treeListeners = new HashSet();

	private static Set verifyListeners = new HashSet();

	/**
	 * Shells activated at least once and not yet disposed; package-private so ShellActivationHook
	 * can add entries and ShellDisposeHook remove them.
	 */
	static Set shells = new HashSet();

	
	private static Set topLevelWindowListeners = new HashSet();

	/**
	 * Returns the live set, not a copy: callers see later additions and removals, and any change
	 * they make alters the monitor's own record.
	 */
	public static Set getTopLevelWindows() {
		return shells;
	}

	/**
	 * Shells activated before this call produce no created event for the new listener;
	 * getTopLevelWindows lists them.
	 */
	public static void addTopLevelWindowListener(
			TopLevelWindowListener listener) {
		topLevelWindowListeners.add(listener);
	}

	public static void removeTopLevelWindowListener(
			TopLevelWindowListener listener) {
		topLevelWindowListeners.remove(listener);
	}

	/**
	 * ShellActivationHook calls this with created true after adding the shell to shells, and
	 * ShellDisposeHook with false after removing it, so listeners always find shells already
	 * updated. The snapshot lets a listener unregister itself inside its callback.
	 */
	static void fireTopLevelWindowEvent(Shell shell, boolean created) {
		Object[] TLWs = topLevelWindowListeners.toArray();
		for (int i = 0; i < TLWs.length; i++) {
			TopLevelWindowListener currentListener = (TopLevelWindowListener) TLWs[i];
			if (created) {
				currentListener.newTopLevelWindowActivated(shell);
			} else {
				currentListener.topLevelWindowDisposed(shell);
			}
		}
	}

	/**
	 * Each add and remove pair edits one set; the change applies from the next event, because a
	 * callback already looping works on its earlier snapshot. Removing a listener that was never
	 * added leaves the set unchanged.
	 */
	public static void addArmListener(ArmListener listener) {
		armListeners.add(listener);
	}

	public static void removeArmListener(ArmListener listener) {
		armListeners.remove(listener);
	}

	public static void addDisposeListener(DisposeListener listener) {
		disposeListeners.add(listener);
	}

	public static void removeDisposeListener(DisposeListener listener) {
		disposeListeners.remove(listener);
	}

	public static void addControlListener(ControlListener listener) {
		controlListeners.add(listener);
	}

	public static void removeControlListener(ControlListener listener) {
		controlListeners.remove(listener);
	}

	public static void addFocusListener(FocusListener listener) {
		focusListeners.add(listener);
	}

	public static void removeFocusListener(FocusListener listener) {
		focusListeners.remove(listener);
	}

	public static void addHelpListener(HelpListener listener) {
		helpListeners.add(listener);
	}

	public static void removeHelpListener(HelpListener listener) {
		helpListeners.remove(listener);
	}

	public static void addKeyListener(KeyListener listener) {
		keyListeners.add(listener);
	}

	public static void removeKeyListener(KeyListener listener) {
		keyListeners.remove(listener);
	}

	public static void addMenuListener(MenuListener listener) {
		menuListeners.add(listener);
	}

	public static void removeMenuListener(MenuListener listener) {
		menuListeners.remove(listener);
	}

	public static void addModifyListener(ModifyListener listener) {
		modifyListeners.add(listener);
	}

	public static void removeModifyListener(ModifyListener listener) {
		modifyListeners.remove(listener);
	}

	public static void addMouseListener(MouseListener listener) {
		mouseListeners.add(listener);
	}

	public static void removeMouseListener(MouseListener listener) {
		mouseListeners.remove(listener);
	}

	public static void addMouseMoveListener(MouseMoveListener listener) {
		mouseMoveListeners.add(listener);
	}

	public static void removeMouseMoveListener(MouseMoveListener listener) {
		mouseMoveListeners.remove(listener);
	}

	public static void addMouseTrackListener(MouseTrackListener listener) {
		mouseTrackListeners.add(listener);
	}

	public static void removeMouseTrackListener(MouseTrackListener listener) {
		mouseTrackListeners.remove(listener);
	}

	public static void addPaintListener(PaintListener listener) {
		paintListeners.add(listener);
	}

	public static void removePaintListener(PaintListener listener) {
		paintListeners.remove(listener);
	}

	public static void addSelectionListener(SelectionListener listener) {
		selectionListeners.add(listener);
	}

	public static void removeSelectionListener(SelectionListener listener) {
		selectionListeners.remove(listener);
	}

	/**
	 * Listeners added here receive the shell events of every hooked shell.
	 */
	public static void addShellListener(ShellListener listener) {
		shellListeners.add(listener);
	}

	public static void removeShellListener(ShellListener listener) {
		shellListeners.remove(listener);
	}

	public static void addTraverseListener(TraverseListener listener) {
		traverseListeners.add(listener);
	}

	public static void removeTraverseListener(TraverseListener listener) {
		traverseListeners.remove(listener);
	}

	public static void addTreeListener(TreeListener listener) {
		treeListeners.add(listener);
	}

	public static void removeTreeListener(TreeListener listener) {
		treeListeners.remove(listener);
	}

	public static void addVerifyListener(VerifyListener listener) {
		verifyListeners.add(listener);
	}

	/**
	 * As with the other removers, the listener still receives a verify event whose dispatch has
	 * already taken its snapshot.
	 */
	public static void removeVerifyListener(VerifyListener listener) {
		verifyListeners.remove(listener);
	}

}
