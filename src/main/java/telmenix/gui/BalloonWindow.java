package telmenix.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * A small popup window showing an image and a message at a given place of the screen,
 * e.g. the error of a command.
 */
public class BalloonWindow {
	private Shell shell;
	private Label imageLbl;
	private Label textLbl;
	private Point location;

	/**
	 * @param display the display
	 * @param style shell style, e.g. SWT.TITLE | SWT.CLOSE
	 */
	public BalloonWindow(Display display, int style) {
		this(new Shell(display, style | SWT.ON_TOP | SWT.TOOL));
	}

	/**
	 * @param parent the parent shell
	 * @param style shell style, e.g. SWT.TITLE | SWT.CLOSE
	 */
	public BalloonWindow(Shell parent, int style) {
		this(new Shell(parent, style | SWT.ON_TOP | SWT.TOOL));
	}

	private BalloonWindow(Shell shell) {
		this.shell = shell;
		GridLayout gl = new GridLayout(2, false);
		gl.marginWidth = 8;
		gl.marginHeight = 8;
		shell.setLayout(gl);
		shell.setBackground(shell.getDisplay().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
		imageLbl = new Label(shell, SWT.NONE);
		imageLbl.setBackground(shell.getBackground());
		imageLbl.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_BEGINNING));
		textLbl = new Label(shell, SWT.WRAP);
		textLbl.setBackground(shell.getBackground());
		textLbl.setForeground(shell.getDisplay().getSystemColor(SWT.COLOR_INFO_FOREGROUND));
	}

	public void setImage(Image image) {
		imageLbl.setImage(image);
	}

	public void setTitle(String title) {
		shell.setText(title == null ? "" : title); //$NON-NLS-1$
	}

	public void setText(String text) {
		textLbl.setText(text == null ? "" : text); //$NON-NLS-1$
	}

	/**
	 * @param location upper left corner in display coordinates
	 */
	public void setLocation(Point location) {
		this.location = location;
	}

	public Shell getShell() {
		return shell;
	}

	public void open() {
		Point size = shell.computeSize(SWT.DEFAULT, SWT.DEFAULT);
		if (size.x > 400)
			size = shell.computeSize(400, SWT.DEFAULT);
		shell.setSize(size);
		if (location != null)
			shell.setLocation(location);
		shell.open();
	}

	/**
	 * Close the window; may be called more than once.
	 */
	public void close() {
		if (!shell.isDisposed())
			shell.dispose();
	}
}
