/*
 * Builds the dialog section that assembles a Test command from a chosen component id, a state
 * name, state-specific options and an optional subitem path, and also loads an existing command
 * back into its controls. Selecting a row in the id table asks the resolver whether the
 * component's class is a collection, shows or hides the subitem controls, and refills the state
 * combo from StateMap. Selecting a state swaps the visible option widget in a stack layout.
 * getCommandParameters emits the quoted window name, the class name, the quoted name, the state,
 * the option widget's tokens and, when enabled, SUBITEM plus the path. checkIntegrity validates
 * the id, the path shape (via PathTypeMap), the state and the active option widget, in that order.
 */
package telmenix.dialog.addcmd.test;

import telmenix.Messages;
import telmenix.app.TelmeNixApp;
import telmenix.component.ComponentId;
import telmenix.dialog.addcmd.CommandSection;
import telmenix.dialog.addcmd.EmptySpecificationWidget;
import telmenix.dialog.addcmd.SubItemWidget;
import telmenix.dialog.addcmd.VisibilityChanger;
import telmenix.dialog.addcmd.action.PropertySpecWidget;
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
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

/**
 * Command generator for the "Test" command.
 */
public class TestSection extends CommandSection {
	
	/**
	 * Class which keeps the mappings between component type and state.
	 */
	private static class StateMap {
		/**
		 * States offered for each component class name when the subitem checkbox is clear. The map
		 * is filled once in the static block, and getStates hands out these arrays directly.
		 */
		private static HashMap typeToState = new HashMap();
		/**
		 * States offered when the subitem checkbox is set. Types absent here, such as BUTTON, get
		 * an empty array from getStates, which is the same result as the explicit empty entries
		 * for COMBOBOX and TREE.
		 */
		private static HashMap subtypeToState = new HashMap();
		
		static {
			String[] states;
			String[] substates;

			states = new String[] {"ENABLESTATE", "FOCUSSTATE", "VISIBLESTATE"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			typeToState.put("COMPONENT", states); //$NON-NLS-1$

			states = new String[] {"NUM", "TEXT", "ENABLESTATE", "FOCUSSTATE", "VISIBLESTATE"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
			typeToState.put("BUTTON", states); //$NON-NLS-1$

			states = new String[] {"CHECKSTATE", "NUM", "TEXT", "ENABLESTATE", "FOCUSSTATE", "VISIBLESTATE"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
			typeToState.put("CHECKBOX", states); //$NON-NLS-1$

			states = new String[] {"ITEMCOUNT", "NUM", "TEXT", "ENABLESTATE", "FOCUSSTATE", "VISIBLESTATE"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
			typeToState.put("COMBOBOX", states); //$NON-NLS-1$
			
			substates = new String[] {};
			subtypeToState.put("COMBOBOX", substates); //$NON-NLS-1$
			
			states = new String[] {"NUM", "TEXT", "ENABLESTATE", "FOCUSSTATE", "VISIBLESTATE"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
			typeToState.put("EDITBOX", states); //$NON-NLS-1$
			
			states = new String[] {"NUM", "TEXT", "ENABLESTATE", "FOCUSSTATE", "VISIBLESTATE"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
			typeToState.put("SPINNER", states); //$NON-NLS-1$
			
			states = new String[] {"NUM", "TEXT", "ENABLESTATE", "FOCUSSTATE", "VISIBLESTATE"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
			typeToState.put("LABEL", states); //$NON-NLS-1$
			
			states = new String[] {"ITEMCOUNT", "ENABLESTATE", "FOCUSSTATE", "VISIBLESTATE"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			typeToState.put("LIST", states); //$NON-NLS-1$
			
			substates = new String[] {"TEXT"}; //$NON-NLS-1$
			subtypeToState.put("LIST", substates); //$NON-NLS-1$

			states = new String[] {"ENABLESTATE", "FOCUSSTATE", "VISIBLESTATE"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			typeToState.put("MENU", states); //$NON-NLS-1$

			substates = new String[] {"CHECKSTATE", "ENABLESTATE"}; //$NON-NLS-1$ //$NON-NLS-2$
			subtypeToState.put("MENU", substates); //$NON-NLS-1$
			
			states = new String[] {"CHECKSTATE", "NUM", "TEXT", "ENABLESTATE", "FOCUSSTATE", "VISIBLESTATE"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
			typeToState.put("RADIOBUTTON", states); //$NON-NLS-1$
			
			states = new String[] {"ITEMCOUNT", "ENABLESTATE", "FOCUSSTATE", "VISIBLESTATE"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			typeToState.put("TABFOLDER", states); //$NON-NLS-1$
			
			substates = new String[] {"TEXT"}; //$NON-NLS-1$
			subtypeToState.put("TABFOLDER", substates); //$NON-NLS-1$

			states = new String[] {"ITEMCOUNT", "ENABLESTATE", "FOCUSSTATE", "VISIBLESTATE"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			typeToState.put("TABLE", states); //$NON-NLS-1$
			
			substates = new String[] {"CHECKSTATE", "NUM", "TEXT", "ENABLESTATE"}; //$NON-NLS-1$
			subtypeToState.put("TABLE", substates); //$NON-NLS-1$

			states = new String[] {"ENABLESTATE", "FOCUSSTATE", "VISIBLESTATE"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			typeToState.put("TREE", states); //$NON-NLS-1$
			
			substates = new String[] {};
			subtypeToState.put("TREE", substates); //$NON-NLS-1$

			states = new String[] {"ENABLESTATE", "FOCUSSTATE", "VISIBLESTATE"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			typeToState.put("WINDOW", states); //$NON-NLS-1$
		}
		
		/**
		 * Returns the states associated with the component type.
		 * @param elementType the type of the selected element.
		 * @param subtype whether to get subitem type or main type states.
		 */
		public static String[] getStates(String elementType, boolean subtype) {
			// The subitem branch never consults the custom-type check, so custom types offer no
			// subitem states unless they appear in subtypeToState.
			if (subtype) {
				String[] actions = (String[])subtypeToState.get(elementType);
				if (actions == null) {
					return new String[0];
				}
				return actions;
			}
			else {
				// The custom-type check runs before the map lookup, so a type the resolver reports
				// as custom always gets this fixed list, whatever typeToState holds for that name.
				if(TelmeNixApp.getInstance().getInput().getTestObject().getResolver().isCustomType(elementType))
					return new String[] {"PROPERTY", "ENABLESTATE", "FOCUSSTATE", "VISIBLESTATE"};

				String[] actions = (String[])typeToState.get(elementType);
				if (actions == null) {
					// An unknown type yields an empty array, so the combo receives an empty input
					// rather than null.
					return new String[0];
				}
				return actions;
			}
		}
	}
	
	/**
	 * Rules for subitem paths: for a (type, state) pair, which element kinds are allowed (as bit
	 * flags) and how many elements the path must have.
	 */
	private static class PathTypeMap {
		public static final int PATH_TYPE_NUM = 1;
		public static final int PATH_TYPE_STR = 2;
		/**
		 * The value is 3, both bits set; checkPath tests each element's kind against this with a
		 * bitwise AND.
		 */
		public static final int PATH_TYPE_NUM_OR_STR = PATH_TYPE_NUM | PATH_TYPE_STR;
		private static final Integer P_T_N = new Integer(PATH_TYPE_NUM);
		private static final Integer P_T_S = new Integer(PATH_TYPE_STR);
		private static final Integer P_T_NS = new Integer(PATH_TYPE_NUM_OR_STR);

		/**
		 * A length of -1 disables the length check, so any non-empty path length passes.
		 */
		public static final int PATH_LEN_INFINITE = -1;
		private static final Integer P_L_I = new Integer(PATH_LEN_INFINITE);
		private static final Integer P_L_1 = new Integer(1);
		private static final Integer P_L_2 = new Integer(2);

		/**
		 * Each row holds type, state, allowed element kind and required length. For example, TABLE
		 * with TEXT requires exactly two Integer elements. Pairs not listed impose no constraint
		 * at all.
		 */
		private static Object[][] map = {
			{"LIST",      "TEXT",    P_T_N,  P_L_1}, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{"MENU",      "CHECKSTATE",    P_T_S,  P_L_I}, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{"MENU",      "ENABLESTATE", P_T_S,  P_L_I}, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{"TABFOLDER", "TEXT",    P_T_N,  P_L_1},  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{"TABLE",     "CHECKSTATE",    P_T_N,  P_L_2},  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{"TABLE",     "TEXT",    P_T_N,  P_L_2},  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{"TABLE",     "NUM",    P_T_N,  P_L_2}  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		};
		
		/**
		 * Returns null when the path is acceptable, or else a localized error message from the
		 * first failed check. Example: TABLE/TEXT with the path [Integer 1, "x"] passes the length
		 * check (2), then element 1 is a String, so 2 & 1 is 0 and the numeric-kind message is
		 * returned. A null state matches no row, because equals(null) is false.
		 */
		public static String checkPath(String type, String state, Vector subitemPath) {
			for (int i = 0; i < map.length; i++) {
				if (map[i][0].equals(type) && map[i][1].equals(state)) {
					int p_type = ((Integer) map[i][2]).intValue();
					int p_len  = ((Integer) map[i][3]).intValue();
					
					// An empty path is rejected before the length test, even for rows of unlimited
					// length.
					if (subitemPath.size() == 0) {
						return Messages.getString("TestSection.0"); //$NON-NLS-1$
					}
					// Together, the two comparisons amount to "size differs from p_len".
					// TABLE/TEXT with a one-element path yields the message built around 2.
					if ((p_len != PATH_LEN_INFINITE) &&
					    ((p_len < subitemPath.size()) || (p_len > subitemPath.size()))) {
						return Messages.getString("TestSection.1") + p_len //$NON-NLS-1$
						                           + Messages.getString("TestSection.2"); //$NON-NLS-1$
					}
					// No row in map uses the combined kind, so this early accept is only reached
					// if such a row is added.
					if (p_type == PATH_TYPE_NUM_OR_STR) {
						return null;
					}
					for (int j = 0; j < subitemPath.size(); j++) {
						// The element kind comes from the runtime class: only Integer counts as
						// numeric, so a String such as "3" counts as a string element.
						int currentType = subitemPath.get(j) instanceof Integer ?
								PATH_TYPE_NUM : PATH_TYPE_STR;
						if ((currentType & p_type) == 0) {
							return Messages.getString("TestSection.3") + //$NON-NLS-1$
						               (p_type == PATH_TYPE_NUM ? Messages.getString("TestSection.4") : //$NON-NLS-1$
						                                          Messages.getString("TestSection.5")); //$NON-NLS-1$
						}
					}
				}
			}
			return null;
		}
	}
	
	/**
	 * Shared empty input for the state combo while no id is selected.
	 */
	private final static String[] EMPTY_STATES = new String[0];

	private TableViewer idTable;
	private ComboViewer stateCV;
	
	private Button subitemChk;
	private SubItemWidget subitemWidget;

	/**
	 * Each changer wraps one subitem-related control; the handlers toggle them in step with the id
	 * selection and the checkbox.
	 */
	private VisibilityChanger subitemChkVis;
	private VisibilityChanger subitemChkLblVis;
	private VisibilityChanger subitemWidgetVis;
	private VisibilityChanger subitemLblVis;
	private VisibilityChanger subitemListVis;
	
	/**
	 * Uses a StackLayout, so only its topControl is shown. getSpecWidget casts that control, so
	 * every widget stacked here must be a CommandSection.
	 */
	private Composite specificationArea;
	private StackLayout specificationStack;
	private TextSpecificationWidget textSpecWidget;
	private NumSpecificationWidget numSpecWidget;
	private ItemcountSpecificationWidget itemcountSpecWidget;
	private BoolSpecificationWidget boolSpecWidget;
	private PropertySpecWidget propSpecWidget;
	private EmptySpecificationWidget emptySpecWidget;

	/**
	 * Creates the section.
	 * @param parent the parent composite.
	 */
	public TestSection(Composite parent) {
		super(parent);
		// Must run before fillCombos, which dereferences stateCV and idTable, both created here.
		createContent();
		
		fillCombos();
	}

	/**
	 * Creates the content of the section.
	 */
	private void createContent() {
		createTableArea();
		
		// Controls are created in display order, because creation order sets their position within
		// this composite.
		Label subitemChkLbl = new Label(this, SWT.NONE);
		subitemChkLbl.setText(Messages.getString("TestSection.6")); //$NON-NLS-1$
		
		subitemChkLblVis = new VisibilityChanger(subitemChkLbl, false);
		// Hidden until an id whose class the resolver reports as a collection is selected.
		subitemChkLblVis.setVisible(false);
		
		subitemChk = new Button(this, SWT.CHECK);
		subitemChk.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				onSubitemChkSelection();
			}
		});
		
		subitemChkVis = new VisibilityChanger(subitemChk, false);
		subitemChkVis.setVisible(false);
		
		Label subitemLbl = new Label(this, SWT.NONE);
		subitemLbl.setText(Messages.getString("TestSection.7")); //$NON-NLS-1$
		subitemLbl.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));
		
		subitemLblVis = new VisibilityChanger(subitemLbl, false);
		subitemLblVis.setVisible(false);
		
		subitemWidget = new SubItemWidget(this);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.heightHint = 100;
		subitemWidget.setLayoutData(gd);
		
		subitemWidgetVis = new VisibilityChanger(subitemWidget, false);
		subitemWidgetVis.setVisible(false);
		
		// The list inside the subitem widget gets its own changer so it is hidden together with
		// the widget.
		subitemListVis = new VisibilityChanger(subitemWidget.getList(), true);
		
		stateCV = createComboViewer(Messages.getString("TestSection.8")); //$NON-NLS-1$
		stateCV.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent e) {
				// The chosen state picks the option widget. The else branch covers an empty
				// selection, for example after the combo input is reset to EMPTY_STATES.
				String mode = getSelectedElement(stateCV);
				if(mode.equals("TEXT")) { //$NON-NLS-1$
					specificationStack.topControl = textSpecWidget;
					specificationArea.layout();
				}
				else if(mode.equals("NUM")) { //$NON-NLS-1$
					specificationStack.topControl = numSpecWidget;
					specificationArea.layout();
				}
				else if(mode.equals("ITEMCOUNT")) { //$NON-NLS-1$
					specificationStack.topControl = itemcountSpecWidget;
					specificationArea.layout();
				}
				else if(mode.equals("PROPERTY")) { //$NON-NLS-1$
					specificationStack.topControl = propSpecWidget;
					specificationArea.layout();
				}
				else if(mode.equals("CHECKSTATE") || //$NON-NLS-1$
						mode.equals("ENABLESTATE") || //$NON-NLS-1$
						mode.equals("FOCUSSTATE") || //$NON-NLS-1$
						mode.equals("VISIBLESTATE")) { //$NON-NLS-1$
					specificationStack.topControl = boolSpecWidget;
					specificationArea.layout();
				}
				else {
					specificationStack.topControl = emptySpecWidget;
					specificationArea.layout();
				}
				// The outer section is laid out again because the new top control can change the
				// height of the specification area.
				TestSection.this.layout();
			}
		});
		
		// Created last so that it sits below the state combo. The listener above reads these
		// widgets only when a selection event fires, which is after they exist.
		createSpecificationArea();
	}
	
	/**
	 * Creates the area with Id table to select from.
	 */
	private void createTableArea() {
		Label lbl = new Label(this, SWT.NONE);
		lbl.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));
		lbl.setText(Messages.getString("TestSection.9")); //$NON-NLS-1$
		
		idTable = new TableViewer(this, SWT.FULL_SELECTION | SWT.BORDER);
		// The input is the id collection from the URF file; each element is cast to ComponentId in
		// the selection handlers.
		idTable.setContentProvider(new ArrayContentProvider());
		idTable.setLabelProvider(new IdTableLabelProvider());
		idTable.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent e) {
				onIdTableSelection(e);
			}
		});
		
		Table table = idTable.getTable();
		new TableResizeListener(table, new int[] {25, 25, 25}, 20);
		
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.heightHint = 100;
		table.setLayoutData(gd);
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		TableColumn col = new TableColumn(table, SWT.NONE);
		col.setText(Messages.getString("TestSection.10")); //$NON-NLS-1$
		col = new TableColumn(table, SWT.NONE);
		col.setText(Messages.getString("TestSection.11")); //$NON-NLS-1$
		col = new TableColumn(table, SWT.NONE);
		col.setText(Messages.getString("TestSection.12")); //$NON-NLS-1$
		// One comparator per column, in the same order as the columns created above: window name,
		// name, class name.
		UniversalViewerSorter.setColumnSorters(idTable,
				new Comparator[] {new WindowNameComparator(),
						          new NameComparator(),
						          new ClassNameComparator()},
				0);
	}
	
	/**
	 * Creates the specification section.
	 */
	private void createSpecificationArea() {
		// Takes one layout slot ahead of the specification area.
		@SuppressWarnings("unused")
        Composite emptySpace = new Composite(this, SWT.NONE);
		
		specificationArea = new Composite(this, SWT.NONE);
		specificationArea.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		specificationStack = new StackLayout();
		specificationStack.marginWidth = 0;
		specificationStack.marginHeight = 0;
		
		specificationArea.setLayout(specificationStack);
		
		textSpecWidget = new TextSpecificationWidget(specificationArea);
		textSpecWidget.setLayoutData(new GridData(GridData.FILL_BOTH));
			
		numSpecWidget = new NumSpecificationWidget(specificationArea);
		numSpecWidget.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		itemcountSpecWidget = new ItemcountSpecificationWidget(specificationArea);
		itemcountSpecWidget.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		boolSpecWidget = new BoolSpecificationWidget(specificationArea);
		boolSpecWidget.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		propSpecWidget = new PropertySpecWidget(specificationArea);
		propSpecWidget.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		emptySpecWidget = new EmptySpecificationWidget(specificationArea);
		emptySpecWidget.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		// Starting with the empty widget means getSpecWidget returns a usable section before any
		// state is chosen.
		specificationStack.topControl = emptySpecWidget;
	}
	
	/**
	 * @return the spec widget which contains specific state options.
	 */
	private CommandSection getSpecWidget() {
		// Relies on every widget in the stack being a CommandSection.
		return (CommandSection) specificationStack.topControl;
	}
	
	/**
	 * Fills the state combo and the id table.
	 */
	private void fillCombos() {
		// The state combo stays empty until an id is selected.
		stateCV.setInput(EMPTY_STATES);
		
		// Ids
		idTable.setInput(TelmeNixApp.getInstance().getInput().getURFFile().getIds());
	}
	
	/**
	 * Called when the component Id selection changes.
	 * @param e the selection changed event.
	 */
	private void onIdTableSelection(SelectionChangedEvent e) {
		// Collection components start with the checkbox set, so they open in subitem mode. Other
		// components get it cleared and hidden.
		if (!e.getSelection().isEmpty()) {
			ComponentId id = (ComponentId) ((StructuredSelection) idTable.getSelection())
				.getFirstElement();
			
			boolean enabled = TelmeNixApp.getInstance().getInput().getTestObject().getResolver().isCollectionComponent(id.getClassName());
			
			// Setting an SWT checkbox programmatically sends no selection event, so the visibility
			// changes and the state refill are done here directly, not through
			// onSubitemChkSelection.
			subitemChk.setSelection(enabled);
			subitemChkLblVis.setVisible(enabled);
			subitemChkVis.setVisible(enabled);
			
			subitemLblVis.setVisible(subitemChk.getSelection());
			subitemWidgetVis.setVisible(subitemChk.getSelection());
			subitemListVis.setVisible(subitemChk.getSelection());
			
			// The previous state is reapplied after the refill. If the new list lacks that state,
			// the viewer ends up with no selection, and the state listener falls back to the empty
			// option widget.
			ISelection sel = stateCV.getSelection();
			stateCV.setInput(StateMap.getStates(id.getClassName(), subitemChk.getSelection()));
			stateCV.setSelection(sel);
		}
		else {
			subitemChkLblVis.setVisible(false);
			subitemChkVis.setVisible(false);
			
			subitemLblVis.setVisible(false);
			subitemWidgetVis.setVisible(false);
			subitemListVis.setVisible(false);
			
			stateCV.setInput(EMPTY_STATES);
			stateCV.setSelection(new StructuredSelection());
		}
		// Relayout because controls have been shown or hidden.
		layout();
	}
	
	/**
	 * Called when subitem checkbox gets toggled.
	 */
	private void onSubitemChkSelection() {
		boolean selected = subitemChk.getSelection();
		// Requires an id to be selected; the checkbox is visible only then, and setOrigParameters
		// selects the id before calling this.
		ComponentId id = (ComponentId) ((StructuredSelection) idTable.getSelection())
			.getFirstElement();
		
		// Same save, refill and reselect as in onIdTableSelection, so a state that both lists
		// offer survives toggling the checkbox.
		ISelection sel = stateCV.getSelection();
		stateCV.setInput(StateMap.getStates(id.getClassName(), selected));
		stateCV.setSelection(sel);
		
		subitemLblVis.setVisible(selected);
		subitemWidgetVis.setVisible(selected);
		subitemListVis.setVisible(selected);
		
		layout();
	}
	
	/**
	 * {@inheritDoc}
	 */
	public void setOrigParameters(String[] parameters) {
		// Token layout: [0] quoted window name, [1] class name, [2] quoted name, [3] state, then
		// the state's options, then optionally SUBITEM and the path. The ComponentId constructor
		// takes name, class name and window name, the reverse of the token order. The selection
		// also fires onIdTableSelection, which sets up the checkbox and the state list.
		ComponentId id = new ComponentId(HTSParser.stripQuotes(parameters[2]), parameters[1],
				HTSParser.stripQuotes(parameters[0]));
		idTable.setSelection(new StructuredSelection(id), true);

		String state = parameters[3];
		// Stays 4 for a state that none of the branches handles, so the token after the state is
		// treated as the SUBITEM keyword.
		int possibleSubitemIndex = 4;
		if (state.equals("TEXT")) { //$NON-NLS-1$
			textSpecWidget.setOrigParameters(
					new String[] {parameters[4]});
			// Example: tokens ..., TEXT, "abc", SUBITEM, 2 give the text abc, and the keyword is
			// expected at index 5.
			possibleSubitemIndex = 5;
		}
		else if (state.equals("NUM")) { //$NON-NLS-1$
			// Example: ..., NUM, 5, TOL, 2, SUBITEM, 1 passes {5, TOL, 2} to the numeric widget
			// and expects SUBITEM at index 7.
			Vector params = new Vector();
			params.add(parameters[4]);
			possibleSubitemIndex = 5;
			// A sixth token other than SUBITEM is the operator. With TOL the tolerance at index 6 is
			// taken too, so SUBITEM is expected at 7; otherwise it is expected at 6.
			if (parameters.length > 5 && !parameters[5].equals("SUBITEM")) { //$NON-NLS-1$
				params.add(parameters[5]);
				if (parameters[5].equals("TOL")) {	//$NON-NLS-1$
					params.add(parameters[6]);
					possibleSubitemIndex = 7;
				}
				else {
					possibleSubitemIndex = 6;
				}
			}
			numSpecWidget.setOrigParameters(
					(String[]) params.toArray(new String[params.size()]));
		}
		else if (state.equals("ITEMCOUNT")){ //$NON-NLS-1$
			Vector params = new Vector();
			params.add(parameters[4]);
			possibleSubitemIndex = 5;
			if (parameters.length > 5) {
				params.add(parameters[5]);
				possibleSubitemIndex = 6;
			}
			itemcountSpecWidget.setOrigParameters(
					(String[]) params.toArray(new String[params.size()]));
		}
		else if (state.equals("CHECKSTATE") || //$NON-NLS-1$
				 state.equals("ENABLESTATE") || //$NON-NLS-1$
				 state.equals("FOCUSSTATE") || //$NON-NLS-1$
				 state.equals("VISIBLESTATE")) {  //$NON-NLS-1$
			boolSpecWidget.setOrigParameters(
					new String[] {parameters[4]});
			possibleSubitemIndex = 5;
		}
		else if (state.equals("PROPERTY")) {
			// PROPERTY always takes two option tokens, so SUBITEM is expected at index 6.
			propSpecWidget.setOrigParameters(
					new String[] { parameters[4], parameters[5] });
			possibleSubitemIndex = 6;
		}
		
		// parameters[possibleSubitemIndex] is the SUBITEM keyword, the path follows it
		if (possibleSubitemIndex < parameters.length) {
			Vector subitemPath = new Vector();
			// The keyword token itself is skipped; every later token becomes one path element, as
			// a String.
			for (int i = possibleSubitemIndex + 1; i < parameters.length; i++) {
				subitemPath.add(parameters[i]);
			}
			
			subitemWidget.setSubitemPath((String[]) subitemPath.toArray(new String[subitemPath.size()]));
			subitemChk.setSelection(true);
			// Setting the checkbox sends no event, so the handler is called explicitly to refill
			// the state list and show the subitem controls.
			onSubitemChkSelection();
		}
		else {
			subitemChk.setSelection(false);
			onSubitemChkSelection();
		}
		
		// The state is selected last, because onSubitemChkSelection has just replaced the combo
		// input. Selecting earlier could be lost, and this selection also brings the matching
		// option widget to the top.
		stateCV.setSelection(new StructuredSelection(state));
	}
	
	/**
	 * {@inheritDoc}
	 */
	public Vector getCommandParameters() {
		Vector parameters = new Vector(16);

		// Id component
		ComponentId id = (ComponentId) ((StructuredSelection) idTable.getSelection()).getFirstElement();
		// The window name and the name are wrapped in double quotes, but the class name is not,
		// matching the token layout that setOrigParameters reads.
		parameters.add('"' + id.getWindowName() + '"');
		parameters.add(id.getClassName());
		parameters.add('"' + id.getName() + '"');
		
		parameters.add(getSelectedElement(stateCV));
		
		// The active option widget supplies the state's tokens; for TEXT, this is one quoted
		// string.
		parameters.addAll(getSpecWidget().getCommandParameters());

		// Subitem
		if (TelmeNixApp.getInstance().getInput().getTestObject().getResolver().isCollectionComponent(id.getClassName()) && subitemChk.getSelection()) {
			parameters.add("SUBITEM"); //$NON-NLS-1$
			
			parameters.addAll(subitemWidget.getSubitemPathForLine());
		}
		
		return parameters;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public boolean checkIntegrity() {
		// Id must be chosen
		if (idTable.getSelection().isEmpty()) {
			// Each failed check shows an error, moves focus to the offending control and stops, so
			// only the first problem is reported.
			MessageDialog.openError(null, Messages.getString("TestSection.14"), Messages.getString("TestSection.15")); //$NON-NLS-1$ //$NON-NLS-2$
			idTable.getTable().setFocus();
			return false;
		}
		
		if (subitemChk.getSelection()) {
			Vector subitemPath = subitemWidget.getSubitemPath();
			String type = ((ComponentId) ((StructuredSelection) idTable.getSelection())
					.getFirstElement()).getClassName();
			// Read straight from the selection, this may be null when no state is chosen.
			// checkPath then matches no row and returns null, leaving the empty-state check below
			// to report the problem.
			String state = (String) ((StructuredSelection) stateCV.getSelection())
					.getFirstElement();
			
			String result = PathTypeMap.checkPath(type, state, subitemPath);
			if (result != null) {
				subitemWidget.getList().setFocus();
				MessageDialog.openError(null, Messages.getString("TestSection.16"), result); //$NON-NLS-1$
				return false;
			}	
		}
		
		// State combo
		if (getSelectedElement(stateCV).equals("")) { //$NON-NLS-1$
			// getSelectedElement is expected to return an empty string when nothing is selected,
			// which this comparison relies on.
			MessageDialog.openError(null, Messages.getString("TestSection.18"), Messages.getString("TestSection.19")); //$NON-NLS-1$ //$NON-NLS-2$
			stateCV.getCombo().setFocus();
			return false;
		}
		
		// Checked last, so the option widget validates only after the id, the path and the state
		// have passed.
		if (!getSpecWidget().checkIntegrity()) {
			return false;
		}
		
		return true;
	}
}
