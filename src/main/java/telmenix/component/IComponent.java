package telmenix.component;

import telmenix.exception.ComponentException;

/**
 * Operations every component of the application under test offers. Modifiers
 * are given in TelmeNix bits (ALT=1, SHIFT=4, CTRL=8).
 */
public interface IComponent {
	public void click(int numClicks, boolean left, int modifiers) throws ComponentException;

	public void pressKey(char key, int modifiers) throws ComponentException;

	public boolean isEnabled() throws ComponentException;

	public boolean isVisible() throws ComponentException;

	public boolean hasFocus() throws ComponentException;

	public void setProperty(String property, String value) throws ComponentException;

	public String getProperty(String property) throws ComponentException;
}
