package telmenix.component.swing;

import telmenix.Messages;
import telmenix.component.ComponentId;
import telmenix.component.ICommandCreator;
import telmenix.component.ITabFolder;
import telmenix.exception.ComponentException;
import telmenix.model.recorder.IHTSCommandReceiver;

import java.util.Vector;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * @see telmenix.component.ITabFolder
 *
 */
public class SwingTAbbedPane extends SwingComponent implements ITabFolder {
	

	private class TabbedPaneCommandCreator extends SwingCommandCreator implements ChangeListener {
	
		public TabbedPaneCommandCreator(SwingTAbbedPane tab, IHTSCommandReceiver receiver) {
			super(tab, receiver);
			
			// add this in order to be informed about some actions in the Swing-world
			addListener(this);
		}
		
		public Vector getTestCommands() {
			Vector commands = super.getTestCommands();
			
			// get name of selected page
			try {
				Vector values = new Vector(1);
				String txt = ((ITabFolder)getMComponent()).getText();
				values.add('"'+txt+'"');
				commands.add(createTestCommand("TEXT", values, null)); //$NON-NLS-1$
			} catch(ComponentException ce) {}
			
			// get number of pages of this tabbedpane
			try {
				Vector values = new Vector(1);
				int num = ((ITabFolder)getMComponent()).getItemCount();
				values.add(num+""); //$NON-NLS-1$
				commands.add(createTestCommand("ITEMCOUNT", values, null)); //$NON-NLS-1$
			} catch(ComponentException ce) {}

			return commands;
		}
		
		public void stateChanged(ChangeEvent e) {
			// getSelectedIndex is -1 when no tab is selected, for example after all tabs are
			// removed; no command is published then.
			int selection = ((JTabbedPane)e.getSource()).getSelectedIndex();
			if(selection != -1) {
				Vector subitemPath = new Vector(1);
				// The tab is addressed by its index as a string, not by its title.
				subitemPath.add(selection+""); //$NON-NLS-1$
					
				// JTabbedPane fires this for every selection change, including ones made through
				// select(int).
				publishActionCommand("SELECT", null, subitemPath); //$NON-NLS-1$
			}
		} 
	}

	
	/**
	 * Construct a <code>SwingTabbedPane</code> from the given swing component <code>JTabbedPane</code>.
	 * @param component the swing component to be wrapped.
	 * @param id the id of the swing component under which it is registered in the resolver.
	 */
	public SwingTAbbedPane(JTabbedPane component, ComponentId id) {
		super(component, id);
	}


	private JTabbedPane getTabbedPane() {
		return (JTabbedPane)getAWTComponent();
	}
	
	
	/**
	 * This is kept so that select follows the same check, reveal, act order as the other
	 * components.
	 */
	private void revealSubItem(int index) {
		// nothing to reveal for the tabs of a tabbed pane
	}
	
	private void assertIndex(int index) throws ComponentException {
		if(index >= 0 && index < getItemCount()) return;		
		
		int count = getItemCount();
		// The message gives the tab count itself; for example, index 7 with 3 tabs reports 3.
		if(count > 0) 
			throw new ComponentException(Messages.getString("SwingTAbbedPane.2")+index+Messages.getString("SwingTAbbedPane.3")+count); //$NON-NLS-1$ //$NON-NLS-2$
		else 
			throw new ComponentException(Messages.getString("SwingTAbbedPane.4")+index+Messages.getString("SwingTAbbedPane.5")); //$NON-NLS-1$ //$NON-NLS-2$
	}
	
	public void select(int index) throws ComponentException {
		assertEditable();
		assertIndex(index);
		revealSubItem(index);
		
		// set selected page at parent tabbedpane
		getTabbedPane().setSelectedIndex(index);
	}

	
	public void select(String title) throws ComponentException {
		// search the pages in the order they were added
		for (int i=0;i<getTabbedPane().getTabCount();i++) {
			// The first tab with an exactly equal title wins, and select(i) then performs the
			// editability and index checks.
			if(getTabbedPane().getTitleAt(i).equals(title)) {
				select(i);
				return;
			}
		}
		throw new ComponentException (Messages.getString("SwingTAbbedPane.6")+title+Messages.getString("SwingTAbbedPane.7")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	
	public int getItemCount() throws ComponentException {
		return getTabbedPane().getTabCount();
	}
	
	
	public String getText() throws ComponentException {
		assertReadable();
		
		int index = getTabbedPane().getSelectedIndex();
		// With no tab selected, the text is the empty string and no exception is raised.
		if(index == -1) return ""; //$NON-NLS-1$
		return getTabbedPane().getTitleAt(index);
	}
	
	
	public String getText(int index) throws ComponentException {
		assertReadable();
		assertIndex(index);
		
		return getTabbedPane().getTitleAt(index);
	}

	
	//
	// to support recording
	//
	public ICommandCreator initCommandCreator(IHTSCommandReceiver receiver) {
		return new TabbedPaneCommandCreator(this, receiver);
	}
}
