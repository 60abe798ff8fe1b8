/*
 * A check-box action that pauses or resumes the recorder: each click passes the current checked
 * state to the command receiver's pausePublish.
 */
package telmenix.editors.script;

import telmenix.Messages;
import telmenix.model.recorder.HTSCommandReceiver;
import telmenix.util.DefaultImageDescriptor;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.SWT;

class PauseRecorderAction extends Action {
    private HTSCommandReceiver receiver;

    PauseRecorderAction(HTSCommandReceiver receiver) {
        super(Messages.getString("ScriptEditor.30"), AS_CHECK_BOX);
        setAccelerator(SWT.CTRL | 'P');
        setToolTipText(Messages.getString("ScriptEditor.31"));
        setImageDescriptor(new DefaultImageDescriptor("pause.gif"));
        
        this.receiver = receiver;
    }

    public void run() {
        // For a check-box action, isChecked already reflects the toggle made by this click.
        receiver.pausePublish(isChecked());
    }
}
