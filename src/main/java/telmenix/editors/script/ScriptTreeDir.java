/*
 * A tree folder node whose wrapped object is a Vector of HTSScript; it turns each script into a
 * ScriptTreeEntry child, offers a context menu for creating and pasting scripts, and supplies a
 * localized name and a folder icon.
 */
package telmenix.editors.script;

import telmenix.Messages;
import telmenix.action.script.NewScriptAction;
import telmenix.action.script.PasteScriptAction;
import telmenix.app.TelmeNixApp;
import telmenix.gui.TreeNodeContainer;
import telmenix.model.script.HTSScript;

import java.util.Vector;

import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.graphics.Image;

public class ScriptTreeDir extends TreeNodeContainer {

    
    public ScriptTreeDir(TreeViewer tv, Vector scripts, TreeNodeContainer parent) {
        super(tv, scripts, parent);
    }

    /**
     * Wraps each script of the wrapped Vector as a ScriptTreeEntry, in the same order and with
     * this folder as parent; an empty Vector yields an empty child list.
     */
    protected Vector createChildren() {
        Vector scripts = (Vector)getWrappedObject();
        Vector children = new Vector(scripts.size());
        for(int i = 0; i < scripts.size(); i++) {
            children.add(new ScriptTreeEntry(getTreeViewer(), (HTSScript)scripts.get(i), this));
        }
        return children;
    }
   
    public MenuManager getContextMenu(TreeViewer tv) {
        MenuManager mngr = new MenuManager();
        mngr.add(new NewScriptAction(this));
        mngr.add(new PasteScriptAction(this));
        return mngr;
    }
    
    public String getName() {
        return Messages.getString("ScriptTreeDir.0"); //$NON-NLS-1$
    }
    
    /**
     * Adds only a child node through addChild; this method does not touch the wrapped Vector of
     * scripts.
     */
    public void addScript(HTSScript additionalInput) {
        addChild(new ScriptTreeEntry(getTreeViewer(), additionalInput, this));
        
    }

    
    public Image getImage() {
        return TelmeNixApp.getInstance().getImage("script_folder.gif"); //$NON-NLS-1$
    }
}
