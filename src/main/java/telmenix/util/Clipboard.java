package telmenix.util;

import telmenix.listener.ClipboardListener;

import java.util.Collection;
import java.util.Vector;

/**
 * The program's clipboard for commands, package elements, scripts and packages.
 * Mode 1: the elements were copied (a paste inserts clones); mode 2: they were cut (the
 * first paste inserts the elements themselves, after that the clipboard is in mode 1).
 */
public class Clipboard {
	private static Clipboard instance;

	private Vector elements = new Vector();
	private int mode = 1;
	private Vector listeners = new Vector();

	private Clipboard() {
	}

	public static Clipboard getInstance() {
		if (instance == null)
			instance = new Clipboard();
		return instance;
	}

	/**
	 * @param els the new elements
	 * @param mode 1 = copy, 2 = cut
	 */
	public void setElements(Collection els, int mode) {
		elements = new Vector(els);
		this.mode = mode;
		fireClipboardChanged();
	}

	/**
	 * @param element the only new element
	 * @param mode 1 = copy, 2 = cut
	 */
	public void setElement(Object element, int mode) {
		Vector v = new Vector(1);
		v.add(element);
		setElements(v, mode);
	}

	/**
	 * Get the elements. Cut elements are handed out once; afterwards they count as copied.
	 */
	public Vector getElements() {
		Vector ret = new Vector(elements);
		mode = 1;
		return ret;
	}

	public int getMode() {
		return mode;
	}

	/**
	 * True if the clipboard is not empty and every element is an instance of the class.
	 */
	public boolean containsOnlyClass(Class c) {
		if (elements.isEmpty())
			return false;
		for (int i = 0; i < elements.size(); i++) {
			if (!c.isInstance(elements.get(i)))
				return false;
		}
		return true;
	}

	public void addClipboardListener(ClipboardListener listener) {
		listeners.add(listener);
	}

	public void removeClipboardListener(ClipboardListener listener) {
		listeners.remove(listener);
	}

	private void fireClipboardChanged() {
		for (int i = 0; i < listeners.size(); i++)
			((ClipboardListener) listeners.get(i)).clipboardChanged(this);
	}
}
