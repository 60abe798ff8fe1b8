package telmenix.gui;

import telmenix.app.Project;
import telmenix.app.TelmeNixApp;
import telmenix.editors.pack.PackageTreeDir;
import telmenix.editors.script.ScriptTreeDir;

import java.util.Vector;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.graphics.Image;

/**
 * Root of the project tree: the scripts folder, the packages folder and the
 * component-id (URF) file of a project.
 */
public class TreeProject extends TreeNodeContainer {

	public TreeProject(TreeViewer tv, Project p) {
		super(tv, p, null);
	}

	private Project getProject() {
		return (Project) getWrappedObject();
	}

	protected Vector createChildren() {
		Vector children = new Vector(3);
		children.add(new ScriptTreeDir(getTreeViewer(), getProject().getScripts(), this));
		children.add(new PackageTreeDir(getTreeViewer(), getProject().getPackages(), this));
		// the URF file has no other entry point than this leaf
		children.add(new TreeEntry(getTreeViewer(), getProject().getURFFile(), this) {
			public String getName() {
				return getProject().getURFFile().getName();
			}

			public Image getImage() {
				return TelmeNixApp.getInstance().getImage("id.gif"); //$NON-NLS-1$
			}
		});
		return children;
	}

	public String getName() {
		return getProject().getName();
	}

	public Image getImage() {
		return TelmeNixApp.getInstance().getImage("gator.gif"); //$NON-NLS-1$
	}
}
