package telmenix.util;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * This class is for hooking accelerators to IAction.
 */
public class AcceleratorHook implements Listener {
  
 //--- private class ActionItem --
  private class ActionItem{
    public int accelerator;
    public IAction action;
    public ActionItem(int accel, IAction act) {
      accelerator=accel;
      action=act;
    }
  }
//	 - fakeAction --
  /**
   * FakeAction class is just a place to keep the string of the keystroke mnemonic, not a real action.
   * It is used to convert an accelerator string into a key code; its run method does nothing.
   */
  private class FakeAction extends Action{
	  public FakeAction(String name) {
		  super(name);
	  }
	  /* (non-Javadoc)
	   * @see org.eclipse.jface.action.Action#run()
	   */
	  public void run() {
	  }
  }
  //---- attributes----
  private ArrayList actionList;
  int currentAccel=0;
  
  // ---methods-----
  public AcceleratorHook(Control ctrl) {
    actionList=new ArrayList(5);
    ctrl.addListener(SWT.KeyDown, this);
    ctrl.addListener(SWT.KeyUp, this);
  }
  //-- add an action
  public void add(IAction action) {
    // Actions without an accelerator are never registered.
    if (action.getAccelerator()==0) return;
    actionList.add(new ActionItem(action.getAccelerator(), action));
  }
  //-- add an action with the accel string specified. use FakeAction as a helper to convert to keycode
  public void add(IAction action, String strAccel) {
	  // JFace Action reads the text after a tab as its accelerator, so a string such as "Ctrl+S"
	  // becomes the same key code form getAccelerator() returns. An unparsable string gives 0, and
	  // nothing is added.
	  FakeAction fakeAction=new FakeAction("Fake\t"+strAccel);
	  if (fakeAction.getAccelerator()==0) return;
	  actionList.add(new ActionItem(fakeAction.getAccelerator(), action));
  }
  //-- search for the item by action. for removal. null if not found
  private ActionItem findItem(IAction action) {
    for (Iterator iter = actionList.iterator(); iter.hasNext();) {
      ActionItem item = (ActionItem) iter.next();
      // Items are compared by identity, and only the first entry for an action is returned, so
      // remove drops one entry per call.
      if (item.action==action) {
        return item;
      }
    }
    return null;  //not found
  }
  
  //---- search for the item by event info.  null if not found
  private ActionItem findItem(Event e) {
    int accel=getAccel(e);
    if (accel==0) return null;
    // currentAccel blocks repeated KeyDown events for the same combination, such as auto-repeat,
    // until a KeyUp or a successful run clears it. It is set even when no item matches.
    if (accel==currentAccel) {
      return null; //already handled
    }
    currentAccel=accel;
    for (Iterator iter = actionList.iterator(); iter.hasNext();) {
      ActionItem item = (ActionItem) iter.next();
      // The first registered item with this accelerator wins.
      if (item.accelerator==accel) {
        return item;
      }
    }
    return null;
  }
  //work out the accel code from the incoming event
  private int getAccel(Event e) {
    int mods=0;  //temporarily init result to modifiers
    // Only Ctrl, Alt and Shift are kept; any other modifier bits are dropped.
    if ( (e.stateMask & SWT.CTRL) >0 ) mods=mods | SWT.CTRL;
    if ( (e.stateMask & SWT.ALT) >0 )  mods=mods | SWT.ALT;
    if ( (e.stateMask & SWT.SHIFT) >0 ) mods=mods | SWT.SHIFT;
    int accel=mods;
    // The key code is upper-cased to match accelerator form, so Ctrl+s gives SWT.CTRL | 'S'. With
    // no character, only the modifiers remain.
    if (e.character!=0) {
      accel=accel | Character.toUpperCase((char)e.keyCode);
    }
    return accel;
  }
  //-- our listener method for accelerator actions
  public void handleEvent(Event event) {
    if (event.type==SWT.KeyDown) {
      ActionItem item=findItem(event);
      // A disabled action does not run, and currentAccel stays set until the KeyUp. A check-box
      // action is toggled before it runs, as it is from the menu.
      if (item!=null && item.action.isEnabled()) {
        if (item.action.getStyle()==IAction.AS_CHECK_BOX)
          item.action.setChecked(!item.action.isChecked());
        item.action.runWithEvent(event);
        currentAccel=0;
      }
    } else {
      // clear the hook to allow the same action to run again
      currentAccel=0;
    }
  }
  //--- remove an action from the hook
  public void remove(IAction action) {
    ActionItem item=findItem(action);
    if (item!=null) actionList.remove(item);
  }
}
