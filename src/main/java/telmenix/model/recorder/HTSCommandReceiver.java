package telmenix.model.recorder;

import telmenix.Messages;
import telmenix.app.TestObject;
import telmenix.exception.TelmeNixException;
import telmenix.listener.CommandReceiverListener;
import telmenix.listener.StreamListener;
import telmenix.model.hts.command.HTSCommand;
import telmenix.rmi.BidirectionalReceiver;

import java.rmi.RemoteException;

import org.eclipse.swt.widgets.Display;

/**
 * Starts the {@link ScriptRecorder} for the <tt>TestObject</tt> and receives
 * the recorded <tt>HTSCommand</tt>s from it.
 * <p>
 * The <tt>OUT</tt> and <tt>ERR</tt> streams of the recorder are printed to
 * standard output once they are finished. Received commands are passed to the
 * registered <tt>CommandReceiverListener</tt>s on the SWT display thread,
 * unless publishing is paused.
 * 
 */
public class HTSCommandReceiver extends BidirectionalReceiver implements IHTSCommandReceiver {
	private boolean pausePublish = false;
	

	public HTSCommandReceiver(TestObject testee) throws RemoteException {
		super(testee);
	}

	
	public void start() throws TelmeNixException {
		// Output is buffered and printed whole only when the stream ends.
		StreamListener listenerStd = (new StreamListener() {
			private StringBuffer buff = new StringBuffer();
			
			public void charsReceived(char[] chars) {
				buff.append(chars);
			}
			
			public void streamFinished() {
				System.out.println(buff);
			}
		});
		
		StreamListener listenerErr = (new StreamListener() {
			private StringBuffer buff = new StringBuffer();
			
			public void charsReceived(char[] chars) {
				buff.append(chars);
			}
			
			public void streamFinished() {
				System.out.println(buff);
			}
		});
		
		super.start(ScriptRecorder.class, null, listenerStd, listenerErr);
		
		try {
			IScriptRecorder recorder = (IScriptRecorder)getRemoteObject();
			recorder.start(getTestObject());
		} catch (TelmeNixException e) {
			// Stop the recorder process started above so it is not left running when its remote
			// start fails.
			stop();
			throw e;
		} catch (RemoteException e) {
			stop();
			throw new TelmeNixException(Messages.getString("HTSCommandReceiver.0") + e.getMessage()); //$NON-NLS-1$
		}
	}


	public void clientShutdown() throws RemoteException {
		stop();
	}
	
	
	public void publishHTSCommand(final HTSCommand command) throws RemoteException {
		// While paused, commands are dropped, not queued.
		if (pausePublish) return;
		
		// Listeners run on the SWT display thread; syncExec blocks the remote caller until they
		// finish.
		Display.getDefault().syncExec(new Runnable() {
			public void run() {
				for (int i = 0; i < listeners.size(); i++)
					if (listeners.get(i) instanceof CommandReceiverListener)
						((CommandReceiverListener)listeners.get(i)).commandReceived(command);
			}
		});
	}
	
	
	public void pausePublish(boolean pause) {
		this.pausePublish = pause;
	}
	

	public void debugMessage(String debugString) throws RemoteException {
		System.out.println(Messages.getString("HTSCommandReceiver.1") + debugString); //$NON-NLS-1$
	}
}
