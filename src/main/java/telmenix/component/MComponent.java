package telmenix.component;

import telmenix.Messages;
import telmenix.exception.ComponentException;
import telmenix.exception.InvalidOperationException;
import telmenix.model.recorder.IHTSCommandReceiver;
import telmenix.util.WindowMonitor;

/**
 * <code>MComponent</code> (Managed Component) is responsible for storing all required informations
 * of the component and for wrapping every public method defined in <code>IComponent</code>.
 *  
 */
public abstract class MComponent
	implements IComponent {
	
	/**
	 * Wrong operation id
	 */
	public final static int OP_GET_ENABLED		= 0;
	/**
	 * Operation ids passed to InvalidOperationException. Each value must stay distinct.
	 */
	public final static int OP_GET_VISIBLE		= 1;
	public final static int OP_GET_CHECKED		= 2;
	public final static int OP_GET_FOCUS		= 3;
	public final static int OP_GET_TEXT			= 4;
	public final static int OP_GET_NUM			= 5;
	
	public final static int OP_CLOSE			= 6;
	public final static int OP_MAXIMIZE			= 7;
	public final static int OP_MINIMIZE			= 8;
	public final static int OP_NORMALIZE		= 9;
	
	public final static int OP_CLICK			= 10;
	public final static int OP_SELECT			= 11;
	public final static int OP_SELECTLAST		= 12;
	public final static int OP_DESELECT			= 13;
	public final static int OP_UP				= 14;
	public final static int OP_DOWN				= 15;
	public final static int OP_LEFT				= 16;
	public final static int OP_RIGHT			= 17;
	
	public final static int OP_SET_TEXT			= 18;
	public final static int OP_SET_CHECKED		= 19;
	public final static int OP_SET_FOCUS		= 20;
	public final static int OP_ADDSELECT		= 21;
	
	public final static int OP_GET_ITEMCOUNT	= 22;
	public final static int OP_GET_COLCOUNT		= 23;
	
	private Object _component	= null;
	private ComponentId _id		= null;
	
	/**
	 * component must be non-null, because equals and hashCode call it.
	 */
	public MComponent(Object component, ComponentId id) {
		_component = component;
		_id = id;
	}
	
	/**
	 * @return the OS's component.
	 */
	public Object getComponent() {
		return _component;
	}
	
	/**
	 * @return the component identifier.
	 */
	public ComponentId getComponentId() {
		return _id;
	}
	
	/**
	 * @return the ComponentResolver linked to the MComponent.
	 */
	public ComponentResolver getResolver() {
		// The resolver comes from WindowMonitor's shared finder, not from this component.
		return WindowMonitor.getInstance().getComponentFinder().getResolver();
	}
	
	/**
	 *Update the OS component.
	 * 
	 * @throws ComponentException if the component cannot be found.
	 */
	public abstract void sync() throws ComponentException;
	
	/**
	 * Create and return a new ICommandCreator linked to the MComponent.
	 * 
	 * @param receiver the object that received <code>HTSCommand</code>s.
	 * @return an <code>ICommandCreator</code>.
	 */
	public abstract ICommandCreator initCommandCreator(IHTSCommandReceiver receiver);
	
	/**
	 * @return true if the objects are equal
	 * @params obj the object to compare with.
	 */
	public boolean equals(Object obj) {
		// Equality and hash follow the wrapped OS component, not the id, so two wrappers of one
		// component are equal.
		if (obj instanceof MComponent) {
			return _component.equals(((MComponent)obj)._component);
		}
		return false;
	}

	/**
	 * @return the object hash code
	 */
	public int hashCode() {
		return _component.hashCode();
	}
	
	/**
	 * Press a key on the component.
	 * 
	 * @param key the key's character if any.
	 * @param keyCode the key's code.
	 * @param modifiers the modifiers.
	 * @throws ComponentException
	 */
	public abstract void pressKey(char key, int keyCode, int modifiers) throws ComponentException;
		
	/**
	 * Assert editable. Throw an exception if the component is not:
	 * <ul>
	 * <li> visible
	 * <li> enabled
	 * <li> focusable
	 * </ul>
	 * 
	 * @throws ComponentException
	 */
	public void assertEditable() throws ComponentException {
		// Checked in the order visible, enabled, focusable, and the first failure is reported. The
		// base isVisible and isEnabled always throw, so a subclass must override them for this to
		// pass.
		if (!isVisible())
			throw new ComponentException(Messages.getString("MComponent.0"));
		
		if (!isEnabled())
			throw new ComponentException(Messages.getString("MComponent.1"));
		
		if (!isFocussable())
			throw new ComponentException(Messages.getString("MComponent.2"));
	}
	
	/**
	 * Assert readable. Throw an exception if the component is invisible.
	 * 
	 * @throws ComponentException
	 */
	public void assertReadable() throws ComponentException {
		if (!isVisible())
			throw new ComponentException(Messages.getString("MComponent.3"));
	}
	
	public abstract boolean isFocussable() throws ComponentException;

	/*
	 * (non-Javadoc)
	 * @see IComponent#isEnabled()
	 */
	public boolean isEnabled()
		throws ComponentException {
		// Default for components without this operation. Subclasses that support it override it.
		throw new InvalidOperationException(this, OP_GET_ENABLED, true);
	}
	
	/*
	 * (non-Javadoc)
	 * @see IComponent#isVisible()
	 */
	public boolean isVisible()
		throws ComponentException {
		throw new InvalidOperationException(this, OP_GET_VISIBLE, true);
	}
	
	/*
	 * (non-Javadoc)
	 * @see IComponent#hasFocus()
	 */
	public boolean hasFocus()
		throws ComponentException {
		throw new InvalidOperationException(this, OP_GET_FOCUS, true);
	}
	
	/*
	 * (non-Javadoc)
	 * @see IComponent#setProperty(String, String)
	 */
	public void setProperty(String property, String value)
		throws ComponentException {
		// By default every property is refused. The same applies to getProperty.
		throw new ComponentException(Messages.getString("MComponent.4"));
	}
	
	/*
	 * (non-Javadoc)
	 * @see IComponent#getProperty(String)
	 */
	public String getProperty(String property)
		throws ComponentException {
		throw new ComponentException(Messages.getString("MComponent.5"));
	}
}
