package telmenix.component.swing;

import telmenix.component.NamingStrategy;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Rectangle;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * An implementation of {@link NamingStrategy} for getting the name of an AWT
 * or Swing component: the name set with {@link Component#setName(String)}, else
 * the title of a window, the text of a button or a label, else the bounds of
 * the component within its window.
 */
public class SwingNamingStrategy extends NamingStrategy {

	/**
	 * @see telmenix.component.NamingStrategy#getName(java.lang.Object)
	 */
	public String getName(Object component) {
		Component c = (Component)component;
		String name = null;
		if (c instanceof Frame)
			name = ((Frame)c).getTitle();
		else if (c instanceof Dialog)
			name = ((Dialog)c).getTitle();
		else if (c.getName() != null && c.getName().length() > 0)
			name = c.getName();
		else if (c instanceof AbstractButton)
			name = ((AbstractButton)c).getText();
		else if (c instanceof JLabel)
			name = ((JLabel)c).getText();
		
		if (name == null || name.trim().length() == 0) {
			// the bounds within the window
			Rectangle r = c.getBounds();
			if (c.getParent() != null)
				r = SwingUtilities.convertRectangle(c.getParent(), r, SwingUtilities.getWindowAncestor(c));
			name = boundsToName(r.x, r.y, r.width, r.height);
		}
		return name.trim();
	}
}
