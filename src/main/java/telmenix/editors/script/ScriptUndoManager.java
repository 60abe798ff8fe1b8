/*
 * Records edits to an HTSScript's command list as UndoElements tagged with one of nine operation
 * codes, and replays them backward in performUndo or forward in performRedo against the script
 * given to setScript. Each addUndo method fixes the payload layout its operation reads later:
 * either a Collection, or an Object array whose slots hold commands, lists or an Integer position.
 * Several payloads are sorted with CommandIndexComparator, so the restore loops re-insert commands
 * in ascending index order. Cut and paste entries also reset the shared Clipboard to match the
 * state being restored.
 */
package telmenix.editors.script;

import telmenix.Messages;
import telmenix.editors.UndoElement;
import telmenix.editors.UndoManager;
import telmenix.model.hts.command.CommandIndexComparator;
import telmenix.model.hts.command.HTSCommand;
import telmenix.model.hts.command.HTSDisable;
import telmenix.model.script.HTSScript;
import telmenix.util.Clipboard;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class ScriptUndoManager extends UndoManager {

    /**
     * Operation codes stored in each UndoElement; getOperationName maps every code to the message
     * key ending in the same digit.
     */
    private static final int OP_MOVE = 0;
    private static final int OP_CUT = 1;
    private static final int OP_PASTE_FROM_CUT = 2;
    private static final int OP_PASTE_FROM_COPY = 3;
    private static final int OP_DELETE = 4;
    private static final int OP_ADD = 5;
    private static final int OP_EDIT = 6;
    private static final int OP_DISABLE = 7;
    private static final int OP_ENABLE = 8;
    
    
    private HTSScript script;
    
    /**
     * Orders commands by index, so restore loops add lower indices first. For example, commands
     * cut from 2 and 5 come back at 2 and then at 5, and the later insert does not shift the
     * earlier one.
     */
    private Comparator indexComparator = new CommandIndexComparator();
    
    /**
     * Changing the script clears the history, since the stored entries reference commands of the
     * previous script.
     */
    public void setScript(HTSScript script) {
        this.script = script;
        clear();
    }
    
    protected void performUndo(UndoElement element) {
        switch(element.getOperation()) {
            // Payload is {command, Integer position}. Undo moves the command to the stored
            // position and then stores where it came from, so the same entry serves redo. Example:
            // a command moved from 3 to 7 goes back to 3 on undo with 7 stored, and redo moves it
            // to 7 and stores 3.
            case OP_MOVE:
                Object[] content = (Object[])element.getObject();
                int current = ((HTSCommand)content[0]).getIndex();
                script.moveCommand((HTSCommand)content[0], ((Integer)content[1]).intValue());
                content[1] = new Integer(current);
                break;
            case OP_CUT: {
                // The copies were sorted by index when recorded, so adding them in iteration order
                // puts each back at the index it carries.
                Iterator it = ((Collection)element.getObject()).iterator();
                while(it.hasNext()) {
                    HTSCommand cutted = (HTSCommand)it.next();
                    script.addCommand(cutted, cutted.getIndex());
                }
                Clipboard.getInstance().getElements();
                break;
            }
            // Payload is {commands, Integer paste position}. Undo removes the pasted block and
            // puts it back on the clipboard with the same mode value, 2 or 1, that the matching
            // redo case uses.
            case OP_PASTE_FROM_CUT:
                script.removeCommands((Collection)((Object[])element.getObject())[0]);
                Clipboard.getInstance().setElements((Collection)((Object[])element.getObject())[0], 2);
                break;
            case OP_PASTE_FROM_COPY:
                script.removeCommands((Collection)((Object[])element.getObject())[0]);
                Clipboard.getInstance().setElements((Collection)((Object[])element.getObject())[0], 1);
                break;
            case OP_DELETE: {
                Iterator it = ((Collection)element.getObject()).iterator();
                while(it.hasNext()) {
                    HTSCommand cmd = (HTSCommand)it.next();
                    script.addCommand(cmd, cmd.getIndex());
                }
                break;
            }
            case OP_ADD: {
                script.removeCommand((HTSCommand)((Object[])element.getObject())[0]);
                break;
            }
            // Payload is {original, edited}. Undo removes the edited command and re-inserts the
            // original at the index the original carries.
            case OP_EDIT: {
                script.removeCommand((HTSCommand)((Object[])element.getObject())[1]);
                HTSCommand origCmd = (HTSCommand)((Object[])element.getObject())[0];
                script.addCommand(origCmd, origCmd.getIndex());
                break;
            }
            // Payload is {HTSDisable wrappers, original commands}, both sorted. Undo removes the
            // wrappers and re-inserts the originals in ascending index order.
            case OP_DISABLE: {
                script.removeCommands((Collection)((Object[])element.getObject())[0]);
                List enableds = (List)((Object[])element.getObject())[1];
                for(int i = 0; i < enableds.size(); i++) {
                    script.addCommand((HTSCommand)enableds.get(i), ((HTSCommand)enableds.get(i)).getIndex());
                }
                break;
            }
            // Same payload as OP_DISABLE but with the slots' roles swapped: the originals are
            // removed and the wrappers are re-inserted.
            case OP_ENABLE: {
                script.removeCommands((Collection)((Object[])element.getObject())[1]);
                List disableds = (List)((Object[])element.getObject())[0];
                for(int i = 0; i < disableds.size(); i++) {
                    script.addCommand((HTSDisable)disableds.get(i), ((HTSDisable)disableds.get(i)).getIndex());
                }
                break;
            }
        }
    }
    
    /**
     * Mirrors each case of performUndo and reads the same payload slots, so an entry can alternate
     * between undo and redo.
     */
    protected void performRedo(UndoElement element) {
        switch(element.getOperation()) {
            // Identical to the undo case: the stored position toggles on every call.
            case OP_MOVE: {
                Object[] content = (Object[])element.getObject();
                int current = ((HTSCommand)content[0]).getIndex();
                script.moveCommand((HTSCommand)content[0], ((Integer)content[1]).intValue());
                content[1] = new Integer(current);
                break;
            }
            case OP_CUT:
                // Redoing a cut removes the stored copies from the script and places them on the
                // clipboard again with mode 2.
                script.removeCommands((Collection)element.getObject());
                Clipboard.getInstance().setElements((Collection)element.getObject(), 2);
                break;
            case OP_PASTE_FROM_CUT:
                // Re-inserts the pasted commands as a block at the stored paste position.
                script.addCommands((Collection)((Object[])element.getObject())[0], 
                        ((Integer)((Object[])element.getObject())[1]).intValue());
                Clipboard.getInstance().setElements((Collection)((Object[])element.getObject())[0], 2);
                break;
            case OP_PASTE_FROM_COPY:
                script.addCommands((Collection)((Object[])element.getObject())[0], 
                        ((Integer)((Object[])element.getObject())[1]).intValue());
                Clipboard.getInstance().setElements((Collection)((Object[])element.getObject())[0], 1);
                break;
            case OP_DELETE:
                script.removeCommands((Collection)element.getObject());
                break;
            case OP_ADD: {
                script.addCommand((HTSCommand)((Object[])element.getObject())[0], 
                        ((Integer)((Object[])element.getObject())[1]).intValue());
                break;
            }
            case OP_EDIT: {
                script.removeCommand((HTSCommand)((Object[])element.getObject())[0]);
                HTSCommand newCmd = (HTSCommand)((Object[])element.getObject())[1];
                script.addCommand(newCmd, newCmd.getIndex());
                break;
            }
            case OP_DISABLE: {
                script.removeCommands((Collection)((Object[])element.getObject())[1]);
                List disableds = (List)((Object[])element.getObject())[0];
                for(int i = 0; i < disableds.size(); i++) {
                    script.addCommand((HTSDisable)disableds.get(i), ((HTSDisable)disableds.get(i)).getIndex());
                }
                break;
            }
            case OP_ENABLE: {
                script.removeCommands((Collection)((Object[])element.getObject())[0]);
                List enableds = (List)((Object[])element.getObject())[1];
                for(int i = 0; i < enableds.size(); i++) {
                    script.addCommand((HTSCommand)enableds.get(i), ((HTSCommand)enableds.get(i)).getIndex());
                }
                break;
            }
        }
    }
    
    public void addUndoMove(HTSCommand cmd, int origPos) {
        addUndoElement(new UndoElement(OP_MOVE, new Object[]{cmd, new Integer(origPos)}));
    }
    
    /**
     * Records clones, each given its original's index and then sorted ascending, rather than the
     * cut commands themselves.
     */
    public void addUndoCut(Collection cmds) {
        Vector copiedCmds = new Vector(cmds.size());
        Iterator it = cmds.iterator();
        while(it.hasNext()) {
            HTSCommand origCmd = (HTSCommand)it.next();
            HTSCommand copy = (HTSCommand)origCmd.clone();
            copy.setIndex(origCmd.getIndex());
            copiedCmds.add(copy);
        }
        Collections.sort(copiedCmds, indexComparator);
        addUndoElement(new UndoElement(OP_CUT, copiedCmds));
    }
    
    /**
     * Sorts the caller's list in place and keeps that same list object in the entry, so later
     * changes to it also change what undo removes.
     */
    public void addUndoPaste(List cmds, int newPos, boolean copy) {
        Collections.sort(cmds, indexComparator);
        addUndoElement(new UndoElement(copy ? OP_PASTE_FROM_COPY : OP_PASTE_FROM_CUT, 
                new Object[]{cmds, new Integer(newPos)}));
    }
    
    public void addUndoDelete(List cmds) {
        Collections.sort(cmds, indexComparator);
        addUndoElement(new UndoElement(OP_DELETE, cmds));
    }
    
    public void addUndoAdd(HTSCommand cmd, int index) {
        addUndoElement(new UndoElement(OP_ADD, new Object[]{cmd, new Integer(index)}));
    }
    
    public void addUndoEdit(HTSCommand origCmd, HTSCommand newCmd) {
        addUndoElement(new UndoElement(OP_EDIT, new Object[]{origCmd, newCmd}));
    }
    
    /**
     * Builds a parallel list of original commands through each HTSDisable's getOrigCommand and
     * sorts both lists by index. This gives the {disableds, enableds} layout that the OP_DISABLE
     * cases read.
     */
    public void addUndoDisable(List disableds) {
        Collections.sort(disableds, indexComparator);
        Vector enableds = new Vector(disableds.size());
        for(int i = 0; i < disableds.size(); i++) {
            enableds.add(((HTSDisable)disableds.get(i)).getOrigCommand());
        }
        Collections.sort(enableds, indexComparator);
        addUndoElement(new UndoElement(OP_DISABLE, new Object[]{disableds, enableds}));
    }
    
    /**
     * Builds exactly the same payload as addUndoDisable. Only the operation code differs, and the
     * undo and redo cases then swap which slot is removed and which is re-inserted.
     */
    public void addUndoEnable(List disableds) {
        Collections.sort(disableds, indexComparator);
        Vector enableds = new Vector(disableds.size());
        for(int i = 0; i < disableds.size(); i++) {
            enableds.add(((HTSDisable)disableds.get(i)).getOrigCommand());
        }
        Collections.sort(enableds, indexComparator);
        addUndoElement(new UndoElement(OP_ENABLE, new Object[]{disableds, enableds}));
    }

    /**
     * Codes outside the nine operations yield an empty string.
     */
    public String getOperationName(int operation) {
        switch(operation) {
        case OP_MOVE:
            return Messages.getString("ScriptUndoManager.0"); //$NON-NLS-1$
        case OP_CUT:
            return Messages.getString("ScriptUndoManager.1"); //$NON-NLS-1$
        case OP_PASTE_FROM_CUT:
            return Messages.getString("ScriptUndoManager.2"); //$NON-NLS-1$
        case OP_PASTE_FROM_COPY:
            return Messages.getString("ScriptUndoManager.3"); //$NON-NLS-1$
        case OP_DELETE:
            return Messages.getString("ScriptUndoManager.4"); //$NON-NLS-1$
        case OP_ADD:
            return Messages.getString("ScriptUndoManager.5"); //$NON-NLS-1$
        case OP_EDIT:
            return Messages.getString("ScriptUndoManager.6"); //$NON-NLS-1$
        case OP_DISABLE:
            return Messages.getString("ScriptUndoManager.7"); //$NON-NLS-1$
        case OP_ENABLE:
            return Messages.getString("ScriptUndoManager.8"); //$NON-NLS-1$
        }
        return "";
    }
}
