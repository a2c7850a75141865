package blob.talkback;

import blob.binding4.NotBinding;
import blob.binding7.Slot;
import blob.d5.Holder;
import blob.inputs.InputChannel;
import blob.mixsession.MixerBase;
import blob.send.ChannelSend;
import blob.session12.MixerSessionBase;
import blob.wing3.ChannelNamer;
import blob.zr.ChannelInfo;

/**
 * The console's oscillators as signal generators, one per oscillator input port of the routing
 * model, in port order. A generator is on while its port is not muted, and its bus is the port's
 * send. Waveform, level and frequency have no keys, so those members are unbound (null or empty).
 */
public final class OscBank {
    public final MixerSessionBase session;
    public final ChannelNamer namer;
    public final ChannelInfo[] channels;

    public OscBank(MixerSessionBase session, ChannelNamer namer, InputChannel[] oscPorts) {
        this.session = session;
        this.namer = namer;
        channels = new ChannelInfo[oscPorts.length];
        for (int i = 0; i < oscPorts.length; i++) {
            channels[i] = new Oscillator(oscPorts[i]);
        }
    }

    /**
     * One oscillator, seen through its input port.
     */
    public static final class Oscillator implements ChannelInfo {
        public final InputChannel port;
        public final Slot<Boolean> on;

        public Oscillator(InputChannel port) {
            this.port = port;
            // Oscillator ports are built with a mute, so on is its inverse.
            this.on = port.muteValue == null ? null : new NotBinding(port.muteValue);
        }

        @Override
        public final ChannelSend getBus() {
            return port.routeRef;
        }

        @Override
        public final Holder<String>[] getLabels(MixerBase<?> mixer) {
            return new Holder[0];
        }

        @Override
        public final Slot<Integer> getPosition() {
            return null;
        }

        @Override
        public final Slot<Float> getLevel() {
            return null;
        }

        @Override
        public final Slot<Boolean> getMuteState() {
            return on;
        }

        @Override
        public final Slot<Boolean>[] getEnabledStates() {
            return new Slot[0];
        }

        @Override
        public final ChannelFlags[] getSends() {
            return new ChannelFlags[0];
        }
    }
}
