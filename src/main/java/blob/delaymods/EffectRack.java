/*
 * Effect slot offering twenty selectable effects. The constructor passes the name table to the
 * superclass and fills three send objects. getEffect turns a selection index into a new effect
 * instance, and getParam hands out the matching send.
 */
package blob.delaymods;

import blob.send.ChannelSend;
import blob.binding.Effect;
import blob.binding.NoEffect;
import blob.effects.DelayEffect;
import blob.effects.EarlyRefMono;
import blob.paths3.PathBuilder;
import blob.pitch.EffectSlot;
import blob.console9.AbstractMixerSession;

public final class EffectRack extends EffectSlot {
    public final ChannelSend[] slots = new ChannelSend[3];
    /**
     * Position in this table matches the case number in getEffect, so reordering one without the
     * other changes which effect a name selects.
     */
    public static final String[] effectNames2 = new String[]{
            "ReverbHall",
            "ReverbRoom",
            "ReverbStage",
            "ReverbPlate",
            "EarlyRef",
            "GateReverb",
            "ReverseGate",
            "Delay->Reverb",
            "MonoDelay",
            "StereoDelay",
            "SingleDelay",
            "PingPongDelay",
            "DelayLCR",
            "Echo",
            "Chorus",
            "Flange",
            "Symphonic",
            "Phaser",
            "DualPitch",
            "MultiBandComp"
    };

    public EffectRack(EffectFactory factory, int slotIndex, AbstractMixerSession mixer, PathBuilder path) {
        super(factory, slotIndex, mixer, path, effectNames2);

        // Filled up front so getParam returns a non-null source for indices 0..2.
        for(int i = 0; i < this.slots.length; ++i) {
            this.slots[i] = new ChannelSend();
        }

    }

    @Override
    public final Effect<?> getEffect(int slotIndex) {
        // A new effect object is built on every call, and indices outside 0..19 fall to NoEffect
        // rather than throwing. Several classes are reused with different trailing arguments, for
        // example DelayEffect for cases 4 and 10 and MultiModeEffect for 12 and 17.
        return switch (slotIndex) {
            case 0 -> new ReverbHallEffect(this, 2);
            case 1 -> new ReverbRoomEffect(this, 2);
            case 2 -> new ReverbStageEffect(this, 2);
            case 3 -> new ReverbPlateEffect(this, 2);
            case 4 -> new DelayEffect(this, 2, 1);
            case 5 -> new ReverbPitchModule(this, 2, 0);
            case 6 -> new ReversedGateEffect(this, 2, 0);
            case 7 -> new DelayReverbModule(this, 1);
            case 8 -> new EarlyRefMono(this, 1, 1);
            case 9 -> new StereoDelayEffect(this, 1, 1);
            case 10 -> new DelayEffect(this, 1, 2);
            case 11 -> new MonoDelayEffect(this, 1, 1);
            case 12 -> new MultiModeEffect(this, 1, 2);
            case 13 -> new StereoDelayModule(this, 1);
            case 14 -> new ModulationControls(this, 1);
            case 15 -> new FlangerModule(this, 1, 1);
            case 16 -> new ModulatedDelayEffect(this, 1, 2);
            case 17 -> new MultiModeEffect(this, 1, 0);
            case 18 -> new DualDelayControls(this, 1);
            case 19 -> new MultiBandCompModule(this, 2);
            default -> new NoEffect(this);
        };
    }

    @Override
    public final ChannelSend getParam(int slotIndex) {
        // Only indices 0..2 are backed; any other index throws ArrayIndexOutOfBoundsException.
        return this.slots[slotIndex];
    }
}
