/*
 * Builds the form for a read command: the user picks a component from the ids table, a state to
 * read, a variable name and, for collection components, an optional sub-item path. Picking a table
 * row or toggling the sub-item checkbox reloads the state combo from StateMap, which keeps one
 * list per component type and another for its sub-items. The same two events show or hide the
 * sub-item controls. setOrigParameters fills the form from an existing command's parameters, and
 * getCommandParameters writes them back in the same order: window, class, name, state, variable,
 * then optionally SUBITEM and the path. checkIntegrity validates the form and uses PathTypeMap to
 * check the sub-item path against the chosen type and state.
 */
package telmenix.dialog.addcmd;

import telmenix.Messages;
import telmenix.app.TelmeNixApp;
import telmenix.component.ComponentId;
import telmenix.editors.urf.ClassNameComparator;
import telmenix.editors.urf.IdTableLabelProvider;
import telmenix.editors.urf.NameComparator;
import telmenix.editors.urf.WindowNameComparator;
import telmenix.gui.TableResizeListener;
import telmenix.model.hts.parser.HTSParser;
import telmenix.util.UniversalViewerSorter;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Vector;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;

public class ReadSection extends CommandSection {
	/**
	 * Lists the component ids from the URF file; its selected ComponentId drives the state list,
	 * the sub-item controls and the first three command parameters.
	 */
	private TableViewer idTable;
	
	/**
	 * Offers the states valid for the selected component, or for its sub-items when the checkbox
	 * is set; it stays empty while no row is selected.
	 */
	private ComboViewer stateCV;
	private Text variableTxt;
	
	/**
	 * Shown only for collection components; when checked, the states come from the sub-item table
	 * and a SUBITEM path is written.
	 */
	private Button subitemChk;
	private SubItemWidget subitemWidget; 
	/**
	 * Each of these wraps one sub-item control so the controls can be shown or hidden as a group
	 * by onIdTableSelection and onSubitemChkSelection.
	 */
	private VisibilityChanger subitemChkVis;
	private VisibilityChanger subitemChkLblVis;
	private VisibilityChanger subitemLblVis;
	private VisibilityChanger subitemWidgetVis;
	private VisibilityChanger subitemListVis;
	
	/**
	 * Static tables of the states that can be read for each component type and for the sub-items
	 * of that type, filled once when the class loads.
	 */
	private static class StateMap {
		private static HashMap typeToState = new HashMap();
		/**
		 * Only COMBOBOX, LIST, MENU, TABFOLDER, TABLE and TREE get sub-item entries, and COMBOBOX
		 * and TREE map to empty arrays, so they offer no sub-item states.
		 */
		private static HashMap subtypeToState = new HashMap();
		
		static {
			String[] states = null;
			
			states = new String[] {"ENABLESTATE", "FOCUSSTATE", "VISIBLESTATE"} ;
			typeToState.put("COMPONENT", states);	
			states = new String[] {"TEXT", "NUM", "ENABLESTATE", "FOCUSSTATE", "VISIBLESTATE"};
			typeToState.put("BUTTON", states);
			states = new String[] {"TEXT", "NUM", "CHECKSTATE", "ENABLESTATE", "FOCUSSTATE", "VISIBLESTATE"};
			typeToState.put("CHECKBOX", states);
			states = new String[] {"ITEMCOUNT", "TEXT", "NUM", "ENABLESTATE", "FOCUSSTATE", "VISIBLESTATE"};
			typeToState.put("COMBOBOX", states);
			String[] substates = new String[]{};
			subtypeToState.put("COMBOBOX", substates);
			states = new String[] {"TEXT", "NUM", "ENABLESTATE", "FOCUSSTATE", "VISIBLESTATE"};
			typeToState.put("EDITBOX", states);
			states = new String[] {"TEXT", "NUM", "ENABLESTATE", "FOCUSSTATE", "VISIBLESTATE"};
			typeToState.put("SPINNER", states);
			states = new String[] {"TEXT", "NUM", "ENABLESTATE", "FOCUSSTATE", "VISIBLESTATE"};
			typeToState.put("LABEL", states);
			states = new String[] {"ITEMCOUNT", "ENABLESTATE", "FOCUSSTATE", "VISIBLESTATE"};
			typeToState.put("LIST", states);
			substates = new String[]{"TEXT"};
			subtypeToState.put("LIST", substates);
			states = new String[] {"ENABLESTATE", "FOCUSSTATE", "VISIBLESTATE"};
			typeToState.put("MENU", states);
			substates = new String[]{"CHECKSTATE", "ENABLESTATE"};
			subtypeToState.put("MENU", substates);			
			states = new String[] {"TEXT", "NUM", "CHECKSTATE", "ENABLESTATE", "FOCUSSTATE", "VISIBLESTATE"};
			typeToState.put("RADIOBUTTON", states);
			states = new String[] {"ITEMCOUNT", "ENABLESTATE", "FOCUSSTATE", "VISIBLESTATE"};
			typeToState.put("TABFOLDER", states);
			substates = new String[]{"TEXT"};
			subtypeToState.put("TABFOLDER", substates);
			states = new String[] {"ITEMCOUNT", "ENABLESTATE", "FOCUSSTATE", "VISIBLESTATE"};
			typeToState.put("TABLE", states);
			substates = new String[]{"TEXT", "NUM", "CHECKSTATE"};
			subtypeToState.put("TABLE", substates);
			states = new String[] {"ENABLESTATE", "FOCUSSTATE", "VISIBLESTATE"};
			typeToState.put("TREE", states);
			substates = new String[]{};
			subtypeToState.put("TREE", substates);			
			states = new String[] {"ENABLESTATE", "FOCUSSTATE", "VISIBLESTATE", "TEXT"};
			typeToState.put("WINDOW", states);			
		}
		
		/* Return within a string array the states for a given Component type */
		public static String[] getStates(String elementType, boolean subtype) {
			// For sub-items only the sub-item table is consulted, so the custom-type check below
			// applies to the component itself; an unknown type gives an empty array.
			if (subtype) {
				String[] actions = (String[]) subtypeToState.get(elementType);
				if (actions == null)
					return new String[0];
				return actions;				
			}
			// A type the resolver reports as custom gets a fixed list headed by PROPERTY, even if
			// the same name also appears in typeToState.
			if (TelmeNixApp.getInstance().getInput().
				getTestObject().getResolver().
				isCustomType(elementType))
				return new String[] {"PROPERTY", "ENABLESTATE", "FOCUSSTATE", "VISIBLESTATE"};
			
			String[] actions = (String[]) typeToState.get(elementType);
			if (actions == null)
				return new String[0];
			// Returns the array held in the map itself, so callers share it and must not change
			// its entries.
			return actions;
		}		
	}
	
	/**
	 * Rules for the type and state pairs that take a sub-item path: which kind of value each path
	 * entry must be and how many entries the path must have.
	 */
	private static class PathTypeMap {
		/**
		 * Bit flags: NUM_OR_STR equals NUM | STR, so ANDing an entry's flag with the allowed mask
		 * is non-zero exactly when that kind of entry is allowed.
		 */
		public final static int PATH_TYPE_NUM = 0x1;
		public final static int PATH_TYPE_STR = 0x2;
		public final static int PATH_TYPE_NUM_OR_STR = 0x3;
		private final static Integer P_T_N = new Integer(PATH_TYPE_NUM);
		private final static Integer P_T_S = new Integer(PATH_TYPE_STR);
		private final static Integer P_T_NS = new Integer(PATH_TYPE_NUM_OR_STR);
	
		/**
		 * Marks a path whose length is not checked, as in both MENU rows.
		 */
		public final static int PATH_LEN_INFINITE = -1;
		private final static Integer P_L_I = new Integer(PATH_LEN_INFINITE);		
		private final static Integer P_L_1 = new Integer(1);
		private final static Integer P_L_2 = new Integer(2);

		/* order of parameters: type, state, path-type, path-length */
		private static Object[][] map = new Object[][] {
			{"LIST",		"TEXT",			P_T_N, P_L_1},
			{"MENU",		"CHECKSTATE",	P_T_S, P_L_I},
			{"MENU",		"ENABLESTATE",	P_T_S, P_L_I},
			{"TABFOLDER",	"TEXT",			P_T_N, P_L_1},
			{"TABLE",		"CHECKSTATE",	P_T_N, P_L_2},
			{"TABLE",		"TEXT",			P_T_N, P_L_2},
			{"TABLE",		"NUM",			P_T_N, P_L_2}
		};
		
		/**
		 * Returns null when the path fits and a message for the user otherwise; a pair with no row
		 * in map, including one with a null state, is not restricted and also gives null.
		 */
		public static String checkPath(String type, String state, Vector subitemPath) {
			// Each type and state pair occurs once in map, so at most one row is checked.
			for (int i = 0; i < map.length; i++) {
				if (map[i][0].equals(type) && map[i][1].equals(state)) {
					int p_type = ((Integer)map[i][2]).intValue();
					int p_len  = ((Integer)map[i][3]).intValue();
					// Any pair with a row needs at least one entry, even when its length is
					// unbounded.
					if (subitemPath.size() == 0)
						return Messages.getString("ReadSection.0"); //$NON-NLS-1$
					// Together the two comparisons reject any length other than p_len; for
					// example, TABLE/TEXT with a one-entry path fails because p_len is 2.
					if (!(p_len == PATH_LEN_INFINITE)) 
						if (p_len < subitemPath.size() || p_len > subitemPath.size())
							return Messages.getString("ReadSection.1")  //$NON-NLS-1$
							+ p_len + Messages.getString("ReadSection.2"); //$NON-NLS-1$
					// Either kind of entry is accepted, so the per-entry check is skipped.
					if (p_type == PATH_TYPE_NUM_OR_STR)
						return null;
					
					for (int j = 0; j < subitemPath.size(); j++) {
						// Path entries are Integers for numbers and Strings otherwise, as
						// SubItemWidget stores them. For TABLE/TEXT (mask 1) with the path [3,
						// "x"], the entry 3 gives 1 & 1 = 1 and passes, while "x" gives 2 & 1 = 0
						// and the message names the expected kind.
						int currentType = (subitemPath.get(j) instanceof Integer) ? PATH_TYPE_NUM : PATH_TYPE_STR;
						if ((currentType & p_type) == 0)
							return Messages.getString("ReadSection.3") //$NON-NLS-1$
							+ ((p_type == PATH_TYPE_NUM) ? Messages.getString("ReadSection.4") : Messages.getString("ReadSection.5"));  //$NON-NLS-1$//$NON-NLS-2$
					}
				}
			}
			return null;
		}
		
	}
	
	/**
	 * Shared empty input for stateCV while no component is selected.
	 */
	private final static String[] EMPTY_STATES = new String[0];
	
	public ReadSection(Composite parent) {
		super(parent);
		// createContent must run first, because fillCombos sets input on the viewers it creates.
		createContent();
		fillCombos();
	}
	
	private void createContent() {			
		// The ids table comes first; creation order sets each control's place in the parent's
		// layout.
		createTableArea();

		Label subitemChkLbl = new Label(this, SWT.NONE);
		subitemChkLbl.setText(Messages.getString("ReadSection.6")); //$NON-NLS-1$
		subitemChkLblVis = new VisibilityChanger(subitemChkLbl, false);
		subitemChkLblVis.setVisible(false);
		
		subitemChk = new Button(this, SWT.CHECK);
		// Only user clicks fire this listener, because setting the checkbox in code sends no
		// selection event; that is why onIdTableSelection and setOrigParameters update the
		// dependent controls themselves.
		subitemChk.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				onSubitemChkSelection();
			};
		});
		subitemChkVis = new VisibilityChanger(subitemChk, false);
		subitemChkVis.setVisible(false);
		
		Label subitemLbl = new Label(this, SWT.NONE);
		subitemLbl.setText(Messages.getString("ReadSection.7")); //$NON-NLS-1$
		subitemLbl.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_BEGINNING));
		subitemLblVis = new VisibilityChanger(subitemLbl, false);
		subitemLblVis.setVisible(false);
		
		// Hidden until a collection component is selected with the checkbox set.
		subitemWidget = new SubItemWidget(this);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.heightHint = 100;
		subitemWidget.setLayoutData(gd);
		subitemWidgetVis = new VisibilityChanger(subitemWidget, false);
		subitemWidgetVis.setVisible(false);
		subitemListVis = new VisibilityChanger(subitemWidget.getList(), true);
				
		stateCV = createComboViewer(Messages.getString("ReadSection.8")); //$NON-NLS-1$
		// Eight rows fit the longest state lists, which have six entries, without scrolling.
		stateCV.getCombo().setVisibleItemCount(8);

		Label variableLbl = new Label(this, SWT.NONE);		
		variableLbl.setText(Messages.getString("ReadSection.9")); //$NON-NLS-1$
	
		variableTxt = new Text(this, SWT.BORDER);
		variableTxt.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	}
	
	private void createTableArea() {
		Label lbl = new Label(this, SWT.NONE);
		lbl.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_BEGINNING));
		lbl.setText(Messages.getString("ReadSection.10")); //$NON-NLS-1$
		
		idTable = new TableViewer(this, SWT.FULL_SELECTION | SWT.BORDER);
		idTable.setContentProvider(new ArrayContentProvider());
		idTable.setLabelProvider(new IdTableLabelProvider());		
		// StructuredViewer also notifies this listener when the selection is set in code, as
		// setOrigParameters does.
		idTable.addSelectionChangedListener(new ISelectionChangedListener() {			
			public void selectionChanged(SelectionChangedEvent e) {
				onIdTableSelection(e);
			}
		});		

		Table table = idTable.getTable();
		new TableResizeListener(table, new int[] { 25, 25, 25 }, 20);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.heightHint = 100;
		table.setLayoutData(gd);
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		
		// The three columns are sorted by the comparators below, in the same order.
		TableColumn col = new TableColumn(table, SWT.NONE);
		col.setText(Messages.getString("ReadSection.11")); //$NON-NLS-1$
		col = new TableColumn(table, SWT.NONE);
		col.setText(Messages.getString("ReadSection.12")); //$NON-NLS-1$
		col = new TableColumn(table, SWT.NONE);
		col.setText(Messages.getString("ReadSection.13")); //$NON-NLS-1$
		
		UniversalViewerSorter.setColumnSorters(idTable,
				new Comparator[] { new WindowNameComparator(),
						new NameComparator(),
						new ClassNameComparator() },
				0);
	}
	
	private void fillCombos() {
		// The state list stays empty until a component is picked.
		stateCV.setInput(EMPTY_STATES);
		idTable.setInput(TelmeNixApp.getInstance().getInput().getURFFile().getIds());
	}
	
	private void onIdTableSelection(SelectionChangedEvent e) {
		if (!e.getSelection().isEmpty()) {		
			ComponentId id = (ComponentId)((StructuredSelection)idTable.getSelection()).getFirstElement();
			// A collection component turns the sub-item checkbox on and shows it; any other
			// component clears and hides it, so an earlier sub-item choice does not carry over.
			boolean enabled = TelmeNixApp.getInstance().getInput().
								getTestObject().getResolver().isCollectionComponent(id.getClassName());
			subitemChk.setSelection(enabled);
			subitemChkLblVis.setVisible(enabled);
			subitemChkVis.setVisible(enabled);
			
			// The sub-item controls follow the checkbox value just set, so they appear exactly for
			// collection components.
			subitemLblVis.setVisible(subitemChk.getSelection());
			subitemWidgetVis.setVisible(subitemChk.getSelection());
			subitemListVis.setVisible(subitemChk.getSelection());
		
			// The previous state is reapplied after the reload, so a state found in both lists
			// stays chosen.
			ISelection sel = stateCV.getSelection();
			stateCV.setInput(StateMap.getStates(id.getClassName(), subitemChk.getSelection()));
			stateCV.setSelection(sel);
		} else {
			subitemChkLblVis.setVisible(false);
			subitemChkVis.setVisible(false);
			
			subitemLblVis.setVisible(false);
			subitemWidgetVis.setVisible(false);
			subitemListVis.setVisible(false);
			
			// With no row selected, all sub-item controls are hidden and the state list is emptied
			// and deselected.
			stateCV.setInput(EMPTY_STATES);
			stateCV.setSelection(new StructuredSelection());
		}
		// Recomputes the layout so the shown and hidden controls take effect.
		layout();
	}
	
	/**
	 * Expects a selected row in idTable; the checkbox is shown only then, and setOrigParameters
	 * selects a row before calling this.
	 */
	private void onSubitemChkSelection() {
		boolean selected = subitemChk.getSelection();
		ComponentId id = (ComponentId)((StructuredSelection)idTable.getSelection()).getFirstElement();
		
		ISelection sel = stateCV.getSelection();
		stateCV.setInput(StateMap.getStates(id.getClassName(), selected));
		stateCV.setSelection(sel);
		
		subitemLblVis.setVisible(selected);
		subitemWidgetVis.setVisible(selected);
		subitemListVis.setVisible(selected);
		layout();
	}
	
	/**
	 * Expects the layout getCommandParameters writes: quoted window (0), class (1), quoted name
	 * (2), state (3), quoted variable (4), and, when present, the SUBITEM marker (5) followed by
	 * the path entries.
	 */
	public void setOrigParameters(String[] parameters) {
		ComponentId id = new ComponentId(HTSParser.stripQuotes(parameters[2]), parameters[1], HTSParser.stripQuotes(parameters[0]));
		// Selecting the row runs onIdTableSelection, which resets the checkbox and the state list,
		// so the checkbox is set again below and the state is chosen last.
		idTable.setSelection(new StructuredSelection(id), true);
					
		variableTxt.setText(HTSParser.stripQuotes(parameters[4]));
		
		final int possibleSubitemIndex = 5;
		if (possibleSubitemIndex < parameters.length) {
			/* if the subitem-parameter is present */
			
			Vector subitemPath = new Vector();
			// Index 5 holds the marker and is skipped. Entries keep their quotes so SubItemWidget
			// can tell strings from numbers; for example, eight parameters give a path made of
			// entries 6 and 7.
			for (int i = possibleSubitemIndex + 1; i < parameters.length; i++)
				subitemPath.add(parameters[i]);
			subitemWidget.setSubitemPath((String[])subitemPath.toArray(new String[subitemPath.size()]));
					
			subitemChk.setSelection(true);
			onSubitemChkSelection();
		} else {
			/* if the subitem-parameter is not present */
			
			subitemChk.setSelection(false);
			onSubitemChkSelection();
		}
		// Set last because each onSubitemChkSelection call replaces the state list's input.
		stateCV.setSelection(new StructuredSelection(parameters[3]));
	} 

	/**
	 * Expects a selected row, which checkIntegrity ensures. Window, name and variable are written
	 * quoted, while class and state are written bare.
	 */
	public Vector getCommandParameters()  {
		Vector parameters = new Vector(16);
		ComponentId id = (ComponentId)((StructuredSelection)idTable.getSelection()).getFirstElement();
		parameters.add('"' + id.getWindowName() + '"');		

		parameters.add(id.getClassName());
		parameters.add('"' + id.getName() + '"');
		parameters.add(getSelectedElement(stateCV));
		
		parameters.add('"' + variableTxt.getText() + '"');

		// The SUBITEM marker and path are written only when both conditions hold;
		// getSubitemPathForLine quotes the string entries.
		if (TelmeNixApp.getInstance().getInput().getTestObject().getResolver().
			isCollectionComponent(id.getClassName()) && subitemChk.getSelection()) {
			parameters.add("SUBITEM"); //$NON-NLS-1$
		
			Vector v = subitemWidget.getSubitemPathForLine();
			parameters.addAll(v);
			
		}
		return parameters;
	}

	/**
	 * Checks in order and stops at the first failure, showing an error and focusing the control at
	 * fault: first a selected id, then a valid sub-item path, then a selected state, then a
	 * non-empty variable.
	 */
	public boolean checkIntegrity() {		
		if (idTable.getSelection().isEmpty()) {
			MessageDialog.openError(null, Messages.getString("ReadSection.15"), Messages.getString("ReadSection.16")); //$NON-NLS-1$ //$NON-NLS-2$
			idTable.getTable().setFocus();
			return false;
		}

		if (subitemChk.getSelection()) {
			Vector subitemPath = subitemWidget.getSubitemPath();
			String type = ((ComponentId)((StructuredSelection)idTable.getSelection()).getFirstElement()).getClassName();
			String state = (String)((StructuredSelection)stateCV.getSelection()).getFirstElement();
			String result;
			// With no state chosen, checkPath returns null here, and the empty-state check below
			// reports the missing state.
			if ((result = PathTypeMap.checkPath(type, state, subitemPath)) != null) {				
				subitemWidget.getList().setFocus();				
				MessageDialog.openError(null, Messages.getString("ReadSection.17"), result); //$NON-NLS-1$
				return false;
			}
		}
		
		if (stateCV.getSelection().isEmpty()) {
			MessageDialog.openError(null, Messages.getString("ReadSection.18"), Messages.getString("ReadSection.19")); //$NON-NLS-1$ //$NON-NLS-2$
			stateCV.getCombo().setFocus();
			return false;
		}
		
		// Only the empty string is rejected; text made of spaces passes.
		if (variableTxt.getText().equals("")) { //$NON-NLS-1$
			MessageDialog.openError(null, Messages.getString("ReadSection.21"), Messages.getString("ReadSection.22")); //$NON-NLS-1$ //$NON-NLS-2$
			variableTxt.setFocus();
			return false;
		}
		
		return true;
	}
	
}
