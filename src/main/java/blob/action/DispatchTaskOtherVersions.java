package blob.action;

import blob.batchedit.SignalSourcePanel;
import blob.channelstrip4.ChannelStripBase;
import blob.routing13.SignalGroup;
import blob.routing13.SignalSource;

import java.util.ArrayList;

/*
 * Code of another version that the shrinker had merged into DispatchTask and that nothing selects.
 * Every creator of blob.action.DispatchTask passes a constant kind: 0 (ActionLayer), 2
 * (ActionPage), 4 (MidiDeviceManager) and 5 (MixerModule, the default body). No creator (call,
 * lambda or method reference, in or out of the build) passes kind 1, so case 1 and the route-change
 * rebuild it calls are never reached; SignalSourcePanel has no ChangeHandler and no entries list.
 * It stays out of the build (README).
 */
final class DispatchTaskOtherVersions {
    Object subject;
    Object payload;

    // DispatchTask.run(), switch (this.kind):
    void cases0(int kind) {
        switch (kind) {
            case 1:
                deferredRebuildAfterRouteChange((SignalSourcePanel.ChangeHandler) subject, (Integer) payload);
                break;
        }
    }

    private static void deferredRebuildAfterRouteChange(SignalSourcePanel.ChangeHandler handler, Integer args) {
        SignalSourcePanel that = handler.this$0;
        // Entries are rebuilt from scratch for the group given by args.
        that.entries.clear();

        SignalGroup group = that.sources.getGroup(args);

        int target = that.sourceId.get();

        SignalGroup selected = that.selected;
        boolean b = selected == group;

        ArrayList<SignalSource> members = group.members;
        for (int index = 0; index < members.size(); index++) {
            SignalSource item = members.get(index);
            ChannelStripBase widget = new ChannelStripBase(that.context);

            widget.bindRoute(item, null, -1, that.channel);
            that.entries.addCell(widget);
            // A row is selected only when the shown group is the selected one and the member index
            // equals sourceId.
            if (b && item.index == target) {
                that.entries.setSelectedIndex(index, true);
            }
        }
    }
}
