/*
 * Supplies a table viewer with the commands of an HTSScript and refreshes the whole viewer
 * whenever that script reports a content change. inputChanged must run before getElements or
 * contentChanged, because it sets both the script and the viewer.
 */
package telmenix.editors.script;

import telmenix.listener.ContentChangeListener;
import telmenix.model.script.HTSScript;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;

public class ScriptTableContentProvider implements IStructuredContentProvider, ContentChangeListener {
    
    private HTSScript script;
    private TableViewer tv;

     public Object[] getElements(Object inputElement) {
        return script.getCommands().toArray();
    }

    public void dispose() {
        
    }

    /**
     * Swapping scripts detaches this listener from the old script first, so changes to a script no
     * longer shown do not refresh this table.
     */
    public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
        if (newInput == null) {
            script.removeContentChangeListener(this);
            script = null;
            return;
        }
        tv = (TableViewer)viewer;
        if (script != null) {
            script.removeContentChangeListener(this);
        }
        script = (HTSScript)newInput;
        script.addContentChangeListener(this);
    }

    public void contentChanged(Object container) {
        tv.refresh();
    }

}
