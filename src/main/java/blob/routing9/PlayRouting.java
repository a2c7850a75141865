/*
 * Adds a routing switch and a PLAY input bank to AuxRouting: four PLAY block slots plus one
 * PLAY/AUX slot, each registered with the sink and bound under hidden, locked nodes. A
 * SwitchListener on routeSwitch later moves these into nameState and deviceState in place of the
 * IN slots.
 */
package blob.routing9;

import blob.dispatch2.Sink;
import blob.model.ListNode;
import blob.propertytree.ExportedProperty;
import blob.tree.TreeNode;
import blob.x322.UserRoutingMixerSession;
import blob.binding7.Slot;

public class PlayRouting extends AuxRouting
{

    @ExportedProperty(order = 1)
    public final Slot<Integer> routeSwitch;
    @ExportedProperty(order = 1)
    public final Slot<Integer>[] playBlocks;
    @ExportedProperty(order = 1)
    public final Slot<Integer> playAuxBlock;

    public PlayRouting(UserRoutingMixerSession core, Sink entry)
    {
        super(core, entry);
        
        routeSwitch = core.prefs.resourcePref(0, "/config/routing/routswitch");
        
        final TreeNode switchNode = bindValue("inBlockLayer", routeSwitch);
        switchNode.setVisible(false);
        switchNode.setLocked();
        
        entry.put(routeSwitch);
        
        playBlocks = BaseRouting.createSlots(core.prefs, "PLAY");
        playAuxBlock = core.prefs.resourcePref(0, "/config/routing/PLAY/AUX");
        
        final TreeNode node = bindValue("playAuxBlocks", playAuxBlock);
        node.setVisible(false);
        node.setLocked();
        
        entry.put(playAuxBlock);
        
        final ListNode playNode =  new ListNode();
        TreeNode treeNode = playNode.getModel();
        
        treeNode.key = "playInputBlocks";
        treeNode.setVisible(false);
        treeNode.setLocked();
        
        // Runs four times because createSlots returns four slots.
        for (int top = 0; top < 4; ++top)
        {
            final Slot<Integer> idx = playBlocks[top];
            playNode.bindValue("", idx);
            entry.put(idx);
        }
        
        addContainerChild(playNode, false);
        
        // Registered last, once playBlocks and playAuxBlock are assigned, because the listener
        // reads both.
        routeSwitch.addListener(new SwitchListener(this));
    }

}
