/*
 * Runs a piece of widget code synchronously on the SWT display thread and hands its result or
 * failure back to the calling thread. run stores the return value or the caught throwable in
 * fields, and go reads them once syncExec returns. Both go variants pass a ComponentException
 * through unchanged and wrap any other throwable. One variant wraps it in an
 * InvalidOperationException tied to a component and operation code; the other uses a plain
 * ComponentException with a message.
 */
package telmenix.component.swt;

import telmenix.Messages;
import telmenix.exception.ComponentException;
import telmenix.exception.InvalidOperationException;

import org.eclipse.swt.widgets.Display;

public abstract class SWTThreadSafeAction implements Runnable
{
	private Throwable err = null;
	private Object returnValue;

	public void run()
	{
		try
		{
			returnValue = performAction();
		}
		catch (Throwable e)
		{
			this.err = e;
		}
	}
	
	protected abstract Object performAction() throws Throwable;
	
	public Object go(SWTComponent comp, int operation) throws ComponentException
	{
		// Both fields are cleared before each run so that results from an earlier call cannot leak
		// into this one.
		this.err = null;
		this.returnValue = null;
		Display.getDefault().syncExec(this);
		if (err != null)
		{
			if (err instanceof ComponentException)
				throw (ComponentException) err;
			throw new InvalidOperationException(comp, operation, err);
		}
		return returnValue;
	}
	public Object go() throws ComponentException
	{
		this.err = null;
		this.returnValue = null;
		Display.getDefault().syncExec(this);
		if (err != null)
		{
			if (err instanceof ComponentException)
				throw (ComponentException) err;
			// The message is a prefix string followed by the throwable's toString.
			throw new ComponentException(Messages.getString("SWTThreadSafeAction.0") + err.toString()); //$NON-NLS-1$
		}
		return returnValue;
	}
	/**
	 * Holds the result of the most recent run.
	 */
	public Object getReturnValue()
	{
		return returnValue;
	}
}
