/*
 * Builds the module-level settings page for a mixer engine and reacts to the optional
 * headphones-as-mix toggle. The toggle is handed to the engine's scheduler registry with this
 * object as its listener, so each change switches the last two channels of the layout range and
 * rebuilds the channel lists. getItems assembles up to three named groups from the current layout:
 * the global toggle, per-channel matrix modes and the main channel's link options.
 */
package blob.mixer5;

import blob.dispatch2.Registry;
import blob.layout.MixerLayout;
import blob.settings7.NamedList;
import blob.settings7.Option;
import blob.mixer20.BaseChannel;
import blob.model.DataModelLeaf;
import blob.model.DataModelNode;
import blob.module.ProcessorModule;
import blob.channels3.MatrixModeSection;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.engine.MixerEngine;
import blob.zr.ItemList;

import java.util.ArrayList;

/**
 * Module level settings
 */
public final class MixSettingsBuilder extends DataModelNode implements ItemList, Callback {
    public final MixerEngine host;
    public Slot<Boolean> headphoneToggle;

    public MixSettingsBuilder(final MixerEngine host, final boolean enableCue) {
        this.host = host;
        final Registry s = host.scheduler;
        // Without enableCue the toggle stays null, which getItems checks to leave out the Global
        // group.
        if (enableCue) {
            headphoneToggle = host.dataSource.booleanPref("var.hpaux", false);
            s.put(headphoneToggle);
            headphoneToggle.addListener(this);
        }
    }

    /**
     * Applies the headphone toggle to the last two channels of the range.
     */
    @Override
    public final void onValueChanged(final Object newValue, final Object stack) {
        final boolean hm = (boolean) newValue;
        // Assumes host.model is a MixerLayout and the range holds at least two channels; for
        // example offset 8 and count 6 switch channels 12 and 13.
        final BaseChannel c = ((MixerLayout) host.model).range;
        (host.channels[c.offset + c.count - 2]).setActive(host, hm);
        (host.channels[c.offset + c.count - 1]).setActive(host, hm);
        // The channel list is rebuilt after both active flags change, then the refresh task is
        // scheduled, as the other channel-list rebuilds do.
        host.buildChannelLists();
        host.scheduleTask();
    }

    /**
     * Simplified settings for nicer UI
     */
    @Override
    public final ArrayList getItems() {
        final ArrayList fx = new ArrayList();
        if (null != headphoneToggle) {
            final NamedList ss = new NamedList("Global");
            final Option mb = new Option("Headphones as Mix", headphoneToggle);
            mb.hint = "ui.headMode.help";
            ss.add(mb);
            fx.add(ss);
        }
        final NamedList mm = new NamedList("Mix / Matrix config");
        for (int i = 0; i < ((MixerLayout) host.model).range.count; i++) {
            final BaseChannel range = ((MixerLayout) host.model).range;
            final ProcessorModule c = host.channels[range.offset + i];
            final Slot sl = c.main.getTyped(MatrixModeSection.MATRIX_MODE);
            // Channels without a matrix mode slot are skipped, and if none has one the whole group
            // is dropped below.
            if (null != sl) {
                final Option mb = new Option(c.settings.getNodeName(), sl);
                mb.hint = "ui.mixMode.help";
                mm.add(mb);
            }
        }
        if (!mm.items.isEmpty())
            fx.add(mm);
        final DataModelLeaf ss = host.channels[((MixerLayout) host.model).main.offset].link;
        // The "eL" slot is shown as EQ Link and "cL" as Comp Link; this group is always added,
        // after the other two.
        final Slot<Boolean> l1 = ss.bindByName("eL");
        final Slot<Boolean> eq = ss.bindByName("cL");
        final NamedList pf = new NamedList("Main Channel");
        pf.add(new Option("EQ Link", l1));
        pf.add(new Option("Comp Link", eq));
        fx.add(pf);
        return fx;
    }
}
