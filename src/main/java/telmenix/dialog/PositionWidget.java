package telmenix.dialog;

import telmenix.Messages;
import telmenix.gui.SWTToolkit;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

/**
 * This is a widget which allows user to select a insert position.
 * It is used for example in the <code>PositionDlg</code> dialog.
 * 
 */
public class PositionWidget {
    
    /**
     * Constant for no current position.
     */
    public static final int NO_CURRENT_POS = -1;
    
    /**
     * The inner group which contains all buttons
     */
    private Group positionGroup;
    
    /**
     * Position for insert relative to the current position
     */
    private Button beforeBtn;

    /**
     * Position for insert relative to the current position
     */
    private Button afterBtn;

    /**
     * Position at the top
     */
    private Button topBtn;

    /**
     * Position at the bottom
     */
    private Button bottomBtn;
    
    /**
     * The maximum position available. This shold be set to the position
     * at the bottom
     */
    private int maxPos;
    
    /**
     * The current selected position (<code>NO_CURRENT_POS</code> if none exists)
     */
    private int currentPos;
    
    /**
     * The position selected by user.
     */
    private int pos;
    
    /**
     * Creates a new PositionWidget instance.
     * 
     * @param parent The parent composite
     * @param maxPos The maximum position available. This should be set to the last position
     * @param currentPos The position actually selected position
     */
    public PositionWidget(Composite parent,int maxPos,int currentPos) {
        // Both fields are set before the buttons are built, because the initial selection below
        // computes pos from them.
        this.currentPos = currentPos;
        this.maxPos = maxPos;
        
        // Create outer group
        positionGroup = new Group(parent,SWT.NULL);
        positionGroup.setText(Messages.getString("PositionWidget.0")); //$NON-NLS-1$
        // Two equal columns put top and bottom on the first row and before and after on the
        // second.
        positionGroup.setLayout(new GridLayout(2,true));

        
        // Create the top and bottom button
        topBtn = SWTToolkit.createButton(positionGroup, SWT.RADIO, Messages.getString("PositionWidget.1")); //$NON-NLS-1$
        topBtn.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        topBtn.addSelectionListener(new SelectionAdapter(){

            public void widgetSelected(SelectionEvent arg0) {
                setPositionTop();
            }
            
        });
        bottomBtn = SWTToolkit.createButton(positionGroup, SWT.RADIO, Messages.getString("PositionWidget.2")); //$NON-NLS-1$
        bottomBtn.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        bottomBtn.addSelectionListener(new SelectionAdapter(){

            public void widgetSelected(SelectionEvent arg0) {
                setPositionBottom();
            }
            
        });
        
        // Before and after are created only when there is a current position. Otherwise beforeBtn
        // and afterBtn stay null.
        if (hasCurrentPos()) {
            // Create the before and after button
            beforeBtn = SWTToolkit.createButton(positionGroup, SWT.RADIO, Messages.getString("PositionWidget.3")); //$NON-NLS-1$
            beforeBtn.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
            beforeBtn.addSelectionListener(new SelectionAdapter() {

                public void widgetSelected(SelectionEvent arg0) {
                    setPositionBefore();
                }

            });
            afterBtn = SWTToolkit.createButton(positionGroup, SWT.RADIO, Messages.getString("PositionWidget.4")); //$NON-NLS-1$
            afterBtn.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
            afterBtn.addSelectionListener(new SelectionAdapter() {

                public void widgetSelected(SelectionEvent arg0) {
                    setPositionAfter();
                }

            });
            
            // pos is set directly because setSelection does not fire selection events. The default
            // is the slot right after the current position.
            setPositionAfter();
            afterBtn.setSelection(true);
        } else {
            // With no current position, the default is the bottom.
            setPositionBottom();
            bottomBtn.setSelection(true);
        }
    }
    
    /**
     * Sets the position to the top.
     */
    private void setPositionTop() {
        pos = 0;
    }
    
    /**
     * Sets the position at the bottom.
     */
    private void setPositionBottom() {
        // maxPos is used as given and should be the last valid position.
        pos = maxPos;
    }
    
    /**
     * Sets the position before the current position.
     */
    private void setPositionBefore() {
        // Inserting at the current index pushes the current item down, so the new item lands in
        // front of it. For example, currentPos 3 gives 3.
        pos = currentPos;
    }
    
    /** 
     * Sets the position after the current position.
     */
    private void setPositionAfter() {
        // For example, currentPos 3 gives 4. The value is not limited to maxPos.
        pos = currentPos + 1;
    }
    
    /**
     * Returns <code>true</code> if there exist a current position otherwise
     * <code>false</code>.
     * 
     * @return <code>true</code> if there exist a current position otherwise
     * <code>false</code>.
     */
    private boolean hasCurrentPos() {
        // Only -1 counts as no position. Any other value, even a negative one, counts as a current
        // position.
        if (currentPos != NO_CURRENT_POS) {
            return true;
        }
        return false;
    }
    
    /**
     * Returns the actual selected position.
     * 
     * @return The actual selected position
     */
    public int getPosition() {
        // This is the value from the last selection handler that ran, or the default chosen in the
        // constructor.
        return pos;
    }
    
    /**
     * Returns the main composite.
     * 
     * @return The main composite
     */
    public Composite getContent() {
        return positionGroup;
    }
}
