/*
 * Keeps chosen levels of a processor module in step with a watched gain. When it is notified of a
 * change, it reads the gain slot in dB and takes the difference from the last gain it saw. It then
 * adds that difference to each target level. The targets are rebuilt from the ReGainSettings flags
 * on every change: gate and compressor depth move with the gain, while qualifying sends, the main
 * fader and the mute level move against it through InvertedGainTarget. getGainRange combines the
 * targets' headroom to bound the gain, and gainOffset is the state both paths share.
 */
package blob.gainmix;

import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.d4.SettingsCodec;
import blob.values.ValueHolder;
import blob.format.SerialHelper;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.param4.Parameter2;
import blob.consumer.RackParamConsumer;
import blob.mixer15.ChannelStrip;
import blob.mixer15.SendPosition;
import blob.mixer15.SendTrack;
import blob.effects16.EffectModelAdapter;

import java.util.ArrayList;
import java.util.Iterator;

import org.dranevik.mixingstation.core.data.console.extras.regain.ReGainSettings;

// Moves the levels chosen in the ReGain settings along with the watched gain
public final class ReGainController2 implements Callback {
    public final RackParamConsumer smoothing;
    /**
     * Not set by the constructor; onValueChanged reads it, so it must be assigned before a change
     * with a non-null second argument arrives.
     */
    public Slot<Float> gainParam;
    public ValueHolder smoother;
    /**
     * Gain in dB seen at the last change; it starts at 0, so the first change applies the whole
     * gain value as its delta.
     */
    public float gainOffset;
    public final ProcessorModule track;
    public final ReGainSettings settings;

    public ReGainController2(final MixerBase<?> mixer, final ProcessorModule processorModule, final ReGainSettings reGainSettings) {
        super();
        smoothing = new RackParamConsumer(3, this);
        track = processorModule;
        settings = reGainSettings;
    }

    public final float[] getGainRange() {
        final ArrayList<GainTarget> buildTargets = buildTargets();
        // Starting at Integer.MAX_VALUE means that with no targets the range is practically
        // unbounded both ways.
        float n = Integer.MAX_VALUE;
        float n2 = Integer.MAX_VALUE;
        for (GainTarget gainTarget : buildTargets) {
            final float[] range = gainTarget.getRange();
            // Each side keeps the smallest headroom of any target, since one delta moves them all;
            // for example targets {20, 5} and {8, 30} give {8, 5}.
            n = Math.min(n, range[0]);
            n2 = Math.min(n2, range[1]);
        }
        final float[] array = {n, n2};

        // Down headroom is subtracted and up headroom added: with gainOffset 10 and {8, 5} the
        // result is {2, 15}.
        return new float[]{gainOffset - array[0], gainOffset + array[1]};
    }

    /**
     * Targets are added in a fixed order: gate depth, compressor depth, sends, main fader, mute
     * level. Each is added only when its flag is on and its slot exists.
     */
    public final ArrayList<GainTarget> buildTargets() {
        final ArrayList<GainTarget> list = new ArrayList<GainTarget>();
        final ReGainSettings settings = this.settings;
        if (settings.adjustGate && track.gate != null) {
            final Slot depth = track.gate.getDepth();
            if (depth != null) {
                list.add(new GainTarget(depth));
            }
        }
        if (settings.adjustComp && track.dynamics != null) {
            final Slot depth2 = track.dynamics.getDepth();
            if (depth2 != null) {
                list.add(new GainTarget(depth2));
            }
        }
        // Sends are considered only when the module has inserts and sendFilter is 1; any other
        // sendFilter adds no sends, and sends with a null level are skipped.
        if (track.hasInserts()) {
            final ChannelStrip main = track.main;
            if (settings.sendFilter == 1) {
                for (SendTrack send : main.sends) {
                    if (send.level != null) {
                        // Without a tap slot, a send counts only if it is a group send. With a
                        // tap, the tap's current option is looked up, and only a pre-fader
                        // position qualifies; a missing option skips the send.
                        if (send.tap == null) {
                            if (send.isGroupSend()) {
                                list.add(new InvertedGainTarget(send.level));
                            }
                        } else {
                            final SendPosition position = (SendPosition) send.tap.getParameter().getOptionAt(send.tap.get().intValue());
                            if (position == null || !position.isPreFader()) {
                                continue;
                            }
                            list.add(new InvertedGainTarget(send.level));
                        }
                    }
                }
            }
        }
        if (settings.adjustMain) {
            list.add(new InvertedGainTarget(track.main.fader));
        }
        if (settings.adjustOtherMains && track.main.muteLevel != null) {
            list.add(new InvertedGainTarget(track.main.muteLevel));
        }
        return list;
    }

    @Override
    public final void onValueChanged(final Object o, final Object o2) {
        final Float value = (Float) o;
        // A null second argument applies nothing and leaves gainOffset as it was.
        if (o2 != null) {
            final Parameter2 parameter = gainParam.getParameter();
            final float convertValue = EffectModelAdapter.convertValue(gainParam.get(), parameter);
            // Example: gainOffset 4 and a new gain of 7 dB give a delta of 3, so normal targets
            // rise 3 dB and inverted ones fall 3 dB.
            final float delta = convertValue - gainOffset;
            gainOffset = convertValue;
            // Rebuilding here lets settings or slots changed since the last call take effect at
            // once.
            final Iterator<GainTarget> iterator = buildTargets().iterator();
            while (iterator.hasNext()) {
                iterator.next().applyDelta(delta);
            }
        }
    }

    public static class GainTarget {
        public final Slot<Float> parameter;

        public GainTarget(final Slot parameter) {
            super();
            this.parameter = parameter;
        }

        /**
         * Only slots whose unit suffix is " dB" are changed; any other slot is left as it is.
         */
        public final void applyGain(float n, final Slot slot) {
            final Parameter2 parameter2 = slot.getParameter();
            if (" dB".equals(parameter2.getUnitSuffix())) {
                // When flag 32 is set in the parameter's option index, the direction is reversed
                // for this slot alone.
                if (SettingsCodec.containsFlags(parameter2.getOptionIndex(), 32)) {
                    n *= -1.0f;
                }
                final float convertValue = EffectModelAdapter.convertValue((Float) slot.get(), parameter2);
                // levels below -80 dB are left alone
                if (!(convertValue < -80.0f)) {
                    // The new dB value is mapped to the linear scale, clamped to 0..1, snapped to
                    // the parameter grid and mapped back, so a delta cannot push past either end;
                    // this target is passed as the source of the write.
                    slot.set(parameter2.fromLinear(parameter2.snapToGrid(SerialHelper.clamp01(parameter2.toLinear(convertValue + n)))), this);
                }
            }
        }

        public void applyDelta(final float n) {
            this.applyGain(n, this.parameter);
        }

        /**
         * Returns {down, up} headroom in dB from the current level to the ends given by
         * denormalize(0) and denormalize(1), while non-dB slots report 100 both ways. Example:
         * ends -90 and 10 with a level of -20 give {70, 30}.
         */
        public float[] getRange() {
            final Slot<Float> parameter = this.parameter;
            final Parameter2 parameter2 = parameter.getParameter();
            if (!" dB".equals(parameter2.getUnitSuffix())) {
                return new float[]{100.0f, 100.0f};
            }
            final float denormalize = parameter2.denormalize(0.0f);
            final float denormalize2 = parameter2.denormalize(1.0f);
            final float convertValue = EffectModelAdapter.convertValue(parameter.get(), parameter2);
            // At or below -80 dB the down side is reported as 100 rather than measured to the
            // bottom end.
            if (convertValue <= -80.0f) {
                return new float[]{100.0f, denormalize2 - convertValue};
            }
            return new float[]{convertValue - denormalize, denormalize2 - convertValue};
        }

        public GainTarget() {
            throw null;
        }
    }

    // Moves its level against the gain change
    public static final class InvertedGainTarget extends GainTarget {
        /**
         * Negates the delta so this level moves against the gain; the flag-32 reversal in
         * applyGain still applies on top.
         */
        @Override
        public final void applyDelta(final float n) {
            this.applyGain(-n, this.parameter);
        }

        /**
         * Sides are swapped because lowering the gain raises this level, so the gain's room to go
         * down is limited by this level's room to go up; {70, 30} becomes {30, 70}.
         */
        @Override
        public final float[] getRange() {
            final float[] range = super.getRange();
            final float n = range[0];
            range[0] = range[1];
            range[1] = n;
            return range;
        }

        public InvertedGainTarget(final Slot slot) {
            super(slot);
        }
    }
}
