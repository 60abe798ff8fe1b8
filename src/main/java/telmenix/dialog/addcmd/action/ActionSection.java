/*
 * Builds the dialog section for an action command: the user picks a component from a table of ids,
 * can tick a subitem option and enter a path, picks an action from a combo, and fills in
 * action-specific details in a stacked widget. Selecting a table row decides whether the subitem
 * controls appear and fills the action combo from ActionMap, and selecting an action puts the
 * matching specification widget on top. setOrigParameters parses an existing command's tokens back
 * into these controls, and getCommandParameters writes them out in the same order. checkIntegrity
 * validates the choices, including the subitem path through PathTypeMap, before the parameters are
 * used.
 */
package telmenix.dialog.addcmd.action;

import telmenix.Messages;
import telmenix.app.TelmeNixApp;
import telmenix.component.ComponentId;
import telmenix.dialog.addcmd.CommandSection;
import telmenix.dialog.addcmd.EmptySpecificationWidget;
import telmenix.dialog.addcmd.SubItemWidget;
import telmenix.dialog.addcmd.VisibilityChanger;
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

public class ActionSection extends CommandSection{
    /**
     * Rows are ComponentId objects taken from the URF file; the first selected row is the
     * component every handler and getCommandParameters read.
     */
    private TableViewer idTable;

    
    /**
     * Ticked means the action targets an item inside a collection component, so the combo lists
     * subtype actions and the path editor is shown.
     */
    private Button subitemChk;
    private SubItemWidget subitemWidget;

    /**
     * Each VisibilityChanger wraps one control so its visibility can be toggled; all except
     * subitemListVis start hidden.
     */
    private VisibilityChanger subitemChkVis;
    private VisibilityChanger subitemChkLblVis;

    private VisibilityChanger subitemLblVis;
    private VisibilityChanger subitemWidgetVis;
    private VisibilityChanger subitemListVis;

    /**
     * Its input is rebuilt from ActionMap whenever the component or the subitem checkbox changes.
     */
    private ComboViewer actionCV;

    /**
     * A StackLayout shows only its topControl, so exactly one of the five specification widgets
     * below is visible at a time.
     */
    private Composite specificationArea;
    private StackLayout specificationStack;


    private EditSpecificationWidget editSpecWidget;
    private ClickSpecificationWidget clickSpecWidget;
    private PropertySpecWidget propSpecWidget;
    private PresskeySpecWidget pressKeySpecWidget;
    private EmptySpecificationWidget emptySpecWidget;
    
    
    
    
    /**
     * Static lookup of the action names offered per component class, split into actions on the
     * component itself and actions on its subitems.
     */
    private static class ActionMap {
        /**
         * Keys are component class names and values are String arrays; both maps are filled once
         * in the static block and only read afterwards.
         */
        private static HashMap typeToActions = new HashMap();
        private static HashMap subtypeToActions = new HashMap();
        static {
            String[] actions;
            actions = new String[] {"CLICK", "PRESSKEY"}; //$NON-NLS-1$ //$NON-NLS-2$
            typeToActions.put("COMPONENT", actions); //$NON-NLS-1$
            
            actions = new String[] {"CLICK", "PRESSKEY","SELECT"}; //$NON-NLS-1$ //$NON-NLS-2$
            typeToActions.put("BUTTON", actions); //$NON-NLS-1$
            
            actions = new String[] {"CLICK", "PRESSKEY","SELECT","CHECK","UNCHECK"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
            typeToActions.put("CHECKBOX", actions); //$NON-NLS-1$
            
            actions = new String[] {"CLICK","PRESSKEY","EDIT"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            typeToActions.put("COMBOBOX", actions); //$NON-NLS-1$
            
            String[] subactions = new String[]{"SELECT"}; //$NON-NLS-1$
            subtypeToActions.put("COMBOBOX", subactions); //$NON-NLS-1$

            actions = new String[] {"CLICK","PRESSKEY","EDIT"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            typeToActions.put("EDITBOX", actions); //$NON-NLS-1$
            
            actions = new String[] {"CLICK","PRESSKEY","EDIT"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            typeToActions.put("SPINNER", actions); //$NON-NLS-1$
            
            actions = new String[] {"CLICK","PRESSKEY"}; //$NON-NLS-1$ //$NON-NLS-2$
            typeToActions.put("LABEL", actions); //$NON-NLS-1$
            
            actions = new String[] {"CLICK","PRESSKEY"}; //$NON-NLS-1$ //$NON-NLS-2$
            typeToActions.put("LIST", actions); //$NON-NLS-1$
            
            subactions = new String[] {"SELECT","ADDSELECT","DESELECT"};  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            subtypeToActions.put("LIST", subactions); //$NON-NLS-1$
            
            actions = new String[] {"CLICK","PRESSKEY"}; //$NON-NLS-1$ //$NON-NLS-2$
            typeToActions.put("MENU", actions); //$NON-NLS-1$
            subactions = new String[] {"SELECT","CHECK","UNCHECK"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            subtypeToActions.put("MENU", subactions); //$NON-NLS-1$
            
            actions = new String[] {"CLICK","PRESSKEY","SELECT","CHECK"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
            typeToActions.put("RADIOBUTTON", actions); //$NON-NLS-1$
            
            actions = new String[] {"CLICK","PRESSKEY"}; //$NON-NLS-1$ //$NON-NLS-2$
            typeToActions.put("TABFOLDER", actions); //$NON-NLS-1$
            subactions = new String[] {"SELECT"}; //$NON-NLS-1$
            subtypeToActions.put("TABFOLDER", subactions); //$NON-NLS-1$
            
            actions = new String[] {"CLICK","PRESSKEY"}; //$NON-NLS-1$ //$NON-NLS-2$
            typeToActions.put("TABLE", actions); //$NON-NLS-1$
            subactions = new String[] {"SELECT","ADDSELECT","DESELECT","CHECK","UNCHECK", "EDIT"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
            subtypeToActions.put("TABLE", subactions); //$NON-NLS-1$
            
            actions = new String[] {"CLICK","PRESSKEY"}; //$NON-NLS-1$ //$NON-NLS-2$
            typeToActions.put("TREE", actions); //$NON-NLS-1$
            subactions = new String[] {"SELECT","ADDSELECT","DESELECT","EDIT"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
            subtypeToActions.put("TREE", subactions); //$NON-NLS-1$
            
            actions = new String[] {"CLICK","PRESSKEY","MAXIMIZE","MINIMIZE","NORMALIZE","CLOSE"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
            typeToActions.put("WINDOW", actions); //$NON-NLS-1$
        }
        
        /**
         * With subtype true only subtypeToActions is consulted, so a custom type with subitems
         * gets an empty list; for example getActions("LIST", true) gives SELECT, ADDSELECT,
         * DESELECT, and getActions("LIST", false) gives CLICK, PRESSKEY.
         */
        public static String[] getActions(String elementType, boolean subtype) {
            if (subtype) {
                String[] actions = (String[])subtypeToActions.get(elementType);
                
                if (actions == null) {
                    // An unknown class, or one with no subitem actions, yields an empty array,
                    // which leaves the action combo with nothing to pick.
                    return new String[0];
                } else {
                    // The stored array itself is returned, not a copy.
                    return actions;
                }
            }
            
            // The resolver's custom-type check comes before the table lookup, so a custom type
            // always gets CLICK, PRESSKEY and PROPERTY, even if its name also appears in
            // typeToActions.
            if (TelmeNixApp.getInstance().getInput().getTestObject().getResolver().isCustomType(elementType)) {
                return new String[]{"CLICK", "PRESSKEY", "PROPERTY"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            } else {
                String[] actions = (String[])typeToActions.get(elementType);
                if (actions == null) {
                    return new String[0];
                } else {
                    return actions;
                }
            }
        }
    }

    
    /**
     * Rules for subitem paths per component class and action: which element kinds are allowed and
     * how many elements are required.
     */
    private static class PathTypeMap {
        /**
         * The kinds are bit flags, so NUM_OR_STR is 1 | 2 = 3 and a kind is allowed when ANDing it
         * with the rule's flags is non-zero.
         */
        public static final int PATH_TYPE_NUM = 1, PATH_TYPE_STR = 2, PATH_TYPE_NUM_OR_STR = PATH_TYPE_NUM | PATH_TYPE_STR;
        private static final Integer P_T_N = new Integer(PATH_TYPE_NUM), P_T_S = new Integer(PATH_TYPE_STR), P_T_NS = new Integer(PATH_TYPE_NUM_OR_STR);
        
        /**
         * A length of -1 lifts the length check, so a path of any non-zero length is accepted.
         */
        public static final int PATH_LEN_INFINITE = -1;
        private static final Integer P_L_I = new Integer(PATH_LEN_INFINITE), P_L_1 = new Integer(1), P_L_2 = new Integer(2);
        
        
                
        // component type, action, allowed path element type, required path length
        private static Object[][] map = new Object[][] {
                {"COMBOBOX", "SELECT", P_T_NS, P_L_1}, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
                
                {"LIST", "SELECT", P_T_NS, P_L_1}, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
                {"LIST", "ADDSELECT", P_T_NS, P_L_1}, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
                {"LIST", "DESELECT", P_T_NS, P_L_1}, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
                
                {"MENU", "SELECT", P_T_S, P_L_I}, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
                {"MENU", "CHECK", P_T_S, P_L_I}, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
                {"MENU", "UNCHECK", P_T_S, P_L_I}, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
                
                {"TABFOLDER", "SELECT", P_T_NS, P_L_1}, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
                
                {"TABLE", "SELECT", P_T_N, P_L_1}, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
                {"TABLE", "ADDSELECT", P_T_N, P_L_1}, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
                {"TABLE", "DESELECT", P_T_N, P_L_1}, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
                {"TABLE", "CHECK", P_T_N, P_L_2}, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
                {"TABLE", "UNCHECK", P_T_N, P_L_2}, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
                {"TABLE", "EDIT", P_T_N, P_L_2}, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
                
                {"TREE", "EDIT", P_T_S, P_L_I}, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        };
        
        /**
         * Returns a localized error message, or null when the path is acceptable. A pair with no
         * row in the table, such as TREE with SELECT, is not checked at all and returns null. For
         * TABLE with CHECK and path [3], the required length is 2 but the size is 1, so the length
         * message is built with 2 in the middle.
         */
        public static String checkPath(String type, String action, Vector subitemPath) {
            for (int i = 0; i < map.length; i++) {
                if (map[i][0].equals(type) && map[i][1].equals(action)) {
                    int p_type = ((Integer)map[i][2]).intValue();
                    int p_len = ((Integer)map[i][3]).intValue();
                    
                    // An empty path is rejected for every listed pair before length or kind is
                    // considered.
                    if (subitemPath.size() == 0) {
                        return Messages.getString("ActionSection.0"); //$NON-NLS-1$
                    } else if (p_len != PATH_LEN_INFINITE && (p_len < subitemPath.size() || p_len > subitemPath.size())) {
                        return new StringBuilder().append(Messages.getString("ActionSection.1")).append(p_len).append(Messages.getString("ActionSection.2")).toString(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                    } else if (p_type == PATH_TYPE_NUM_OR_STR) {
                        return null;
                    } else {
                        for(int j = 0; j < subitemPath.size(); j++) {      
                            // Only Integer elements count as numeric; any other object counts as a
                            // string.
                            int currentType = (subitemPath.get(j) instanceof Integer) ? PATH_TYPE_NUM : PATH_TYPE_STR;
                            
                            // For TABLE with SELECT and path ["row"], the current kind is 2 and 2
                            // & 1 = 0, so the message naming the numeric kind is returned.
                            if ((currentType & p_type) == 0) {
                                return new StringBuilder().append(Messages.getString("ActionSection.3")).append((p_type == PATH_TYPE_NUM) ? Messages.getString("ActionSection.4") : Messages.getString("ActionSection.5")).toString(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
                            }
                        }
                    }                        
                }
            }
            
            // Also reached after a matching row whose checks all passed, because the loop keeps
            // scanning the remaining rows.
            return null;
        }
    }
    
    /**
     * Input for the action combo when no component is selected.
     */
    private static final String[] EMPTY_ACTIONS = new String[0];
    
    /**
     * Controls must exist before fillCombos sets their inputs, so the order of these two calls
     * matters.
     */
    public ActionSection(Composite parent){
        super(parent);
        createContent();
        fillCombos();
    }
    /**
     * Children are added to this composite in creation order, which fixes their places in the
     * section's layout: table, subitem controls, action combo, then specification area.
     */
    private void createContent(){
        createTableArea();
        createSubitemArea();
        createSpecificationArea();
        
    }
    
    private void createTableArea(){
        Label lbl = new Label(this,SWT.NONE);
        lbl.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_BEGINNING));
        lbl.setText(Messages.getString("ActionSection.6")); //$NON-NLS-1$
        
        // FULL_SELECTION highlights the whole row; each selection change is forwarded to
        // onIdTableSelection.
        idTable = new TableViewer(this,SWT.FULL_SELECTION|SWT.BORDER);
        idTable.setContentProvider(new ArrayContentProvider());
        idTable.setLabelProvider(new IdTableLabelProvider());
        idTable.addSelectionChangedListener(new ISelectionChangedListener() {
            @Override
            public void selectionChanged(SelectionChangedEvent e) {
                onIdTableSelection(e);
            }
        });
        
        Table table = idTable.getTable();
        new TableResizeListener(table, new int[]{25,25,25},20);
        GridData gd = new GridData(GridData.FILL_HORIZONTAL);
        gd.heightHint = 100;
        table.setLayoutData(gd);
        table.setHeaderVisible(true);
        table.setLinesVisible(true);
        TableColumn col;
        col = new TableColumn(table,SWT.NONE);
        col.setText(Messages.getString("ActionSection.7")); //$NON-NLS-1$
        
        col = new TableColumn(table,SWT.NONE);
        col.setText(Messages.getString("ActionSection.8")); //$NON-NLS-1$

        col = new TableColumn(table,SWT.NONE);
        col.setText(Messages.getString("ActionSection.9")); //$NON-NLS-1$

        // One comparator per column, in column order: window name, name, class name.
        UniversalViewerSorter.setColumnSorters(idTable, new Comparator[]{new WindowNameComparator(),
                new NameComparator(),new ClassNameComparator()},0);        
        
    }
    
    private void createSubitemArea(){
        Label subitemChkLbl = new Label(this,SWT.NONE);
        subitemChkLbl.setText(Messages.getString("ActionSection.10")); //$NON-NLS-1$
        // The checkbox and its label start hidden and appear only when a collection component is
        // selected.
        subitemChkLblVis = new VisibilityChanger(subitemChkLbl, false);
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
        subitemLbl.setText(Messages.getString("ActionSection.11")); //$NON-NLS-1$
        subitemLbl.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_BEGINNING));
        subitemLblVis = new VisibilityChanger(subitemLbl, false);
        subitemLblVis.setVisible(false);

        
        // The path editor; its list gets its own VisibilityChanger below, which is set up
        // differently from the others.
        subitemWidget = new SubItemWidget(this);
        GridData gd = new GridData(GridData.FILL_HORIZONTAL);
        gd.heightHint = 100;
        subitemWidget.setLayoutData(gd);
        subitemWidgetVis = new VisibilityChanger(subitemWidget, false);
        subitemWidgetVis.setVisible(false);

        subitemListVis = new VisibilityChanger(subitemWidget.getList(), true);
        
        actionCV = createComboViewer(Messages.getString("ActionSection.12")); //$NON-NLS-1$
        // Limits the drop-down to 8 visible entries; longer lists such as TABLE's six subitem
        // actions plus others scroll.
        actionCV.getCombo().setVisibleItemCount(8);
        actionCV.addSelectionChangedListener(new ISelectionChangedListener() {
            @Override
            public void selectionChanged(SelectionChangedEvent e) {
                // Changing the action swaps the specification widget shown below.
                onActionSelection(e);
            }
        });
    }
    
    private void createSpecificationArea() {
        // This empty composite takes a cell in the section's layout ahead of the specification
        // area.
        Composite filler = new Composite(this, SWT.NONE);
        specificationArea = new Composite(this, SWT.NONE);
        specificationArea.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        
        specificationStack = new StackLayout();
        specificationStack.marginWidth = 0;
        // Zero margins keep the stacked widgets flush with the area's edges.
        specificationStack.marginHeight = 0;
        specificationArea.setLayout(specificationStack);
        
        editSpecWidget = new EditSpecificationWidget(specificationArea);
        editSpecWidget.setLayoutData(new GridData(GridData.FILL_BOTH|GridData.GRAB_HORIZONTAL));
        
        clickSpecWidget = new ClickSpecificationWidget(specificationArea);
        clickSpecWidget.setLayoutData(new GridData(GridData.FILL_BOTH|GridData.GRAB_HORIZONTAL));
        
        propSpecWidget = new PropertySpecWidget(specificationArea);
        propSpecWidget.setLayoutData(new GridData(GridData.FILL_BOTH|GridData.GRAB_HORIZONTAL));
        
        pressKeySpecWidget = new PresskeySpecWidget(specificationArea);
        pressKeySpecWidget.setLayoutData(new GridData(GridData.FILL_BOTH|GridData.GRAB_HORIZONTAL));
        
        emptySpecWidget = new EmptySpecificationWidget(specificationArea);
        emptySpecWidget.setLayoutData(new GridData(GridData.FILL_BOTH|GridData.GRAB_HORIZONTAL));
        
        
        // No action is chosen at first, so the empty widget is shown.
        specificationStack.topControl = emptySpecWidget;
    }
    
    private void fillCombos() {
        // The combo starts empty; it is filled only once a component row is selected.
        actionCV.setInput(new String[0]);
        // The table's rows are the ids read from the current input's URF file.
        idTable.setInput(TelmeNixApp.getInstance().getInput().getURFFile().getIds());
    }
    
    /**
     * Called both by user clicks and by the programmatic selection in setOrigParameters.
     */
    private void onIdTableSelection(SelectionChangedEvent e) {
        if (!e.getSelection().isEmpty()) {
            ComponentId id = (ComponentId)((StructuredSelection)idTable.getSelection()).getFirstElement();
            
            // For a collection class the subitem checkbox is shown and pre-ticked; otherwise it is
            // unticked and hidden, so any earlier subitem choice is dropped.
            boolean enabled = TelmeNixApp.getInstance().getInput().getTestObject().getResolver().isCollectionComponent(id.getClassName());
            subitemChk.setSelection(enabled);
            subitemChkLblVis.setVisible(enabled);
            subitemChkVis.setVisible(enabled);
            // The label, path editor and list follow the checkbox state that was just set.
            subitemLblVis.setVisible(subitemChk.getSelection());
            subitemWidgetVis.setVisible(subitemChk.getSelection());
            subitemListVis.setVisible(subitemChk.getSelection());
            
            // Reapplying the earlier selection keeps the chosen action when the new list still
            // contains it.
            ISelection sel = actionCV.getSelection();
            actionCV.setInput(ActionMap.getActions(id.getClassName(), subitemChk.getSelection()));
            actionCV.setSelection(sel);
        } else {
            subitemChkLblVis.setVisible(false);
            subitemChkVis.setVisible(false);
            subitemLblVis.setVisible(false);
            subitemWidgetVis.setVisible(false);
            subitemListVis.setVisible(false);
            // With no component selected no action can be offered, so the combo is emptied and
            // cleared.
            actionCV.setInput(EMPTY_ACTIONS);
            actionCV.setSelection(new StructuredSelection());
        }
        // Relayout is needed because controls were shown or hidden.
        layout();
    }
    
    /**
     * Needs a selected table row, since the component class decides the action list.
     */
    private void onSubitemChkSelection() {
        boolean selected = subitemChk.getSelection();
        
        ComponentId id = (ComponentId)((StructuredSelection)idTable.getSelection()).getFirstElement();
        ISelection sel = actionCV.getSelection();
        // Ticking switches the combo to the class's subitem actions, and unticking switches it
        // back; the previous action is reapplied as in onIdTableSelection.
        actionCV.setInput(ActionMap.getActions(id.getClassName(), selected));
        actionCV.setSelection(sel);
        subitemLblVis.setVisible(selected);
        subitemWidgetVis.setVisible(selected);
        subitemListVis.setVisible(selected);
        
        layout();
    }

    /**
     * The specification widget on top here is the one whose parameters getCommandParameters
     * appends and whose checkIntegrity is run.
     */
    private void onActionSelection(SelectionChangedEvent e) {
        if (!e.getSelection().isEmpty()) {
            String action = (String)((StructuredSelection)e.getSelection()).getFirstElement();
            if (action.equals("EDIT")){ //$NON-NLS-1$
                specificationStack.topControl = editSpecWidget;
                specificationArea.layout();
            } else if(action.equals("CLICK")){ //$NON-NLS-1$
                specificationStack.topControl = clickSpecWidget;
                specificationArea.layout();
            } else if(action.equals("PRESSKEY")){ //$NON-NLS-1$
                specificationStack.topControl = pressKeySpecWidget;
                specificationArea.layout();
            } else if(action.equals("PROPERTY")){ //$NON-NLS-1$
                specificationStack.topControl = propSpecWidget;
                specificationArea.layout();
            } else {
                specificationStack.topControl = emptySpecWidget;
                specificationArea.layout();
            }
        } else {
            specificationStack.topControl = emptySpecWidget;
            specificationArea.layout();
        }
        
        layout();
    }
    
    /**
     * Expected token layout: quoted window name, class name, quoted component name, action, the
     * action's own arguments, then optionally a SUBITEM keyword followed by the path.
     */
    @Override
    public void setOrigParameters(String[] parameters){
        // Reads the three id tokens in reverse of the order getCommandParameters writes them, with
        // quotes stripped from the names.
        ComponentId id = new ComponentId(HTSParser.stripQuotes(parameters[2]), parameters[1], HTSParser.stripQuotes(parameters[0]));
        // The row is selected only if the table holds an element equal to this new ComponentId;
        // the selection change runs onIdTableSelection, which resets the subitem controls for that
        // class.
        idTable.setSelection(new StructuredSelection(id),true);
        int possibleSubitemIndex;
        String action = parameters[3];
        // EDIT has one argument at index 4, so a subitem part would start at 5.
        if (action.equals("EDIT")){
            editSpecWidget.setOrigParameters(new String[]{parameters[4]});
            possibleSubitemIndex = 5;
        } else if(action.equals("PROPERTY")) {
            // PROPERTY has two arguments at indices 4 and 5, so a subitem part would start at 6.
            propSpecWidget.setOrigParameters(new String[]{parameters[4], parameters[5]});
            possibleSubitemIndex = 6;
        } else if (action.equals("PRESSKEY")){ //$NON-NLS-1$
            editSpecWidget.setOrigParameters(new String[]{parameters[4]});
            Vector params = new Vector();
            params.add(parameters[4]);
            int modifierIndex;
            // Modifiers come right after the key and the loop stops at the first other token. For
            // tokens [.., PRESSKEY, ENTER, CTRL, SHIFT, SUBITEM, 2], CTRL and SHIFT are collected,
            // the loop stops at index 7, and the path read below is ["2"].
            for(modifierIndex = 5; modifierIndex < parameters.length; modifierIndex++) {
                String modifier = parameters[modifierIndex];
                if (modifier.equals("ALT") || modifier.equals("CTRL") || modifier.equals("SHIFT")) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                    params.add(modifier);
                } else {
                    break;
                }
            }
            pressKeySpecWidget.setOrigParameters((String[])params.toArray(new String[params.size()]));
            // Points at the first token that is not a modifier, or at parameters.length when
            // nothing follows.
            possibleSubitemIndex = modifierIndex;
        } else if (action.equals("CLICK")){ //$NON-NLS-1$
            Vector params = new Vector();
            params.add(parameters[4]);
            params.add(parameters[5]);
            int modifierIndex;
            // CLICK takes two arguments at indices 4 and 5, and its modifiers start at 6.
            for(modifierIndex = 6; modifierIndex < parameters.length; modifierIndex++) {
                String modifier = parameters[modifierIndex];
                if (modifier.equals("ALT") || modifier.equals("CTRL") || modifier.equals("SHIFT")) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                    params.add(modifier);
                } else {
                    break;
                }
            }
            clickSpecWidget.setOrigParameters((String[])params.toArray(new String[params.size()]));
            possibleSubitemIndex = modifierIndex;
        } else {
            // Any other action has no arguments of its own.
            possibleSubitemIndex = 4;
        }
        // Any token left over is taken as the SUBITEM keyword, and everything after it forms the
        // path.
        if (possibleSubitemIndex < parameters.length) {
            Vector subitemPath = new Vector();
            // the path starts after the SUBITEM keyword
            for(int i = possibleSubitemIndex + 1; i < parameters.length; i++) {
                subitemPath.add(parameters[i]);
            }
            subitemWidget.setSubitemPath((String[])subitemPath.toArray(new String[subitemPath.size()]));
            // A programmatic setSelection on an SWT button sends no selection event, so the
            // handler is called directly to rebuild the action list and show or hide the path
            // controls.
            subitemChk.setSelection(true);
            onSubitemChkSelection();
        } else {
            subitemChk.setSelection(false);
            onSubitemChkSelection();
        }
        // Must come after onSubitemChkSelection, which replaces the combo input; selecting the
        // action also runs onActionSelection, which shows the widget filled above.
        actionCV.setSelection(new StructuredSelection(action));
    }
    
    private CommandSection getSpecWidget() {
        // Every widget placed in the stack must be a CommandSection for this cast to hold.
        return (CommandSection)specificationStack.topControl;
    }
    
    @Override
    public Vector getCommandParameters() {
        // Tokens are built in the order setOrigParameters parses them. For example, window Main,
        // class BUTTON, name OK and action CLICK give "Main" in quotes, BUTTON, "OK" in quotes,
        // CLICK, and then the click widget's values.
        Vector parameters = new Vector(16);
        // Needs a selected row; checkIntegrity ensures one exists.
        ComponentId id = (ComponentId)((StructuredSelection)idTable.getSelection()).getFirstElement();
        parameters.add(new StringBuilder().append('"').append(id.getWindowName()).append('"').toString());
        parameters.add(id.getClassName());
        parameters.add(new StringBuilder().append('"').append(id.getName()).append('"').toString());
        
        parameters.add(getSelectedElement(actionCV));
        
        // Only the visible specification widget contributes, so arguments typed into widgets for
        // other actions are left out.
        parameters.addAll(getSpecWidget().getCommandParameters());
        
        // The subitem part is written only when the class is still a collection and the checkbox
        // is ticked.
        if (TelmeNixApp.getInstance().getInput().getTestObject().getResolver().isCollectionComponent(id.getClassName()) && subitemChk.getSelection()) {
              parameters.add("SUBITEM"); //$NON-NLS-1$
              parameters.addAll(subitemWidget.getSubitemPathForLine());
          }

        return parameters;
    }
    @Override
    public boolean checkIntegrity() {
        if (idTable.getSelection().isEmpty()) {
            MessageDialog.openError(null, Messages.getString("ActionSection.14"), Messages.getString("ActionSection.15")); //$NON-NLS-1$ //$NON-NLS-2$
            idTable.getTable().setFocus();
            return false;
        }
        if(actionCV.getSelection().isEmpty()){
            MessageDialog.openError(null, Messages.getString("ActionSection.16"), Messages.getString("ActionSection.17")); //$NON-NLS-1$ //$NON-NLS-2$
            actionCV.getCombo().setFocus();
            return false;
        }
        
        // Paths are validated only when the subitem option is ticked; an unticked checkbox skips
        // the PathTypeMap rules entirely.
        if(subitemChk.getSelection()) {
            Vector subitemPath = subitemWidget.getSubitemPath();
            
            String type = ((ComponentId)((StructuredSelection)idTable.getSelection()).getFirstElement()).getClassName();
            String action = (String)((StructuredSelection)actionCV.getSelection()).getFirstElement();
            
            // A null result means the path fits the rule for this class and action, or that no
            // rule exists for the pair.
            String result = PathTypeMap.checkPath(type, action, subitemPath);
            if (result != null) {
                subitemWidget.getList().setFocus();
                MessageDialog.openError(null, Messages.getString("ActionSection.18"), result); //$NON-NLS-1$
                return false;
            }
        }
        
        // Validation of the action-specific fields is left to the widget currently on top of the
        // stack.
        if (!getSpecWidget().checkIntegrity()) {
            return false;
        }
        return true;
    }
    
    

}
