package telmenix.component;

import telmenix.Messages;

import java.util.Vector;

/**
 *	<code>ICommandCreator</code> is responsible for  listening all major events on
 * a component and generating <code>HTSCommand</code>s.
 * <p>
 * A listener will be registered on the component organized by the <code>ICommandCreator</code>.
 */
public interface ICommandCreator {
	/**
	 * Interface fields are implicitly public static final, so this message is loaded once, when
	 * the interface is initialised.
	 */
	String TEST_ACTION_DIALOG_TITLE = Messages.getString("ICommandCreator.0");
	
	/**
	 * @return The monitored component.
	 */
	public MComponent getMComponent();
	
	/**
	 * Remove all listeners registered by the <code>ICommandCreator</code>.
	 */
	public void dispose();
	
	/**
	 * Publish an action command for the monitored component.
	 * 
	 * @param actionType the name of the action. 
	 * @param actionParameters the parameters required to perform the action. Can be null.
	 * @param subitemPath the path of the subitem. Can be null.
	 */
	public void publishActionCommand(String actionType, Vector actionParameters, Vector subitemPath);
	
	/**
	 * Return a vector of test commands built by the command creator.
	 */
	public Vector getTestCommands();
}
