/*
 * Decides, for each bus type, whether its channel meters read the pre-fader or the post-fader
 * point, and then points every channel at the matching view source. The constructor seeds default
 * tap codes, keyed by bus id, into the inherited tapPointsSettings. buildTapGroups lists the
 * options offered for each bus id, and groups registered through registerTapGroup take the place
 * of the generated ones. loadTapPoints lets the base class load saved codes and pin single-option
 * groups, and only then applies the sources. Code 1 selects post-fader; any other code selects
 * pre-fader.
 */
package org.dranevik.mixingstation.core.data.console.meter;

import blob.mixer20.Bus;
import blob.control.ViewFactory;
import blob.d5.Holder;
import blob.devson.DevsonException;
import blob.mixer6.MixerModel;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.send.ChannelSend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.dranevik.mixingstation.core.settings.model.MixerSessionSettings;

public class DefaultMeteringSettings extends MeteringSettings {


    /**
     * Groups keyed by bus id. When buildTapGroups finds a group here, it uses it instead of the
     * default pre/post pair.
     */
    public final HashMap<Integer, TapGroup> tapGroups = new HashMap<>();
    /**
     * There is one shared source instance for each mode, and every channel on a bus is given the
     * same object.
     */
    public final PreFaderMeterSource preFaderSource = new PreFaderMeterSource();
    public final PostFaderMeterSource postFaderSource = new PostFaderMeterSource();
    public final MixerModel consoleConfig;

    public DefaultMeteringSettings(MixerModel mixerModel) {
        this.consoleConfig = mixerModel;
        // Input, aux, FX return and DCA buses default to code 0, and the others to 1. A bus with
        // no channels gets no entry.
        markTapPoint(0, mixerModel.inputBus);
        markTapPoint(0, mixerModel.auxBus);
        markTapPoint(0, mixerModel.fxReturnBus);
        markTapPoint(1, mixerModel.fxSendBus);
        markTapPoint(1, mixerModel.groupBus);
        markTapPoint(1, mixerModel.mixBus);
        markTapPoint(1, mixerModel.mainBus);
        markTapPoint(1, mixerModel.matrixBus);
        markTapPoint(0, mixerModel.dcaBus);

    }

    @Override
    public ArrayList<TapGroup> buildTapGroups() {
        ArrayList<TapGroup> tapGroups = new ArrayList<>();
        ArrayList<Integer> tapGroupIds = new ArrayList<>();
        for (Bus bus : this.consoleConfig.getBuses()) {
            int id = bus.id;
            // Buses without channels and the bus with id 8 get no group.
            if (bus.count == 0 || id == 8) {
                continue;
            }
            // Several buses can share an id, and this check produces at most one group per id.
            if (!tapGroupIds.contains(id)) {
                tapGroupIds.add(id);
                // registered groups replace the default pre/post fader options
                TapGroup group = this.tapGroups.get(id);
                if (group != null) {
                    tapGroups.add(group);
                } else {
                    group = new TapGroup(id);
                    // Id 0 labels its code-0 option "Preamp" instead of "Pre Fader". Both options
                    // carry the same code 0.
                    if (id == 0) {
                        group.addChannel(Holder.withCode(0, "Preamp"));
                    } else {
                        group.addChannel(Holder.withCode(0, "Pre Fader"));
                    }
                    group.addChannel(Holder.withCode(1, "Post Fader"));
                    tapGroups.add(group);
                }
            }

        }
        return tapGroups;
    }

    @Override
    public void loadTapPoints(MixerBase mixer, MixerSessionSettings settings) throws DevsonException {
        // The order matters: saved codes must be loaded and single-option groups pinned before
        // sources are applied, or channels would get stale codes.
        super.loadTapPoints(mixer, settings);
        applyTapSources(mixer);
    }

    public final void registerTapGroup(final TapGroup group) {
        tapGroups.put(group.tapId, group);
    }


    public final void markTapPoint(final int code, final Bus bus) {
        if (bus.count == 0) {
            return;
        }
        int tapGroupId = bus.id;
        // The key is the decimal bus id, which is the same form the lookups use. A later call for
        // the same bus id overwrites the earlier code.
        tapPointsSettings.put(String.valueOf(tapGroupId), code);
    }

    public final void applyTapSources(MixerBase<?> mixer) {
        List<Bus> buses = mixer.model.getBuses();
        for (final Bus bus : buses) {
            Integer tapSetting = tapPointsSettings.get(String.valueOf(bus.id));
            if (tapSetting == null) {
                // A bus with no stored code is treated as pre-fader.
                tapSetting = 0;
            }
            // Only the exact value 1 chooses post-fader, so a stored 2 falls back to pre-fader.
            ViewFactory source = tapSetting == 1 ? postFaderSource : preFaderSource;
            final List<ProcessorModule> groupChannels = mixer.getChannelsOf(bus);
            for (ProcessorModule channel : groupChannels) {
                channel.owner = source;
            }


        }
    }


    /**
     * Pre-fader metering reads the strip's inputBus as the primary view and its sendBus as the
     * secondary view.
     */
    public final static class PreFaderMeterSource implements ViewFactory {
        @Override
        public final ChannelSend createPrimaryView(ProcessorModule strip) {
            return strip.inputBus;
        }

        @Override
        public final ChannelSend createSecondaryView(ProcessorModule strip) {
            return strip.sendBus;
        }
    }


    /**
     * Post-fader metering reads the strip's outputBus as the primary view and its returnBus as the
     * secondary view.
     */
    public final static class PostFaderMeterSource implements ViewFactory {
        @Override
        public final ChannelSend createPrimaryView(ProcessorModule strip) {
            return strip.outputBus;
        }

        @Override
        public final ChannelSend createSecondaryView(ProcessorModule strip) {
            return strip.returnBus;
        }
    }


}
