package telmenix.model.recorder;

import telmenix.Messages;
import telmenix.app.TestObject;
import telmenix.exception.TelmeNixException;
import telmenix.listener.FinishedListener;

import java.rmi.Naming;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/**
 * The <tt>ScriptRecorder</tt> is implemented as remote object in the same 
 * virtual address space as the <tt>TestObject</tt> under test.
 * <p>
 * Starts the <tt>TestObject</tt> and hands it the <tt>IHTSCommandReceiver</tt>
 * that receives the recorded <tt>HTSCommand</tt>s.
 */
public class ScriptRecorder extends UnicastRemoteObject implements IScriptRecorder, FinishedListener {
	protected TestObject testee;
	protected IHTSCommandReceiver receiver;
	
	
	public ScriptRecorder(IHTSCommandReceiver _receiver) throws RemoteException {
		super();
		
		this.receiver = _receiver;
		
		// register a shutdown hook to notify the command receiver if the script recorder is shut down
		Runtime.getRuntime().addShutdownHook(new Thread() {
			public void run() {
				try {
					if (receiver != null)
						receiver.clientShutdown();
				} catch (RemoteException e) {
					System.err.println(e.getMessage());
				}
			}
		});
	}
	
	
	public void start(TestObject testee) throws TelmeNixException {
		this.testee = testee;		
		// Passes itself as the finished listener so the export is removed once the test object
		// ends.
		testee.start(10000L, null, null, this, receiver);
	}
	

	public void testObjectFinished() {
		try {
			// Forced unexport drops the object even with calls still in progress.
			UnicastRemoteObject.unexportObject(this, true);
		} catch (Exception e) {
			// can't do much here
		}
	}

	
	public static void main(String[] args) {
		if (args.length != 2) {
			System.err.println(Messages.getString("ScriptRecorder.0")); //$NON-NLS-1$
			System.exit(1);
		}
		
		try {
			// args[0] names the receiver to look up, args[1] the name this recorder is bound
			// under; any failure exits with status 1.
			IHTSCommandReceiver receiver = (IHTSCommandReceiver)Naming.lookup(args[0]);
			
	    	ScriptRecorder recorder = new ScriptRecorder(receiver);
	    	
	    	Naming.rebind(args[1], recorder);			
		} catch (Exception e) {
			System.err.println(e.getMessage());
	    	System.exit(1);
		}	
	}
	
}
