/*
 * Drives three linked combo viewers, for window title, type and name, from the ComponentId list of
 * the application's current URF file. Choosing a window fills the type combo and clears the names.
 * Choosing a type fills the names that match both the chosen window and the chosen type. The
 * second constructor preloads all three combos and their selections from an existing id.
 * checkIntegrity should pass before getComponentId is called, because any missing selection
 * becomes null there.
 */
package telmenix.dialog.addcmd;

import telmenix.Messages;
import telmenix.app.TelmeNixApp;
import telmenix.component.ComponentId;

import java.util.Collection;
import java.util.HashSet;
import java.util.Vector;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;

public class ComponentIdSetter {

	private ComboViewer windowTitleCV;
	
	private ComboViewer typeCV;
	
	private ComboViewer nameCV;
	
	/**
	 * Read once from the application instance when the object is constructed.
	 */
	private Vector ids;
	
	private Vector listeners;
	
	
	public ComponentIdSetter(ComboViewer windowTitleCV, ComboViewer typeCV, ComboViewer nameCV) {
		ids = TelmeNixApp.getInstance().getInput().getURFFile().getIds();
		listeners = new Vector();
		
		this.windowTitleCV = windowTitleCV;
		this.typeCV = typeCV;
		this.nameCV = nameCV;
		// Only the window combo is filled here; type and name stay without input until a window is
		// chosen.
		windowTitleCV.setInput(getWindowTitles());
		windowTitleCV.addSelectionChangedListener (new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				onWindowSelection();
			}
		});
		
		typeCV.addSelectionChangedListener (new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				onTypeSelection();
			}
		});
	}
	
	/**
	 * The listeners are added after the selections are set, so preselecting the window does not
	 * run onWindowSelection, which would replace the types and clear the names.
	 */
	public ComponentIdSetter(ComboViewer windowTitleCV, ComboViewer typeCV, ComboViewer nameCV, ComponentId id) {
		ids = TelmeNixApp.getInstance().getInput().getURFFile().getIds();
		listeners = new Vector();
		
		this.windowTitleCV = windowTitleCV;
		this.typeCV = typeCV;
		this.nameCV = nameCV;
		windowTitleCV.setInput(getWindowTitles());
		typeCV.setInput(getTypes(id.getWindowName()));
		nameCV.setInput(getNames(id.getWindowName(), id.getClassName()));
		windowTitleCV.setSelection(new StructuredSelection(id.getWindowName()));
		typeCV.setSelection(new StructuredSelection(id.getClassName()));
		nameCV.setSelection(new StructuredSelection(id.getName()));
		windowTitleCV.addSelectionChangedListener (new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				onWindowSelection();
			}
		});
		
		typeCV.addSelectionChangedListener (new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				onTypeSelection();
			}
		});

		
	}
	
	
	/**
	 * Returns null when nothing is selected.
	 */
	private String getSelection(ComboViewer viewer) {
		return (String) ((StructuredSelection) viewer.getSelection()).getFirstElement();
	}
	
	
	/**
	 * The name combo is always cleared, because the names were filtered for the type chosen
	 * before.
	 */
	private void onWindowSelection() {
		String title = (String) ((StructuredSelection) windowTitleCV.getSelection()).getFirstElement();
		if (title != null) {
			typeCV.setInput(getTypes (title));
			nameCV.setInput(new String[0]);
		} else {
			typeCV.setInput(new String[0]);
			nameCV.setInput(new String[0]);
		}
	}
	
	/**
	 * Names need both a window and a type; if either is missing, the name combo is emptied.
	 */
	private void onTypeSelection() {
		String title = (String) ((StructuredSelection) windowTitleCV.getSelection()).getFirstElement();
		String type = (String) ((StructuredSelection) typeCV.getSelection()).getFirstElement();
		if (type != null && title != null) {
			nameCV.setInput (getNames (title, type));			
		} else {
			nameCV.setInput(new String[0]);
		}
	}
	
	private void onIdSelection() {
	
	}
	
	/**
	 * The HashSet drops duplicates, so three ids spread over two windows give two titles. Its
	 * iteration order is unspecified, so the order in the combo is not fixed.
	 */
	private Collection getWindowTitles() {
		HashSet titles = new HashSet();
		for (int i=0; i<ids.size(); i++) {
			titles.add(((ComponentId)ids.get(i)).getWindowName());
		}
		return titles;
	}
	
	/**
	 * Collects the distinct types of every id whose window name equals windowTitle.
	 */
	private Collection getTypes(String windowTitle) {
		HashSet types = new HashSet();
		for (int i=0; i<ids.size(); i++) {
			ComponentId id = (ComponentId) ids.get(i);
			if (id.getWindowName().equals(windowTitle)) {
				types.add(id.getClassName());
			}
		}
		return types;
	}
	
	/**
	 * Keeps only names whose id matches both the window and the type.
	 */
	private Collection getNames(String windowTitle, String type) {
		HashSet names = new HashSet();
		for (int i=0; i<ids.size(); i++) {
			ComponentId id = (ComponentId) ids.get(i);
			if (id.getWindowName().equals(windowTitle) && id.getClassName().equals(type)) {
				names.add(id.getName());
			}
		}
		return names;
	}
	
	/**
	 * Checks window, then type, then name; the first empty one gets focus and an error, and the
	 * checks after it are skipped.
	 */
	public boolean checkIntegrity() {
		if (getSelection(windowTitleCV)==null) {
			windowTitleCV.getCombo().setFocus();
			MessageDialog.openError(null, Messages.getString("ComponentIdSetter.0"), Messages.getString("ComponentIdSetter.1")); //$NON-NLS-2$ //$NON-NLS-1$
			return false;
		}
		
		if (getSelection(typeCV)==null) {
			typeCV.getCombo().setFocus();
			MessageDialog.openError(null, Messages.getString("ComponentIdSetter.2"), Messages.getString("ComponentIdSetter.3")); //$NON-NLS-2$ //$NON-NLS-1$
			return false;
		}
		
		if (getSelection(nameCV)==null) {
			nameCV.getCombo().setFocus();
			MessageDialog.openError(null, Messages.getString("ComponentIdSetter.4"), Messages.getString("ComponentIdSetter.5")); //$NON-NLS-2$ //$NON-NLS-1$
			return false;
		}
		
		return true;
	}
	
	/**
	 * The ComponentId constructor takes name, type, window, which is the reverse of the order of
	 * the combos.
	 */
	public ComponentId getComponentId() {
		return new ComponentId(
			getSelection(nameCV),
			getSelection(typeCV),
			getSelection(windowTitleCV)
		);
	}
	
	
}
