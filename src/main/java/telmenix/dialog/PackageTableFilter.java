package telmenix.dialog;

import telmenix.model.script.HTSScript;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

/**
 * Decides which scripts of a package are shown in the package table and
 * played: interactive scripts and scripts without cleanup can be left out.
 */
public class PackageTableFilter extends ViewerFilter {

	// Changed only while no package runs, read by the player's thread
	private volatile boolean hideInteractive;
	private volatile boolean hideNoCleanup;

	/**
	 * @param hideInteractive true to leave out scripts with MESSAGE or QUESTION commands.
	 * @param hideNoCleanup true to leave out scripts without a CLEANUP command.
	 */
	public PackageTableFilter(boolean hideInteractive, boolean hideNoCleanup) {
		this.hideInteractive = hideInteractive;
		this.hideNoCleanup = hideNoCleanup;
	}

	public void hideInteractive(boolean hide) {
		hideInteractive = hide;
	}

	public void hideNoCleanup(boolean hide) {
		hideNoCleanup = hide;
	}

	/**
	 * @param script A script of the package.
	 * @return true if the script is shown and played.
	 */
	public boolean select(HTSScript script) {
		if (hideInteractive && script.isInteractive())
			return false;
		if (hideNoCleanup && !script.hasCleanup())
			return false;
		return true;
	}

	/**
	 * @see org.eclipse.jface.viewers.ViewerFilter#select(org.eclipse.jface.viewers.Viewer, java.lang.Object, java.lang.Object)
	 */
	public boolean select(Viewer viewer, Object parentElement, Object element) {
		return select(((ScriptStatisticsTableElement) element).getScript());
	}
}
