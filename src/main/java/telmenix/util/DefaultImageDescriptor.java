package telmenix.util;

import java.io.IOException;
import java.io.InputStream;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.graphics.ImageData;

/**
 * Descriptor of an image of the program's image folder (the class path folder
 * /telmenix/icons/).
 */
public class DefaultImageDescriptor extends ImageDescriptor {
	private static final String IMAGE_PATH = "/telmenix/icons/"; //$NON-NLS-1$

	private String fileName;

	/**
	 * @param fileName e.g. "save.gif"
	 */
	public DefaultImageDescriptor(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * The image data at 100% zoom, null for other zooms or a missing file.
	 */
	public ImageData getImageData(int zoom) {
		if (zoom != 100)
			return null;
		InputStream in = DefaultImageDescriptor.class.getResourceAsStream(IMAGE_PATH + fileName);
		if (in == null)
			return null;
		try {
			return new ImageData(in);
		} catch (SWTException e) {
			return null;
		} finally {
			try {
				in.close();
			} catch (IOException e) {
			}
		}
	}
}
