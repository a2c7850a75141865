/*
 * Adds auxiliary-input and output routing slots on top of BaseRouting's input, AES50 and card
 * slots. The constructor creates each preference slot, registers it with the sink and binds it
 * under a hidden, locked tree node. deviceState wraps only the AUX slot so that slot can later be
 * swapped. getChannelList takes the MainRouting item list built with 4 and keeps half of it.
 */
package blob.routing9;

import blob.dispatch2.Sink;
import blob.routes.MainRouting;
import blob.model.ListNode;
import blob.routing13.SignalSource;
import blob.tree.TreeNode;
import blob.x322.CoreMixerSession;
import blob.binding7.Slot;
import blob.pref.ValueHolder;

import java.util.List;

public class AuxRouting extends BaseRouting
{

    public AuxRouting(CoreMixerSession core, Sink entry)
    {
        super(core, entry);
        
        // Preference id 0 at the IN/AUX path. It is put into the sink before being bound as
        // auxBlocks.
        channelCount = core.prefs.resourcePref(0, "/config/routing/IN/AUX");
        entry.put(channelCount);
        final TreeNode node = bindValue("auxBlocks", channelCount);
        node.setVisible(false);
        node.setLocked();
        
        deviceState = new ValueHolder<>(new Slot[] { channelCount });
        
        channelGroupA = new ValueHolder[4];
        
        channelGroupA[0] = core.prefs.resourcePref(0, "/config/routing/OUT/1-4");
        channelGroupA[1] = core.prefs.resourcePref(1, "/config/routing/OUT/5-8");
        channelGroupA[2] = core.prefs.resourcePref(2, "/config/routing/OUT/9-12");
        channelGroupA[3] = core.prefs.resourcePref(3, "/config/routing/OUT/13-16");
        
        final ListNode outBlockNode = new ListNode();
        final TreeNode treeNode = outBlockNode.getModel();
        
        treeNode.key = "xlrOutBlocks";
        treeNode.setVisible(false);
        treeNode.setLocked();
        
        for (final Slot<Integer> portSV : channelGroupA)
        {
            entry.put(portSV);
            outBlockNode.bindValue("", portSV);
        }
        
        addContainerChild(outBlockNode, false);
    }
    

    @Override
    public List<SignalSource> getChannelList(boolean withNone)
    {
        
        // Example: six items e0..e5 give amount 3. withNone true removes e0, e2 and e4; false
        // removes e1, e3 and e5.
        final List<SignalSource> sources = new MainRouting("", 0, null, 4).items;
        final int amount = sources.size() / 2;
        
        // Removes every second entry, starting at index 0 or 1
        for (int a = withNone ? 0 : 1, b = a + amount; a < b; a++)
        {
            sources.remove(a);
        }
        
        return sources;
    }
}
