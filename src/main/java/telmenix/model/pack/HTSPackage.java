/*
 * Keeps the ordered list of scripts in a package file, which stores one quoted script name per CSV
 * line, and writes that list back to disk. Every add, remove or move renumbers the elements, which
 * notifies content listeners, and then marks the package modified. The package listens for state
 * changes on each script it holds, and stateChanged turns those changes into validity updates, the
 * modified flag or content notifications. discard reloads from disk, and save writes only when
 * something is modified.
 */
package telmenix.model.pack;

import telmenix.Messages;
import telmenix.app.Project;
import telmenix.editors.BaseChangeable;
import telmenix.editors.Changeable;
import telmenix.exception.TelmeNixException;
import telmenix.listener.ContentChangeListener;
import telmenix.listener.StateChangeListener;
import telmenix.model.script.HTSScript;
import telmenix.util.CSVLine;
import telmenix.util.CSVParser;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Vector;

/**
 * Maintains the content of a HTS scripts package file.
 *
 */
public class HTSPackage extends BaseChangeable implements StateChangeListener {
	/**
	 * An element's stored index must equal its position in this list, and renumber restores that
	 * after every change.
	 */
	private LinkedList packageElements = new LinkedList(); // <PackageElement>
	private String filePath;
	private Project project;
	
	
	/**
	 * Loading happens here, so the project must already hold its scripts. A file name with no
	 * matching project script adds no element.
	 */
	public HTSPackage(String pakPath, Project project) throws TelmeNixException {
		this.filePath = pakPath;
		this.project = project;
		
		load();
	}
	
	
	public Vector getElements() {
		return new Vector(packageElements);
	}
	
	
	/**
	 * A script can appear several times, so this returns every matching element in package order.
	 */
	public Vector getElementsForScript(HTSScript script) {
		Vector ret = new Vector();
		
		for (int i = 0; i < getNumberOfScripts(); i++)
			if (getScript(i).equals(script))
				ret.add(packageElements.get(i));
				
		return ret;
	}
	
	
	public Vector getScripts() {
		Vector ret = new Vector(packageElements.size());

		for (int i = 0; i < getNumberOfScripts(); i++)
			ret.add(getScript(i));

		return ret;
	}

	
	private HTSScript getScript(int i) {
		return ((PackageElement)packageElements.get(i)).getScript();
	}
	
	
	public int getNumberOfScripts() {
		return packageElements.size();
	}
	
	
	public PackageElement getElement(int index) {	
		return (PackageElement)packageElements.get(index);
	}
	
	
	/**
	 * After removing position 1 of three elements, the former index 2 becomes 1. Listeners then
	 * see the final order.
	 */
	private void renumber() {
		for (int i = 0; i < packageElements.size(); i++)
			((PackageElement)packageElements.get(i)).setIndex(i);

		fireContentChange();
	}

	
	/**
	 * Stepping i back after a removal stops the loop from skipping the element that shifts into
	 * slot i.
	 */
	public void removeScriptTotally(HTSScript script) {
		for (int i = 0; i < getNumberOfScripts(); i++) {
			if (getScript(i).equals(script)) {
				packageElements.remove(i);
				i--;
			}
		}
		
		script.removeStateChangeListener(this);
		renumber();
		setModified(true);
	}
	
	
	/**
	 * The listener is dropped only when no other element still refers to the same script.
	 */
	public void removeElement(PackageElement element) {
		packageElements.remove(element);
		if (!containsScript(element.getScript())) element.getScript().removeStateChangeListener(this);
		renumber();
		setModified(true);
	}

	
	public void removeElements(Collection elements) {
		packageElements.removeAll(elements);
		Iterator it = elements.iterator();
		while (it.hasNext()) {
			PackageElement element = (PackageElement)it.next();
			if (!containsScript(element.getScript())) element.getScript().removeStateChangeListener(this);
		}

		renumber();
		setModified(true);
	}
	

	public void addElement(PackageElement element) {
		// insert at specified element index position
		packageElements.add(element.getIndex(), element);
		element.getScript().addStateChangeListener(this);

		renumber();
		setModified(true);
	}

	
	public void addElements(Collection elements, int index) {
		// insert at index position
		packageElements.addAll(index, elements);
		Iterator it = elements.iterator();
		while (it.hasNext()) {
			((PackageElement)it.next()).getScript().addStateChangeListener(this);
		}

		renumber();
		setModified(true);
	}
	
	
	/**
	 * This relies on the element's stored index matching its position. newIndex counts positions
	 * after the removal, so moving index 0 to 2 in a list of three puts the element last.
	 */
	public void moveElement(PackageElement element, int newIndex) {
		packageElements.remove(element.getIndex());
		packageElements.add(newIndex, element);
		
		renumber();
		setModified(true);
	}
	

	// Checks if Package File contains a certain script.
	public boolean containsScript(HTSScript script) {
		for (int i = 0; i < getNumberOfScripts(); i++)
			if (getScript(i).equals(script))
				return true;
		
		return false;
	}
	
	
	/**
	 * Strips the last extension, so "a.b.pak" gives "a.b". A name without a dot makes substring
	 * throw, because lastIndexOf returns -1.
	 */
	public String getName() {
		File f = new File(filePath);
		String fileName = f.getName();
		return fileName.substring(0, fileName.lastIndexOf('.'));
	}

	
	public String getPath() {
		return filePath;
	}

	
	/**
	 * Packages are equal when their file names without extension match, even if they sit in
	 * different directories.
	 */
	public boolean equals(Object obj) {
		if (obj == this) return true;
		if ((obj instanceof HTSPackage == false) || (obj == null)) return false;
		
		return this.getName().equals(((HTSPackage)obj).getName());
	}
	
	
	/**
	 * Listeners are removed before clearing so that a reload leaves no stale registrations on
	 * scripts.
	 */
	private void load() throws TelmeNixException {
		// clear previous settings.
		for (int i = 0; i < getNumberOfScripts(); i++)
			getScript(i).removeStateChangeListener(this);
		packageElements.clear();

		// parse the package CSV file.
		try {
			CSVParser parser = new CSVParser(filePath);
			CSVLine line;
			
			while ((line = parser.getNextLine()) != null)
				addScript(line.getElementUnquoted(0));

		} catch (IOException ex) {
			throw new TelmeNixException(Messages.getString("HTSPackage.0") + filePath + Messages.getString("HTSPackage.1"));
		}
		
		updateValidState();
	}
	
	
	/**
	 * Each project script with this name is appended, using the current size as its index.
	 */
	private void addScript(String name) {
		Vector allScripts = project.getScripts();
		
		for (int i = 0; i < allScripts.size(); i++) {
			HTSScript s = (HTSScript)allScripts.get(i);
			if (s.getName().equals(name)) {
				packageElements.add(new PackageElement(s, packageElements.size()));
				s.addStateChangeListener(this);
			}
		}
	}
	
	
	/**
	 * Reloading rebuilds the elements from the file, so all unsaved edits are lost.
	 */
	public void discard() throws TelmeNixException {
		if (!isModified()) return;
		
		load();
		fireContentChange();
		setModified(false);
	}
		
	
	public void save() throws TelmeNixException {
		if (!isModified()) return;
		
		try {
			FileWriter writer = new FileWriter(filePath);
			try {
			for (int i = 0; i < packageElements.size(); i++) {
				Vector lineElements = new Vector(1);
				// The name is quoted here, and load reads it back with getElementUnquoted.
				lineElements.add("\"" + getScript(i).getName() + "\"");
				CSVLine line = new CSVLine(lineElements);
	
				writer.write(line.toString() + "\n");
			}
			} finally {
				// The writer closes even when a write fails. The IOException then becomes a
				// TelmeNixException and the modified flag stays set.
				writer.close();
			}
			updateValidState();
			setModified(false);
		}
		catch (IOException ex) {
			throw new TelmeNixException(Messages.getString("HTSPackage.5") + getName() + Messages.getString("HTSPackage.6"));
		}		
	}
	
	
	/**
	 * A file that doesn't exist counts as deleted. Script listeners are removed only when deletion
	 * succeeds.
	 */
	public boolean delete() {
		boolean deleted = true;
		
		File f = new File(getPath());
		if (f.exists())
			deleted = f.delete();
		if (deleted) {
			for (int i = 0; i < getNumberOfScripts(); i++)
				getScript(i).removeStateChangeListener(this);
			return deleted;
		} else {
			return deleted;
		}
	}
	
	
	public boolean rename(String newName) {
		File current = new File(filePath);
		// The new file stays in the same directory and always gets the ".pak" extension.
		File renamed = new File(current.getParent() + File.separator + newName + ".pak"); //$NON-NLS-1$
		
		boolean ret = current.renameTo(renamed);
		if (ret) {
			filePath = renamed.getAbsolutePath();
			// Listeners get state 2 with the old and new absolute paths.
			fireStateChange(2, current.getAbsolutePath(), filePath);
		}
		
		return ret;
	}
	
	
	/**
	 * An invalid script (state 1) outranks a warning (state 2), and a package with no scripts is
	 * valid.
	 */
	public void updateValidState() {
		// state == INVALID if any script is invalid
		for (int i = 0; i < getNumberOfScripts(); i++) {
			if (getScript(i).getValidState() == 1) {
				setError(Messages.getString("HTSPackage.8")); //$NON-NLS-1$
				return;
			}
		}
		// state == WARNING if any script has a warning
		for (int i = 0; i < getNumberOfScripts(); i++) {
			if (getScript(i).getValidState() == 2) {
				setWarning(Messages.getString("HTSPackage.9") + Messages.getString("HTSPackage.10")); //$NON-NLS-1$ //$NON-NLS-2$
				return;
			}
		}
		
		setValid();
	}
	
	
	public synchronized void addContentChangeListener(ContentChangeListener listener) {
		addListener(listener);
	}
	
	public synchronized void removeContentChangeListener(ContentChangeListener listener) {
		removeListener(listener);
	}

	
	/**
	 * Listeners share one list, and only those implementing ContentChangeListener are called.
	 */
	protected synchronized void fireContentChange() {
		Iterator it = getListeners().iterator();
		Object listener;
		while (it.hasNext()) {
			listener = it.next();
			if (listener instanceof ContentChangeListener)
				((ContentChangeListener)listener).contentChanged(this);
		}
	}

	/**
	 * State 1 recomputes validity before notifying, state 2 also marks the package modified, and
	 * state 0 only notifies. Any other code is ignored.
	 */
	public void stateChanged(Changeable changed, int state, Object oldValue, Object newValue) {
		if (state == 1) {
			updateValidState();
			fireContentChange();
		} else if (state == 2) {
			setModified(true);
			fireContentChange();
		} else if (state == 0) {
			fireContentChange();
		}
	}
}
