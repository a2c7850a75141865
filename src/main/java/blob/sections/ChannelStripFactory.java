/*
 * Builds a MixModeChannelStrip for one channel, keyed by the factory's cachedLevel. The fader and
 * on-state use keys from getBaseKey and getEnableKey, which AltChannelStripFactory overrides. Pan,
 * trim, stereo and mix mode bindings are added only when their flags are set. For every route slot
 * a ChannelSendControl is created, its level, on, tap and, for stereo buses, balance preferences
 * are bound, and each slot is put into the registry. The sends end up in the strip's sends array.
 */
package blob.sections;

import blob.binding4.NotBinding;
import blob.binding4.NullSafeDelegate;
import blob.console2.ConsoleSession;
import blob.pipeline.SessionPipeline;
import blob.param.curve.ParamCurveSet;
import blob.mixer20.Bus;
import blob.mixer20.ChannelSlot;
import blob.mixsession.MixerBase;
import blob.binding7.Slot;
import blob.pipeline.SessionPipeline;
import blob.dispatch2.Registry;
import blob.param4.Parameter2;
import blob.mixer15.ChannelStrip;
import blob.mixer15.SendTrack;
import blob.mixer15.TrackBuilder;
import blob.tree.TreeNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds {@link MixModeChannelStrip}s together with their sends.
 */
public class ChannelStripFactory extends TrackBuilder<SessionPipeline> {

    /**
     * Enable mix mode controls for this channel strip.
     */
    public boolean mixModeEnabled = false;

    /**
     * When true, the trim slot becomes the strip's mixModeFader, which
     * MixModeChannelStrip.updateFaderSource switches to while mix mode is on.
     */
    public boolean trimEnabled = false;

    public ChannelStripFactory(SessionPipeline config) {
        super(config, 0);
    }

    public ChannelStripFactory(SessionPipeline config, int unused) {
        super(config);
    }

    @Override
    public final ChannelStrip createTrack() {
        final SessionPipeline engine = this.factory;
        final MixerBase<?> root = this.session;
        final ParamCurveSet session = this.curves;

        MixModeChannelStrip strip = new MixModeChannelStrip(engine.output, root);

        String baseKey = getBaseKey();
        // The fader key comes from the overridable getBaseKey, so only the prefix differs between
        // this factory and the Alt variant; the value runs through the decay curve.
        strip.setFader(bindFloat(baseKey, session.decayCurve));
        strip.setOn(new NotBinding(bindBoolean(getEnableKey(), true)));

        // With a fixed layout the pan source is the 4/12/<level>/7 key, and the trim block below
        // does not replace it.
        if (fixedLayout) {
            Slot<Float> panLevel = bindFloat("4/12/" + engine.cachedLevel + "/7", session.tuneCurve);
            strip.setPan(panLevel);
        }

        if (trimEnabled) {
            // The same slot is stored as mixModeFader and, without a fixed layout, also becomes
            // the normal pan source.
            Slot<Float> pan = strip.mixModeFader = bindFloat("4/14/" + engine.cachedLevel, session.tuneCurve);
            if (!fixedLayout) {
                strip.setPan(pan);
            }
        }

        if (routeSends) {
            Slot<Boolean> stereo = bindBoolean("4/8/" + engine.cachedLevel + "/7", true);
            strip.setStereo(stereo);
        }

        if (mixModeEnabled) {
            Slot<Boolean> mmEnabled = bindBoolean("4/27/" + engine.cachedLevel, false);
            strip.mixModeToggle = mmEnabled;

            // Exposes the toggle as the "mm" value in category 30, shown as "Mix Mode".
            TreeNode control = strip.bindValue("mm", mmEnabled);
            control.category = 30;
            control.name = "Mix Mode";
            // Both the local and the strip field are replaced by the NullSafeDelegate wrapper, so
            // the listener below is attached to the wrapper rather than the raw preference.
            if (ChannelStripFactory.this.resolveParams) {
                mmEnabled = strip.mixModeToggle = NullSafeDelegate.of(mmEnabled);
            }
            // Registers the strip as the toggle's Callback, so each toggle change runs
            // MixModeChannelStrip.onValueChanged.
            mmEnabled.addListener(strip);
        }
        List<SendTrack> sends = new ArrayList<>();
        {
            for (ChannelSlot slot : engine.location.routes) {
                Bus bus = slot.bus;
                // sendIndex is the first key suffix for this bus's slots: a stereo type-4 bus
                // starts at its parent's count, type 2 at 16, type 5 at 8, type 7 at 12, and any
                // other case at 0.
                int sendIndex = 0;

                if (bus.type == 4) {
                    if (bus.stereo) {
                        sendIndex = bus.parent.count;
                    }
                } else if (bus.type == 2) {
                    sendIndex = 16;
                } else if (bus.type == 5) {
                    sendIndex = 8;
                } else if (bus.type == 7) {
                    sendIndex = 12;
                }

                ChannelStripFactory factory = this;
                for (int i = 0; i < slot.getSlotCount(); i++) {
                    // The send's own index is bus.offset plus the slot number, independent of
                    // sendIndex. MixModeChannelStrip uses it to look up the target channel in
                    // mixer.channels.
                    int index = bus.offset + i;

                    ChannelSendControl send = new ChannelSendControl(index);

                    ConsoleSession mixer = factory.factory.session;
                    ParamCurveSet paramCurves = factory.curves;
                    Registry registry = factory.registry;

                    // Keys follow 4/<kind>/<cachedLevel>/<sendIndex>. Kind 10 is the level,
                    // defaulting to 9728 on the decay curve. Kind 9 is the on-state, 11 the tap,
                    // and 12 the balance.
                    Slot<Float> sndLevel = mixer.dataSource.scopedFloatPref(
                            "4/10/" + engine.cachedLevel + "/" + sendIndex,
                            9728.0F,
                            paramCurves.decayCurve);
                    send.setLevel(sndLevel);
                    registry.put(sndLevel);

                    Slot<Boolean> sndEnabled = mixer.dataSource.booleanPref(
                            "4/9/" + engine.cachedLevel + "/" + sendIndex,
                            true);
                    send.setOn(sndEnabled);
                    registry.put(sndEnabled);

                    Parameter2 sndTap = root.routing.getCurve("sndTap");
                    Slot<Integer> tap = mixer.dataSource.scopedIntPref(
                            "4/11/" + engine.cachedLevel + "/" + sendIndex,
                            0,
                            sndTap);
                    send.setTap(tap);
                    registry.put(tap);

                    // Only stereo buses get a balance binding; its default is 0.5 × 74 = 37 on the
                    // tune curve.
                    if (bus.stereo) {
                        Slot<Float> sndBalance = mixer.dataSource.scopedFloatPref(
                                "4/12/" + engine.cachedLevel + "/" + sendIndex,
                                0.5f * 74f,
                                paramCurves.tuneCurve);
                        send.setPan(sndBalance);
                        registry.put(sndBalance);
                    }
                    sends.add(send);
                    // Consecutive slots of one bus get consecutive key suffixes. For example, a
                    // type-5 bus with three slots uses suffixes 8, 9 and 10.
                    sendIndex++;
                }
            }
        }
        // Replaces any sends the strip held with the ones built here, in route order.
        strip.sends = sends.toArray(new SendTrack[0]);

        return strip;
    }

    /**
     * Fader key; for cachedLevel 3 this gives "4/7/3".
     */
    public String getBaseKey() {
        return "4/7/" + factory.cachedLevel;
    }

    public String getEnableKey() {
        return "4/6/" + factory.cachedLevel;
    }

    /**
     * Variant that binds fader and on-state under alternate keys.
     */
    public static final class AltChannelStripFactory extends ChannelStripFactory {

        public AltChannelStripFactory(SessionPipeline config) {
            super(config);
        }

        public AltChannelStripFactory(SessionPipeline config, int unused) {
            super(config, 0);
        }

        @Override
        public final String getBaseKey() {
            // Only the prefix changes; for cachedLevel 3 the fader and on-state keys become
            // "4/24/3" and "4/22/3" instead of "4/7/3" and "4/6/3".
            return "4/24/" + factory.cachedLevel;
        }

        @Override
        public final String getEnableKey() {
            return "4/22/" + factory.cachedLevel;
        }

    }
}
