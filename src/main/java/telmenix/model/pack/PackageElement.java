package telmenix.model.pack;

import telmenix.editors.TelmeNixCloneable;
import telmenix.model.script.HTSScript;

/**
 * One entry of a package: a script and its position in the package. A script can occur more than
 * once, so elements are compared by identity.
 */
public class PackageElement implements TelmeNixCloneable {
	private HTSScript script;
	private int index;

	public PackageElement(HTSScript script, int index) {
		this.script = script;
		this.index = index;
	}

	public HTSScript getScript() {
		return script;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	/**
	 * Returns a new element for the same script at the same index.
	 */
	public Object clone() {
		return new PackageElement(script, index);
	}
}
