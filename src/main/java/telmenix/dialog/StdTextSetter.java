/*
 * Takes character chunks from a stream and shows each one in a StyledText in the foreground
 * colour, using the display's asyncExec. It also collects all received text in a buffer. getText
 * blocks while the running flag is set and returns only after streamFinished clears it.
 */
package telmenix.dialog;

import telmenix.listener.StreamListener;
import telmenix.util.Snooze;

import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Color;

public class StdTextSetter implements StreamListener {
	private StyledText txt;
	private Color foreground;
	private StringBuffer wholeStr = new StringBuffer();
	private volatile boolean running = false;

	public StdTextSetter(StyledText txt, Color foreground) {
		this.txt = txt;
		this.foreground = foreground;
	}

	public void charsReceived(final char[] chars) {
		// Set on every chunk, so getText keeps waiting while data arrives.
		this.running = true;

		Runnable r = new Runnable() {
			public void run() {
				// The start offset is read inside the UI runnable, so the style range covers
				// exactly the text appended there.
				int start = txt.getCharCount();

				txt.append(new String(chars));

				StyleRange sr = new StyleRange(start, chars.length,
						foreground, txt.getBackground());
				txt.setStyleRange(sr);
			}
		};
		txt.getDisplay().asyncExec(r);

		wholeStr.append(chars);
	}

	public void streamFinished() {
		running = false;
	}

	public String getText() {
		// wait until the stream has finished
		while (running) {
			new Snooze(100);
		}
		return wholeStr.toString();
	}

	public void clear() {
		// Empties only the buffer. Text already shown in the StyledText remains.
		wholeStr.delete(0, wholeStr.length());
	}
}
