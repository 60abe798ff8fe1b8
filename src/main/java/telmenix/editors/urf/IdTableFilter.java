package telmenix.editors.urf;

import telmenix.app.Project;
import telmenix.app.TelmeNixApp;
import telmenix.model.hts.command.HTSComponentCommand;
import telmenix.model.script.HTSScript;

import java.util.HashSet;
import java.util.Vector;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

/**
 * Shows only the component ids that no script of the current project uses.
 */
class IdTableFilter extends ViewerFilter {
	private HashSet usedIds = new HashSet();

	/**
	 * Collects the ids used by the scripts once per filtering.
	 */
	public Object[] filter(Viewer viewer, Object parent, Object[] elements) {
		usedIds.clear();
		Project project = TelmeNixApp.getInstance().getInput();
		if (project != null) {
			Vector scripts = project.getScripts();
			for (int i = 0; i < scripts.size(); i++) {
				Vector cmds = ((HTSScript) scripts.get(i)).getCommands();
				for (int j = 0; j < cmds.size(); j++) {
					if (cmds.get(j) instanceof HTSComponentCommand)
						usedIds.add(((HTSComponentCommand) cmds.get(j)).getComponentId());
				}
			}
		}
		return super.filter(viewer, parent, elements);
	}

	public boolean select(Viewer viewer, Object parentElement, Object element) {
		return !usedIds.contains(element);
	}
}
