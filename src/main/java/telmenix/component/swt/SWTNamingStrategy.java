package telmenix.component.swt;

import telmenix.Messages;
import telmenix.component.NamingStrategy;
import telmenix.exception.ComponentException;

import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Decorations;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Widget;

/**
 * An implementation of {@link NamingStrategy} for getting the name of an SWT component.
 * 
 * Supports explicit setting of component name by using the key {@link SWTNamingStrategy#TELMENIX_COMPONENT_NAME_KEY} on widget data. <em> The name
 * is trimmed before being returned. </em>
 */
public class SWTNamingStrategy extends NamingStrategy {
    /**
     * Key for setting explicit names of components on widget.setData().
     */
    public static final String TELMENIX_COMPONENT_NAME_KEY = "TELMENIX_COMPONENT_NAME_KEY"; //$NON-NLS-1$

    /**
     * @see telmenix.component.NamingStrategy#getName(Object)
     */
    public String getName(Object w) {
        // SWT widgets may only be touched on their display thread, so every read below happens
        // inside performAction.
        SWTThreadSafeAction action = new SWTThreadSafeAction() {
            protected Object performAction() throws Throwable {
                String name = ""; //$NON-NLS-1$
                // An explicit name stored under TELMENIX_COMPONENT_NAME_KEY wins over any widget
                // text. Only a String value counts; other data falls through to the type checks.
                Object value = ((Widget) w).getData(TELMENIX_COMPONENT_NAME_KEY);

                if ((value != null) && (value instanceof String)) {
                    name = (String) value;
                } else if (w instanceof Decorations) {
                    name = ((Decorations) w).getText();
                } else if (w instanceof Button) {
                    name = ((Button) w).getText();
                } else if (w instanceof Label) {
                    name = ((Label) w).getText();
                } else if (w instanceof Item) {
                    name = ((Item) w).getText();
                } else if (w instanceof Control) {
                    // Controls without text are named by their bounds, so the name changes
                    // whenever the control is moved or resized.
                    Rectangle bounds = ((Control) w).getBounds();
                    name = boundsToName(bounds.x, bounds.y, bounds.width, bounds.height);
                }

                // The empty check runs before trim, so whitespace-only text is kept here and ends
                // up as "" after the trim.
                if (name.equals("")) { //$NON-NLS-1$
                    // Fall back to the widget's string representation.
                    name = ((Widget) w).toString();
                }

                return name.trim();
            }
        };

        try {
            return (String) action.go();
        } catch (ComponentException e) {
            // Failures give a fixed message instead of an exception, so callers always get a
            // String.
            return Messages.getString("SWTNamingStrategy.3"); //$NON-NLS-1$
        }

    }
}
