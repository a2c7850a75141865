/*
 * Builds the console-preference slots for one meter node and exposes them through the ChannelInfo
 * getters. The constructor creates a control node, then registers one boolean preference, two
 * scoped float preferences and a number property under keys that control.describe derives from
 * 4096–4099. It then walks nine mixer buses and registers one boolean preference per mono strip,
 * or two per stereo strip, collecting them into toggles. getLabels walks the same buses in the
 * same order, so label codes line up with positions in toggles.
 */
package blob.mixroute;

import blob.binding4.NotBinding;
import blob.mixer20.Bus;
import blob.zr.ChannelInfo;
import blob.zr.ChannelInfo.ChannelFlags;
import blob.avantis2.BaseConsole;
import blob.dispatch2.Registry;
import blob.dungeon.state.DungeonState;
import blob.filelibrary.FileLibrary;
import blob.d5.Holder;
import blob.layout6.BaseLayout;
import blob.mixer.layout.AvantisMixer;
import blob.mixsession.MixerBase;
import blob.ahnet2.AhnetNodeBuilder;
import blob.property.NumberProperty;
import blob.send.ChannelSend;
import blob.binding7.Slot;
import blob.handlers.DataFactory;

import java.util.ArrayList;
import java.util.List;

//CHECKSTYLE.OFF: LineLength
public final class InputMeterSection implements ChannelInfo, ChannelFlags {

    /**
     * Wraps the boolean preference stored under describe(4099); getMuteState hands out this
     * wrapper, not the stored preference.
     */
    public final NotBinding enabledFlag;
    public final Slot<Float> trimLevel;
    public final Slot<Float> levelMeter;
    public final NumberProperty selectedIndex;
    public final Bus[] sections;
    public final Slot[] toggles;

    @SuppressWarnings("unchecked")
    public InputMeterSection(AhnetNodeBuilder<?> builder, BaseLayout layout, Registry registry, BaseConsole console) {
        DungeonState control = builder.createMeterNode();

        // The preference defaults to true and is registered with the registry before it is
        // wrapped.
        Slot<Boolean> muteState = console.prefs.booleanPref(control.describe(4099), true);
        registry.put(muteState);
        enabledFlag = new NotBinding(muteState);

        // Trim and level are scoped float preferences that default to 0, each shaped by a
        // different routing curve.
        trimLevel = console.prefs.scopedFloatPref(control.describe(4097), 0f, console.routing.outputCurve);
        registry.put(trimLevel);

        levelMeter = console.prefs.scopedFloatPref(control.describe(4098), 0f, console.routing.decayCurve);
        registry.put(levelMeter);
        selectedIndex = new NumberProperty(registry, control.describe(4096), 0, new DataFactory(29).createParameter());
        registry.put(selectedIndex);

        AvantisMixer mixer = (AvantisMixer) console.model;
        FileLibrary library = mixer.library;

        // The order here fixes the order of toggles and of the labels from getLabels; reordering
        // changes which flag each label names.
        Bus[] busList = { mixer.input, mixer.stereoInput, mixer.aux, mixer.fxSend, mixer.group, mixer.dca, mixer.main, mixer.stereoAux, mixer.matrix };
        sections = busList;
        List<Slot<Boolean>> slots = new ArrayList<Slot<Boolean>>();

        // The bound 9 equals the length of busList, so the loop visits each listed bus exactly
        // once.
        for (int i = 0; i < 9; i++) {
            Bus bus = sections[i];

            for (int k = 0; k < bus.count; k++) {
                // A stereo bus gets two flags per strip, with j 0 and 1 passed to measureItem. For
                // example, a stereo bus with count 4 adds 8 flags and a mono bus with count 4 adds
                // 4.
                int n = bus.stereo ? 2 : 1;

                for (int j = 0; j < n; j++) {
                    Slot<Boolean> flag = console.prefs.booleanPref(layout.describe(layout.measureItem(bus, k, j, library)), false);
                    registry.put(flag);
                    slots.add(flag);
                }
            }
        }

        // toggles is a flat array, and index i corresponds to the label with code i from
        // getLabels.
        toggles = slots.toArray(new Slot[0]);
    }

    @Override
    public final Slot<Boolean> getMuteState() {
        return enabledFlag;
    }

    @Override
    public final Slot<Integer> getPosition() {
        return selectedIndex;
    }

    @Override
    public final ChannelSend getBus() {
        // There is no ChannelSend for this section, so callers of getBus get null.
        return null;
    }

    @Override
    public final Slot<Boolean>[] getEnabledStates() {
        return toggles;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final Holder<String>[] getLabels(MixerBase<?> console) {
        List<Holder<String>> items = new ArrayList<Holder<String>>();
        int i = 0;

        for (Bus m : sections) {
            for (int k = 0; k < m.count; k++) {
                // The label text comes from the console's channel at bus offset plus strip index.
                // For example, offset 16 with k 2 reads channels[18].
                int port = m.offset + k;
                String base = console.channels[port].toString();
                // Stereo strips take two consecutive codes with " L" and " R" suffixes, matching
                // the two flags per strip in toggles.
                if (m.stereo) {
                    items.add(Holder.withCode(i++, base + " L"));
                    items.add(Holder.withCode(i++, base + " R"));
                } else {
                    items.add(Holder.withCode(i++, base));
                }
            }
        }

        return items.toArray(new Holder[0]);
    }

    @Override
    public final Slot<Float> getLevel() {
        return levelMeter;
    }

    @Override
    public final ChannelFlags[] getSends() {
        // The section reports itself as its only send.
        return new ChannelFlags[] { this };
    }

    @Override
    public final Slot<Float> getGain() {
        return trimLevel;
    }
}
