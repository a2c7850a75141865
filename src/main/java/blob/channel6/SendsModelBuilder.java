package blob.channel6;

import blob.binding4.NotBinding;
import blob.mixer20.Bus;
import blob.mixer20.ChannelSlot;
import blob.sections.ChannelSendControl;
import blob.sections.MixModeChannelStrip;
import blob.param.curve.ParamCurveSet;
import blob.console3.ChannelLabels;
import blob.mixsession.MixerBase;
import blob.binding7.Slot;
import blob.pipeline.BasePipeline;
import blob.dispatch2.Registry;
import blob.dynamics2.FactoryChannel;
import blob.mixer15.SendFader;
import blob.mixer15.ChannelStrip;
import blob.mixer15.TrackBuilder;

import java.util.ArrayList;

/**
 * Builds the strip and send controls for a channel.
 *
 * <p>Binds pan, level and mute of the strip and adds one
 * {@link ChannelSendControl} per send of each bus in the
 * pipeline's send slots.
 */

@SuppressWarnings({"rawtypes", "unused"})
public final class SendsModelBuilder extends TrackBuilder<BasePipeline<?, ? extends ChannelLabels>> {
    /** Binds the stereo pan as the strip's second pan. */
    public boolean sendsChanged;

    public SendsModelBuilder(BasePipeline pipeline) {
        super(pipeline);
    }

    @Override
    public final ChannelStrip createTrack() {
        BasePipeline<?, ? extends ChannelLabels> pipeline = (BasePipeline<?, ? extends ChannelLabels>) this.factory;
        MixModeChannelStrip strip = new MixModeChannelStrip(pipeline.output, this.mixer);
        ParamCurveSet curves = this.curves;
        // With fixedLayout, the main pan comes from pan(). stereoPan then only fills secondPan.
        if (this.fixedLayout) {
            strip.setPan(bindFloat(pipeline.session2.altText(), curves.panCurve));
        }
        if (sendsChanged) {
            Slot stereoPan = strip.mixModeFader = bindFloat(pipeline.session2.getSecondaryS(), curves.panCurve);
            // Without fixedLayout, stereo pan also becomes the main pan.
            if (!this.fixedLayout) {
                strip.setPan(stereoPan);
            }
        }
        if (routeSends) {
            strip.setStereo(bindBoolean(pipeline.session2.detailText(), true));
        }
        strip.setFader(bindFloat(pipeline.session2.caption(), curves.levelCurve));
        Slot<Boolean> mute = bindBoolean(pipeline.session2.placeholderText(), false);
        // Strip enabled is the inverse of mute.
        strip.setOn(new NotBinding(mute));
        SendsListBuilder sendsList = new SendsListBuilder(pipeline);
        // The checks are independent, not else-if. A bus of type 4, 5 or 7 whose mode is 2 gets
        // its sends added twice.
        for (ChannelSlot slot : pipeline.location.routes) {
            Bus bus = slot.bus;
            if (bus.type == 4) {
                sendsList.addSend(bus, true, true, true);
            }
            if (bus.type == 5) {
                sendsList.addSend(bus, false, false, false);
            }
            if (bus.mode == 2) {
                // Mode-2 buses bind the send pan only when the bus is stereo.
                sendsList.addSend(bus, true, bus.stereo, true);
            }
            if (bus.type == 7) {
                sendsList.addSend(bus, true, true, true);
            }
        }
        // Every element must be a SendFader, or toArray throws ArrayStoreException.
        strip.sends = (SendFader[]) sendsList.sendList.toArray(new SendFader[0]);
        return strip;
    }

    /**
     * Collects the send controls of the pipeline's buses.
     */
    public static final class SendsListBuilder extends FactoryChannel<SendFader[], BasePipeline<?,?>> {
        /**
         * 24 is only the initial capacity; the list grows past it.
         */
        public final ArrayList sendList = new ArrayList<>(24);

        public SendsListBuilder(BasePipeline<?, ?> pipeline) {
            super(pipeline);
        }

        public final void addSend(Bus bus, boolean pan, boolean disabled, boolean inChannel) {
            BasePipeline<?, ?> pipeline = (BasePipeline<?, ?>) this.factory;
            MixerBase mixer = pipeline.session;
            Registry registry = pipeline.engine;
            // One control per send, numbered from firstIndex. For example, firstIndex 8 and count
            // 4 give 8 to 11; count 0 adds nothing.
            for (int i = 0; i < bus.count; i++) {
                ChannelSendControl send = new ChannelSendControl(bus.getFirstIndex() + i);

                // The first flag gates the level binding; the on switch is always bound.
                if (pan) send.setLevel(bindFloat(pipeline.session2.shortLabel(bus, i, 0), mixer.routing.levelCurve));
                send.setOn(bindBoolean(pipeline.session2.groupLabel(bus, i, 0), true));
                // The second flag gates the pan binding.
                if (disabled) {
                    send.setPan(bindFloat(pipeline.session2.formatValue(i, bus), mixer.routing.panCurve));
                }
                // A curve set without a send-tap curve (data absent) leaves the send's tap null, the
                // way every tap reader treats a send without one.
                if (inChannel && mixer.routing.getCurve("sndTap") != null) {
                    // Only the tap slot is put in the registry here.
                    Slot<Integer> tapSlot = mixer.dataSource.scopedIntPref(pipeline.session2.formatLabel(i, bus), 0, mixer.routing.getCurve("sndTap"));
                    send.setTap(tapSlot);
                    registry.put(tapSlot);
                }
                // Every control is marked active, whatever the flags are.
                send.setBindingsEnabled(true);
                this.sendList.add(send);
            }
        }
    }
}
