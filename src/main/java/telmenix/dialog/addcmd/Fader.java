/*
 * Fades a control's background, in its own thread, from the color 152,170,203 towards white, then
 * restores the background captured when the Fader was built. Each color is applied on the UI
 * thread through syncExec with a ColorSetter. start() and the fade thread share the synchronized
 * counter currentSteps. Calling start() while a fade runs resets it to zero, so the running thread
 * replays the fade rather than a second thread starting.
 */
package telmenix.dialog.addcmd;

import telmenix.app.TelmeNixApp;
import telmenix.util.Snooze;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Control;

/**
 * This class fades a control's background from a special color towards white
 * and then restores the original background color
 */
public class Fader implements Runnable {

	private Control ctrl;
	private int steps, timePerSteps;
	
	/**
	 * Runnable handed to syncExec; it skips the update when the control is disposed or hidden.
	 */
	private class ColorSetter implements Runnable {
		private Control ctrl;
		private Color clr;
		
		public ColorSetter(Control ctrl,Color clr) {
			this.ctrl=ctrl;
			this.clr=clr;
		}
		
		public void run() {
			if ((!ctrl.isDisposed()) && ctrl.isVisible())
				ctrl.setBackground(clr);			
		}
		
		public void setColor(Color clr) {
			this.clr=clr;
		}
	}
	
	private int currentSteps = 0;
	private boolean running = false;
	private ColorSetter fadeSetter, defaultSetter;
	private Thread currentThread = new Thread(this);
	
	public Fader(Control ctrl,int steps,int timePerStep) {
		this.ctrl = ctrl;
		this.steps = steps;
		this.timePerSteps = timePerStep;
		fadeSetter = new ColorSetter(ctrl,TelmeNixApp.getInstance().getColor(new RGB(152,170,203)));
		defaultSetter = new ColorSetter(ctrl,ctrl.getBackground());
	}
	
	public void run() {
		RGB startRGB = new RGB(152,170,203);
		// Per-step increment for each channel. With steps=10, red rises (255-152)/10 = 10.3 per
		// step, so step 5 gives 152+(int)51.5 = 203.
		float increaseRed = (255-startRGB.red)/(float)steps;
		float increaseGreen = (255-startRGB.green)/(float)steps;
		float increaseBlue = (255-startRGB.blue)/(float)steps;
		RGB currentRGB;
		int step;
		do {
		while ((step = nextStep())<=steps) {
			// check if control still exists
			if (!ctrl.isDisposed()) {
				currentRGB = new RGB(startRGB.red+(int)(increaseRed*step),
									 startRGB.green+(int)(increaseGreen*step),
									 startRGB.blue+(int)(increaseBlue*step)
									 );
				fadeSetter.setColor(TelmeNixApp.getInstance().getColor(currentRGB));
				ctrl.getDisplay().syncExec(fadeSetter);
				new Snooze(timePerSteps);
			}
		}
		// reset color to default
		if (!ctrl.isDisposed())
			ctrl.getDisplay().syncExec(defaultSetter);
		} while (!finish());
	}

	private synchronized int nextStep() {
		return currentSteps++;
	}

	/**
	 * Returns false when start() reset the counter during the pass, so run() replays the fade.
	 * Otherwise it clears running under the same lock that start() takes.
	 */
	private synchronized boolean finish() {
		if (currentSteps <= steps)
			return false;
		running = false;
		return true;
	}

	/**
	 * Starts the fading if the fader isn't already running
	 *
	 */
	public synchronized void start() {
		 currentSteps = 0;
		 if (!running) {
			running = true;
			currentThread = new Thread(this);
			currentThread.start();
		}
	}
}
