/*
 * Builds a playback ChannelStrip together with its sends. Pan and stereo slots are added only when
 * their inherited flags are set and the model has matrix or main busses. The fader and on switch
 * come from the base addresses. Each route slot then adds sends, either a single fader-linked send
 * for a mono type-6 bus or one send per slot for any other bus. When there are routes,
 * placeholders pad the list up to the model's matrix count, and the list becomes track.sends.
 */
package blob.dynamics16;

import blob.mixaddr.ParamAddresses;
import blob.strip6.BaseEqualizerBuilder;
import blob.mixer20.Bus;
import blob.mixer20.ChannelSlot;
import blob.effects.quad.EffectBase;
import blob.strip6.BaseEqualizerBuilder;
import blob.param.curve.ParamCurveSet;
import blob.mixsession.MixerBase;
import blob.property.NumberProperty;
import blob.dispatch2.Registry;
import blob.binding7.Slot;
import blob.mixer15.ChannelStrip;
import blob.mixer15.SendTrack;
import blob.mixer15.TrackBuilder;
import blob.pref.PrefFactory;
import blob.binding4.NotBinding;

import java.util.ArrayList;
import java.util.List;

public class PlaybackBuilder<T extends BaseEqualizerBuilder>
    extends TrackBuilder<T> {

    public PlaybackBuilder(final T factory) {
        super(factory);
    }

    public PlaybackBuilder(final T factory, final int variant) {
        super(factory, variant);
    }

    @Override
    public final ChannelStrip createTrack() {
        final ChannelStrip track = new ChannelStrip();

        // This pan slot and the stereo slot below are each created only when the model has at
        // least one matrix or main bus.
        if (fixedLayout) {

            final ParamAddresses foffset = ((BaseEqualizerBuilder) factory).bandNames;

            if (((EffectBase) ((BaseEqualizerBuilder) factory).session.model).matrixBus.count != 0
                || ((EffectBase) ((BaseEqualizerBuilder) factory).session.model).mainBus.count != 0) {
                // The raw default of 37 and panCurve match the per-send pan defaults below.
                final Slot<Float> eq = this.paramFactory.floatPref(foffset.address(foffset.getPanOffset()), 37.0f, ((BaseEqualizerBuilder) factory).mixer.panCurve);
                track.setPan(eq);
                ((BaseEqualizerBuilder) factory).engine.put(eq);
            }

        }
        if (routeSends) {

            final ParamAddresses kind = ((BaseEqualizerBuilder) factory).bandNames;
            final EffectBase model = (EffectBase) ((BaseEqualizerBuilder) factory).session.model;
            if (model.matrixBus.count != 0 || model.mainBus.count != 0) {
                // The stereo flag uses eq offset 0 and defaults to true, while createVoice uses eq
                // offset 1.
                final Slot<Boolean> eq = this.paramFactory.booleanPref(kind.address(kind.getEqOffset(0)), true);
                track.setStereo(eq);
                ((BaseEqualizerBuilder) factory).engine.put(eq);
            }
        }

        final ParamAddresses gen = ((BaseEqualizerBuilder) factory).bandNames;

        // Raw default 9728 through the send level curve, the same default and curve as the sends
        // below.
        final Slot<Float> level = paramFactory.floatPref(gen.address(gen.getBaseOffset()), 9728f, ((BaseEqualizerBuilder) factory).mixer.decayCurve);
        track.setFader(level);
        registry.put(level);


        final Slot<Boolean> input = paramFactory.booleanPref(gen.address(gen.getPanOffset()), false);
        registry.put(input);

        // The track's on state is set from NotBinding around the stored flag, not from the flag
        // itself.
        track.setOn(new NotBinding(input));

        final List<SendTrack> busses;
        busses = new ArrayList<>();

        final List<ChannelSlot> slots;
        slots = ((BaseEqualizerBuilder) factory).location.routes;

        // A mono type-6 bus adds one send, but any other bus adds getSlotCount sends at offsets
        // bus.offset + h. For example, offset 10 with 2 slots gives sends 10 and 11.
        for (final ChannelSlot trinaryValue : slots) {
            final Bus bus = trinaryValue.bus;

            if (bus.type == 6 && !bus.stereo) {
                busses.add(createVoice(bus, track));
            } else {
                final ParamAddresses message = ((BaseEqualizerBuilder) factory).bandNames;
                final ParamCurveSet index = ((BaseEqualizerBuilder) factory).mixer;
                final Registry context = ((BaseEqualizerBuilder) factory).engine;
                final MixerBase mixer = ((BaseEqualizerBuilder) factory).session;
                final ParamCurveSet routing = mixer.routing;
                final PrefFactory midiValue = mixer.dataSource;
                for (int h = 0; h < trinaryValue.getSlotCount(); h++) {
                    final int offset = bus.offset + h;

                    final SendTrack track1 = new SendTrack(offset);
                    // Type-5 buses skip the level, tap and pan, so their sends carry only the on
                    // switch.
                    if (bus.type != 5) {
                        // Uses the same raw default and decayCurve as the track fader.
                        final Slot<Float> node = midiValue.floatPref(message.getAltLabel(offset),
                            9728f,
                            index.decayCurve);
                        track1.setLevel(node);

                        context.put(node);


                        // A curve set without a send-tap curve (data absent) leaves the tap null.
                        if (index.getCurve("sndTap") != null) {
                        final NumberProperty tap = new NumberProperty(context, message.getLabel(offset), Integer.valueOf(0), index.getCurve("sndTap"));
                        track1.setTap(tap);
                        context.put(tap);
                        }

                        // Only stereo buses get a per-send pan.
                        if (bus.stereo) {

                            final Slot<Float> pan = midiValue.floatPref(message.getShortLabel(offset),
                                37f,
                                index.panCurve);
                            track1.setPan(pan);

                            context.put(pan);
                        }
                    }
                    // Every send built here gets an on switch that defaults to true.
                    final Slot<Boolean> enabled = midiValue.booleanPref(
                        message.getNameLabel(offset),
                        true);
                    track1.setOn(enabled);
                    context.put(enabled);
                    busses.add(track1);
                }
            }
        }
        if (!slots.isEmpty()) {
            // Fill the remaining send positions with placeholders
            final int pad = ((EffectBase) ((BaseEqualizerBuilder) factory).session.model).getMatrixCount() - busses.size();
            for (int i = 0; i < pad; i++) {
                busses.add(new PaddingVoice(0));
            }
        }

        track.sends = busses.toArray(new SendTrack[0]);

        return track;
    }

    /**
     * Builds the single send for a mono type-6 bus. Its level is the strip's own fader slot, so it
     * follows the fader, and createTrack sets that fader before the send loop runs. Its on switch
     * sits at eq offset 1, defaults to false, and is registered in the builder's engine.
     */
    public SendTrack createVoice(final Bus bus, final ChannelStrip processor) {

        final BaseEqualizerBuilder band = (BaseEqualizerBuilder) factory;
        final ParamAddresses offset = band.bandNames;

        final SendTrack track1 = new SendTrack(bus.offset);

        final Slot<Boolean> enabled = paramFactory.booleanPref(offset.address(offset.getEqOffset(1)), false);
        track1.setOn(enabled);
        band.engine.put(enabled);
        track1.setLevel(processor.fader);
        return track1;
    }

    /**
     * Placeholder send with index 0 and nothing bound to it, used to fill the send list.
     */
    public static final class PaddingVoice
        extends SendTrack {

        // Construction

        public PaddingVoice(final int index) {
            super(index);
        }

    }
}
