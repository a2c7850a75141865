/*
 * Reads the output-side block at fixed offsets instead of strictly in sequence. Group, mix, main
 * and matrix records come first, then the meter section from byte 672, then FX records from byte
 * 936. The meter section is decoded by a swappable Updater: the constructor picks one from the
 * controller's enabled flag, and onValueChanged replaces it whenever that flag changes once
 * getMeterSpecs has registered the listener. Each updater consumes 128 bytes, and readPos is set
 * again afterwards, so switching strategies never moves the FX data.
 */
package blob.console3;

import blob.module.ProcessorModule;
import blob.mixers2.ExtendedMixerConsole;
import blob.equalizer7.EqualizerBase;
import blob.binding.EffectModule;
import blob.binding.EffectRack;
import blob.mixer20.Bus;
import blob.mixsession.MixerBase;
import blob.mixer6.MixerModel;
import blob.binding7.Callback;
import blob.send.ChannelSend;
import blob.sources2.SessionParams;
import blob.slider.routing.RoutedSlider;
import blob.buffer.ByteStream;
import blob.strips4.ChannelStrip;
import blob.devson.ValueCodec;

/**
 * Parser variant whose level block decoding follows a session parameter.
 */
public class StateListenerParser extends MixerStateParser implements Callback {
    public final MixerModel settings;
    /**
     * The host's rta cast to SessionParams; when it is null, NoopUpdater is used and getMeterSpecs
     * and stop return at once.
     */
    public final SessionParams controller;
    public Updater updater;

    /**
     * Creates a new parser for the given console.
     * @param extMixerConsole  The host console
     */
    public StateListenerParser(ExtendedMixerConsole extMixerConsole) {
        super(extMixerConsole);
        this.settings = extMixerConsole.model;
        this.controller = (SessionParams) extMixerConsole.rta;
        if (controller != null) {
            if (controller.enabledParam.get())
                updater = new InterleavedUpdater();
            else
                updater = new DuplicateUpdater();
        } else updater = new NoopUpdater();
    }

    /**
     * When the channel is disabled, this skips the bytes of the last two levels instead of
     * decoding them. The fixed position set in readAll realigns the stream afterwards.
     */
    public final void writeChannelSettings(ProcessorModule channel) {
        // Each record is 36 bytes whether or not the channel is active, the same size as
        // readChannelExtra.
        ChannelSend send = channel.inputBus;
        ByteStream stream = this.buffer;
        sendLevel(send, stream.readShort());
        stream.skipRead(10);
        sendLevel(channel.outputBus, stream.readShort());
        int dcsttVal = stream.readShort();
        int dcmdVal = stream.readShort();
        EqualizerBase dynInput = channel.dynamics;
        if (dynInput != null) {
            sendLevel(dynInput.settings, dcsttVal);
            sendLevel(dynInput.state, dcmdVal);
        }

        if (!channel.channelState.active) {
            // 18 = 2+10+2+4, exactly the bytes the active branch below reads.
            stream.skipRead(18);
            return;
        }
        sendLevel(channel.sendBus, stream.readShort());
        stream.skipRead(10);
        sendLevel(channel.returnBus, stream.readShort());
        stream.skipRead(4);
    }

    @Override
    public final void onValueChanged(Object target, Object value){
        // The target is unboxed as a Boolean: true selects the interleaved layout and false the
        // duplicate one; a null target throws on unboxing.
        boolean b = (Boolean) target;
        if(b) updater = new InterleavedUpdater();
        else updater = new DuplicateUpdater();
    }

    @Override
    public final void getMeterSpecs() {
        // Subscribes only when a controller exists, and stop mirrors this, so start and stop
        // must stay paired.
        if (controller == null) return;
        controller.enabledParam.addListener(this);
    }

    @Override
    public final void stop() {
        if (controller == null) return;
        controller.enabledParam.removeListener(this);
    }

    @Override
    public void readAll() {
        MixerBase host = this.source;
        ProcessorModule channel;
        MixerModel settings = this.settings;
        Bus groupInfo = settings.groupBus;
        for (int i = 0, l = groupInfo.count; i < l; ++i) {
            channel = host.channels[groupInfo.offset + i];
            // A disabled group or mix channel consumes no bytes, so the next record is read from
            // where the previous enabled one ended; matrix channels have no such check.
            if (!channel.enabled) continue;
            readChannelExtra(channel);
        }

        groupInfo = settings.mixBus;
        for (int i = 0, l = groupInfo.count; i < l; ++i) {
            channel = host.channels[groupInfo.offset + i];
            if (!channel.enabled) continue;
            readChannelExtra(channel);
        }

        channel = host.channels[settings.mainBus.offset];
        readChannelExtra(channel);
        groupInfo = settings.matrixBus;
        for (int i = 0, l = groupInfo.count; i < l; ++i)
            writeChannelSettings(host.channels[groupInfo.offset + i]);

        ByteStream stream = this.buffer;
        // The meter section starts at absolute offset 672, whatever the preceding records
        // consumed.
        stream.readPos = 672;

        // controller is passed as the slider; with NoopUpdater it may be null, because that
        // updater only skips bytes.
        updater.apply(controller, stream);

        // 936 = 672 + 264, so 136 bytes after the updater's 128 are passed over.
        stream.readPos = 936;
        // Without an effect rack the FX section is not read at all.
        if (host.effects != null) {
            Bus returnInfo = settings.fxReturnBus;
            Bus sendInfo = settings.fxSendBus;
            for (int i = 0, n = returnInfo.count; i < n; ++i) {
                EffectRack fx = host.effects;
                EffectModule layout = fx.modules[i];
                sendLevel(layout.params[0], stream.readShort());
                sendLevel(layout.params[1], stream.readShort());

                int fxLevelL = stream.readShort();

                if (i < sendInfo.count) {
                    ProcessorModule input = host.channels[sendInfo.offset + i];
                    sendLevel(input.outputBus, fxLevelL);
                }

                channel = host.channels[returnInfo.offset + i];
                sendLevel(channel.inputBus, stream.readShort());
                sendLevel(channel.sendBus, stream.readShort());
                stream.skipRead(4);
                // Each return ends with 11 effect parameters stored at params[i*11] through
                // params[i*11+10], e.g. return 2 fills 22 to 32; each record is 2*5+4+22 = 36
                // bytes.
                for (int j = 0; j < 11; ++j)
                    sendLevel(host.effects.params[i * 11 + j], stream.readShort());
            }
        }
    }

    /**
     * Decodes the meter section into dest's values; each implementation consumes exactly 128
     * bytes.
     */
    public interface Updater{
        void apply(RoutedSlider dest, ByteStream stream);
    }
    
    /**
     * Fills even slots 0 to 60 from the first 31 shorts, skips 4 bytes, then fills odd slots 1 to
     * 61 from the next 31, so levels needs 62 entries.
     */
    public static final class InterleavedUpdater implements Updater {

        @Override
        public final void apply(RoutedSlider dest, ByteStream stream){
            float[] levels = (float[]) dest.valuesState.value;
            for (int i = 0; i < 31; ++i)
                levels[2 * i] = ValueCodec.decodeFloat256(stream.readShort());

            stream.skipRead(4);
            for (int i = 0; i < 31; ++i)
                levels[2 * i + 1] = ValueCodec.decodeFloat256(stream.readShort());
            dest.valuesState.notifyChanged(null);
        }
    }

    /**
     * Writes each of 31 decoded shorts into two adjacent slots, e.g. the fifth (i = 8) fills
     * levels[8] and levels[9]; the 66 skipped bytes bring the total to 128.
     */
    public static final class DuplicateUpdater implements Updater {

        @Override
        public final void apply(RoutedSlider dest, ByteStream stream){
            float[] levels = (float[]) dest.valuesState.value;
            for (int i = 0; i < 62; i += 2) {
                float level = ValueCodec.decodeFloat256(stream.readShort());
                levels[i] = levels[i + 1] = level;
            }

            stream.skipRead(66);
            dest.valuesState.notifyChanged(null);
        }
    }

    /**
     * Skips the section without writing levels or notifying listeners.
     */
    public static final class NoopUpdater implements Updater {

        @Override
        public final void apply(RoutedSlider dest, ByteStream stream){
            stream.skipRead(128);
        }
    }
}
