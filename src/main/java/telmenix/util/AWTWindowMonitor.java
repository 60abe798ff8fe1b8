package telmenix.util;

import telmenix.component.swing.SwingComponentFinder;
import telmenix.component.swing.SwingComponentResolver;
import telmenix.component.swing.SwingEventMonitorWrapper;
import telmenix.model.recorder.IHTSCommandReceiver;

import com.sun.java.accessibility.util.EventQueueMonitor;
import com.sun.java.accessibility.util.SwingEventMonitor;
import com.sun.java.accessibility.util.TopLevelWindowListener;

import java.awt.Window;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

/**
 * A {@link WindowMonitor}, which is specialized for tracking AWT windows, and
 * which is able to create a {@link SwingComponentFinder} and {@link
 * SwingEventMonitorWrapper} instance
 */
public class AWTWindowMonitor extends WindowMonitor implements TopLevelWindowListener, ComponentListener {

  /**
   * Creates a new {@link AWTWindowMonitor}, which is connected to the given {@link IHTSCommandReceiver}
   * 
   * @param resolver resolver used by the component finder
   * @param receiver command receiver; if null, no event monitor wrapper is used
   */
  protected AWTWindowMonitor(SwingComponentResolver resolver, IHTSCommandReceiver receiver) {
    // The event monitor wrapper is created only when a command receiver is given; otherwise null
    // is passed.
    super(new SwingComponentFinder(resolver, receiver), receiver != null ? new SwingEventMonitorWrapper() : null);
    // register ourselves to capture all top level windows
    EventQueueMonitor.maybeInitialize(); // be sure EQM has been created
    // EventQueueMonitor is initialized before listeners are added to it.
    EventQueueMonitor.addTopLevelWindowListener(this);
    SwingEventMonitor.addComponentListener(this);

    // handle any initial top-level windows
    Window[] initialWindows = EventQueueMonitor.getTopLevelWindows();
    // Windows already open before registration are added here, as the listener reports only later
    // creations.
    for (int i = 0; i < initialWindows.length; i++) {
      addWindow(initialWindows[i]);
    }
  }

  /**
   * Creates a new singleton instance of this class
   */
  public static void createInstance(SwingComponentResolver resolver, IHTSCommandReceiver receiver) {
    setInstance(new AWTWindowMonitor(resolver, receiver));
  }

  public void topLevelWindowCreated(Window w) {
    addWindow(w);
  }

  public void topLevelWindowDestroyed(Window w) {
    removeWindow(w);
  }

  public void componentHidden(ComponentEvent e) {
    // A hidden window is dropped from tracking and is added back when shown again. Non-window
    // components are ignored.
    if (e.getSource() instanceof Window) {
      removeWindow(e.getSource());
    }
  }

  public void componentShown(ComponentEvent e) {
    if (e.getSource() instanceof Window) {
      addWindow(e.getSource());
    }
  }

  /**
   * Position and size changes do not affect window tracking.
   */
  public void componentMoved(ComponentEvent e) {}
	  public void componentResized(ComponentEvent e) {}
}
