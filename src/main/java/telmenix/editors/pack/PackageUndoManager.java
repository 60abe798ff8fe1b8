/*
 * Records edits to a package as undo entries and replays them against the current package in
 * either direction. Each add method wraps the data one edit needs in an UndoElement tagged with an
 * OP_ code and stores it with the inherited addUndoElement. The base manager later hands entries
 * to performUndo or performRedo, which switch on that code and call the package and the shared
 * clipboard. Move entries hold an element and a position, cut and delete entries hold the sorted
 * element list, and paste and add entries hold the list plus an insert position.
 */
package telmenix.editors.pack;

import telmenix.Messages;
import telmenix.editors.UndoElement;
import telmenix.editors.UndoManager;
import telmenix.model.pack.HTSPackage;
import telmenix.model.pack.PackageElement;
import telmenix.util.Clipboard;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class PackageUndoManager extends UndoManager
{
	/**
	 * Operation codes stored in each UndoElement; performUndo, performRedo and getOperationName
	 * all switch on them, so a new operation needs a case in all three.
	 */
	private static final int OP_MOVE = 0;
	private static final int OP_CUT = 1;
	private static final int OP_PASTE_FROM_CUT = 2;
	private static final int OP_PASTE_FROM_COPY = 3;
	private static final int OP_DELETE = 4;
	private static final int OP_ADD = 5;
	
	/**
	 * Package the entries act on; it must be set before any undo or redo, since every case calls a
	 * method on it.
	 */
	private HTSPackage pack;
	
	/* Compares the elements by their index, used to sort them */
	private Comparator indexComparator = new Comparator()
	{
		// Orders elements by ascending index, so sorted lists are stored from the lowest position
		// upward.
		public int compare(Object o1, Object o2)
		{
			Integer index0 = new Integer(((PackageElement) o1).getIndex());
			Integer index1 = new Integer(((PackageElement) o2).getIndex());
			
			return index0.compareTo(index1);
		}
	};
	
	/**
	 * Clears the history because its entries refer to elements of the previous package.
	 */
	public void setPackage(HTSPackage pack)
	{
		this.pack = pack;
		clear();
	}
	
	public void performUndo(UndoElement el)
	{
		switch (el.getOperation())
		{
			// Swaps positions: the element goes to the stored index, and the index it had before
			// is stored instead, so the same entry also serves redo. Example: an element moved
			// from 2 to 5 has an entry holding 2; undo moves it to 2 and stores 5, and redo moves
			// it back to 5 and stores 2.
			case OP_MOVE:
				Object[] content = (Object[]) el.getObject();
				int current = ((PackageElement) content[0]).getIndex();
				pack.moveElement((PackageElement) content[0], (Integer) content[1]);
				content[1] = new Integer(current);
				break;
			case OP_CUT:
				/* Add the elements again to the package */
				Iterator it = ((Collection) el.getObject()).iterator();
				while (it.hasNext())
				{
					pack.addElement((PackageElement) it.next());
				}
				Clipboard.getInstance().getElements();
				break;
			// Takes the pasted elements out again and restores the clipboard with the mode the
			// paste came from: 1 for a copy, 2 for a cut.
			case OP_PASTE_FROM_COPY:
				/* Remove the elements again from the package */
				pack.removeElements((Collection) ((Object[]) el.getObject())[0]);
				Clipboard.getInstance().setElements((Collection) ((Object[]) el.getObject())[0], 1);
				break;
			case OP_PASTE_FROM_CUT:
				/* Remove the elements again from the package */
				pack.removeElements((Collection) ((Object[]) el.getObject())[0]);
				Clipboard.getInstance().setElements((Collection) ((Object[]) el.getObject())[0], 2);
				break;
			case OP_ADD:
				/* Remove the element again from the package */
				pack.removeElements((Collection) ((Object[]) el.getObject())[0]);
				break;
			// Deleted elements are re-added one by one, in the ascending index order that
			// addUndoDelete sorted them into.
			case OP_DELETE:
				/* Add the element again to the package */
				Iterator it2 = ((Collection) el.getObject()).iterator();
				while (it2.hasNext())
				{
					pack.addElement((PackageElement) it2.next());
				}
				break;
		}
	}
	
	public void performRedo(UndoElement el)
	{
		switch (el.getOperation())
		{
			case OP_MOVE:
				Object[] content = (Object[]) el.getObject();
				int current = ((PackageElement) content[0]).getIndex();
				pack.moveElement((PackageElement) content[0], (Integer) content[1]);
				content[1] = new Integer(current);
				break;
			case OP_CUT:
				pack.removeElements((Collection) el.getObject());
				Clipboard.getInstance().setElements((Collection) el.getObject(), 2);
				break;
			// Pastes and adds are reinserted at the position stored with them.
			case OP_PASTE_FROM_COPY:
				pack.addElements((Collection) ((Object[]) el.getObject())[0], (Integer) ((Object[]) el.getObject())[1]);
				Clipboard.getInstance().setElements((Collection) ((Object[]) el.getObject())[0], 1);
				break;
			case OP_PASTE_FROM_CUT:
				pack.addElements((Collection) ((Object[]) el.getObject())[0], (Integer) ((Object[]) el.getObject())[1]);
				Clipboard.getInstance().setElements((Collection) ((Object[]) el.getObject())[0], 2);
				break;
			case OP_ADD:
				pack.addElements((Collection) ((Object[]) el.getObject())[0], (Integer) ((Object[]) el.getObject())[1]);
				break;
			case OP_DELETE:
				pack.removeElements((Collection) el.getObject());
				break;
		}
	}
	
	/* The methods to add the undo elements */
	public void addUndoMove(PackageElement element, int origPos)
	{
		addUndoElement(new UndoElement(OP_MOVE, new Object[] { element, new Integer(origPos) }));
	}
	
	public void addUndoCut(Collection elements)
	{
		/* Clone the elements to keep their original index for the undo/redo process
		 * without to disturb the model. */
		Vector copiedElements = new Vector(elements.size());
		Iterator it = elements.iterator();
		while (it.hasNext())
		{
			PackageElement origElement = (PackageElement) it.next();
			PackageElement copy = (PackageElement) origElement.clone();
			copy.setIndex(origElement.getIndex());
			copiedElements.add(copy);
		}
		
		/* Sort the elements by its index */
		Collections.sort(copiedElements, indexComparator);
		
		addUndoElement(new UndoElement(OP_CUT, copiedElements));
	}

	/**
	 * Sorts the caller's list in place; copyOperation picks the paste code, which decides the
	 * clipboard mode that undo and redo restore.
	 */
	public void addUndoPaste(List elements, int pos, boolean copyOperation)
	{
		/* Sort the elements by its index */
		Collections.sort(elements, indexComparator);
		
		addUndoElement(new UndoElement(copyOperation ? OP_PASTE_FROM_COPY : OP_PASTE_FROM_CUT, new Object[] { elements, new Integer(pos) }));
	}
	
	public void addUndoDelete(List elements)
	{
		/* Sort the elements by its index */
		Collections.sort(elements, indexComparator);
		
		addUndoElement(new UndoElement(OP_DELETE, elements));
	}
	
	/**
	 * The list is sorted in place and stored with its insert position; undo removes the elements,
	 * and redo inserts them again at pos.
	 */
	public void addUndoAdd(List elements, int pos)
	{
		/* Sort the elements by its index */
		Collections.sort(elements, indexComparator);
		
		addUndoElement(new UndoElement(OP_ADD, new Object[] { elements, new Integer(pos) }));
	}
	
	public String getOperationName(int id)
	{
		switch (id)
		{
			case OP_MOVE :
				return Messages.getString("PackageUndoManager.0");
			case OP_CUT :
				return Messages.getString("PackageUndoManager.1");
			case OP_PASTE_FROM_CUT :
				return Messages.getString("PackageUndoManager.2");
			case OP_PASTE_FROM_COPY :
				return Messages.getString("PackageUndoManager.3");
			case OP_DELETE :
				return Messages.getString("PackageUndoManager.4");
			case OP_ADD :
				return Messages.getString("PackageUndoManager.5");
		}
		
		// Unknown codes get an empty name instead of an exception.
		return "";
	}

}
