package telmenix.editors.pack;

import telmenix.Messages;
import telmenix.action.pack.NewPackageAction;
import telmenix.action.pack.PastePackageAction;
import telmenix.app.TelmeNixApp;
import telmenix.gui.TreeNodeContainer;
import telmenix.gui.TreeProject;
import telmenix.model.pack.HTSPackage;

import java.util.Vector;

import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.graphics.Image;

/**
 * Represents a directory of packages in the project view.
 */
public class PackageTreeDir extends TreeNodeContainer {
    
    /**
     * Creates a new <code>PackageTreeDir</code> object for the specified
     * vector of packages.
     * @param tv the <code>TreeViewer</code> instance used to display the
     *        children of this entry if the entry is a directory.
     * @param packages the <code>Vector</code> object containing all packages
     *        assigned to this package directory.
     * @param parent the parent object of this entry.
     */
    public PackageTreeDir(TreeViewer tv, Vector packages, TreeProject parent) {
        // The package vector becomes the wrapped object that createChildren reads back.
        super(tv, packages, parent);
    }

    /**
     * Creates all child objects represented by this tree entry.
     * @return the <code>Vector</code> object containing all children of this
     *         tree entry. In this case, this is the vector of packages assigned
     *         to this project.
     */
    protected Vector createChildren() {
        // This assumes the wrapped object is the package Vector passed to the constructor.
        Vector packages = (Vector)getWrappedObject();
        // One tree entry is created per package, in the same order as the vector.
        Vector children = new Vector(packages.size());
        for (int i = 0; i < packages.size(); i++) {
            children.add(new PackageTreeEntry(getTreeViewer(),
                    (HTSPackage)packages.get(i), this));
        }
        return children;
    }

    /**
     * Gets the context menu associated with this project directory in the
     * package view.
     * @param tv the <code>TreeViewer</code> in which this directory is
     *        displayed.
     * @return the context menu for this entry. Note that this object must be
     *         registered to a menu before it can be used.
     */
    public MenuManager getContextMenu(TreeViewer tv) {
        // Each call builds a new menu with new actions bound to this directory; the caller must
        // register it before use.
        MenuManager mngr = new MenuManager();
        mngr.add(new NewPackageAction(this));
        mngr.add(new PastePackageAction(this));
        return mngr;
    }

    /**
     * Gets the name of this tree entry to display in the project tree.
     * @return the display name.
     */
    public String getName() {
        // The label is the same for every package directory and comes from the message bundle.
        return Messages.getString("PackageTreeDir.0"); //$NON-NLS-1$
    }

    /**
     * Adds a new package to this entry's children.
     * @param additionalInput the package to add.
     */
    public void addPackage(HTSPackage additionalInput) {
        // Only a new child tree entry is added here; the entry wraps the given package with this
        // directory as its parent.
        addChild(new PackageTreeEntry(getTreeViewer(), additionalInput, this));
    }

    /**
     * Gets the image to display for this directory in the tree view.
     * @return the image for this project directory.
     */
    public Image getImage() {
        // Every package directory uses the same image.
        return TelmeNixApp.getInstance().getImage("package_folder.gif");
    }
}
