/*
 * Reacts to changes of an aux session's source-count preference by growing or shrinking its input
 * bus in place. It shifts send indices past the old end, updates the bus count and offsets, then
 * either drops the removed channels' registry entries and array slots or builds new strips and
 * splices their modules in. It finishes by rebuilding the channel lists and scheduling a task, and
 * a shrink needs owner.auxKey set by onLoad.
 */
package blob.auxbus;

import blob.pageview.PageViewProvider;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.binding7.Callback;
import blob.binding7.Slot;

import java.lang.reflect.Array;
import java.util.ArrayList;

public final class SourceCountListener implements Callback {
    public final AuxModule owner;
    public Slot<Integer> sourceParam;

    public SourceCountListener(AuxModule owner) {
        this.owner = owner;
    }

    @Override
    public final void onValueChanged(Object newValue, Object oldValue) {
        // The old count comes from the model, not oldValue, so a value equal to the current count
        // returns without touching anything.
        int newCount = (Integer) newValue;
        var plugin = owner;
        int src = plugin.model.inputBus.count;
        int oldCount = src, delta = newCount - oldCount;
        if (delta == 0) {
            return;
        }

        // Only the growth branch uses this provider, to build the new strips.
        var splitter = new PageViewProvider(plugin, plugin.mixerState);
        var inputBus = plugin.model.inputBus;

        int dst = oldCount;
        // shift send indices that point behind the old end of the input bus
        var inputs = MixerBase.channelsInRange(inputBus, plugin.channels);
        for (Object target : inputs) {
            var sends = ((ProcessorModule) target).main.sends;
            for (var send : sends) {
                if (send.index >= dst) {
                    send.index += delta;
                }
            }
        }
        // The count and offsets must be updated before the removal branch reads inputBus.offset.
        inputBus.count += delta;
        plugin.model.rebuildOffsets();

        // Shrink example: old count 32, new 30 gives delta -2, so i runs from 31 down to 30 and
        // registry keys beginning with those channels' paths are removed.
        if (delta < 0) {
            delta = Math.abs(delta);
            int start = dst - 1;
            int end = dst - delta;
            // drop registered entries of the removed channels
            for (int i = start; i >= end; i--) {
                String prefix = plugin.auxKey.channelPath(i, plugin.model.inputBus);
                var reg = plugin.scheduler.getRegistry();
                var ait = reg.keySet().iterator();

                while (ait.hasNext()) {
                    var target = (String) ait.next();
                    if (target.startsWith(prefix)) {
                        ait.remove();
                    }
                }
            }

            var modules = plugin.channels;
            // Removed modules sit after the kept inputs; with old 32 and delta 2, middle is offset
            // plus 30 and the second copy resumes at offset plus 32, skipping two slots.
            int middle = inputBus.offset + dst - delta;
            var newModules = (ProcessorModule[]) Array.newInstance(ProcessorModule.class, modules.length - delta);
            System.arraycopy(modules, 0, newModules, 0, middle);
            System.arraycopy(modules, middle + delta, newModules, middle, newModules.length - middle);
            plugin.channels = newModules;
        } else {
            var form = splitter.createStrip(inputBus);
            var endPos = dst;
            // New strips start at the old end: index dst within the bus and absolute position
            // offset plus dst.
            form.setPosition(endPos, inputBus.offset + endPos);
            var list = new ArrayList<ProcessorModule>();
            // Growth example: old 0, new 4 builds four modules from the same positioned form and
            // inserts them at array position 0, ahead of the existing modules.
            for (int n = 0; n < delta; n++) {
                var mixer = form.build();
                list.add(mixer);
            }
            var element = ProcessorModule.class;
            var modules = plugin.channels;
            var newModules = list.toArray(new ProcessorModule[0]);
            var sourceModules = (ProcessorModule[]) Array.newInstance(element, modules.length + newModules.length);
            System.arraycopy(modules, 0, sourceModules, 0, dst);
            System.arraycopy(newModules, 0, sourceModules, dst, newModules.length);
            System.arraycopy(modules, dst, sourceModules, dst + newModules.length, modules.length - dst);

            plugin.channels = sourceModules;
        }

        // Runs after the array is replaced so the lists and the scheduled task see the resized
        // channels.
        plugin.buildChannelLists();
        plugin.scheduleTask();
    }
}
