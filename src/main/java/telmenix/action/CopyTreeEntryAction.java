package telmenix.action;

import telmenix.Messages;
import telmenix.gui.TreeEntry;
import telmenix.util.Clipboard;

/**
 * Copy the wrapped object of a tree entry to the clipboard
 * @see TreeEntryAction
 */
public class CopyTreeEntryAction extends TreeEntryAction {

    /**
     * Setting action text and the associated tree entry
     * @param entry tree entry  
     */
    public CopyTreeEntryAction(TreeEntry entry)
    {
        // The action label comes from the message bundle.
        super (Messages.getString("CopyTreeEntryAction.0"), entry);
    }   
    
    /**
     * Execution of the class
     */
    public void run()
    {
        // Puts the entry's wrapped object, not the entry itself, on the clipboard.
        Clipboard.getInstance().setElement(getTreeEntry().getWrappedObject(), 1);
    }
        
}
