package telmenix.listener;

import java.util.Vector;

/**
 * Is notified about the component ids published by the URF generator.
 */
public interface URFReceiverListener extends ReceiverListener
{
	/**
	 * @param ids vector of ComponentIds
	 */
	public void idsPublished(Vector ids);
}
