/*
 * Decodes typed packets from the console into values held by an AbstractMixerStore's channel
 * modules, RTA slider and effect rack. onPacket picks a layout by packet type, wraps the payload
 * in one ByteStream and passes that stream through a fixed sequence of apply methods. Each apply
 * method reads shorts for channels bus.offset through bus.offset + count - 1 and writes them into
 * one or two fields of each channel, so each call starts where the previous one stopped. Raw
 * values are converted either through fixedToFloat or by a plain division by 256. The frame,
 * selection and group callbacks do nothing.
 */
package blob.gld;

import blob.slider.routing.RoutedSlider;
import blob.send.ChannelSend;
import blob.mixer20.Bus;
import blob.module.ProcessorModule;
import blob.effects.quad.EffectBase;
import blob.shared.MessageBlock;
import blob.equalizer7.EqualizerBase;
import blob.store2.AbstractMixerStore;
import blob.bandeditor.ListenableModel;
import blob.packet4.Packet;
import blob.binding.EffectModule;
import blob.binding.EffectRack;
import blob.pincode.ByteStream;
import blob.pref.ValueHolder;

public class TileRenderer
extends ListenableModel
implements ConsoleListeners {
    /**
     * The store supplies the channel modules. grid is the store's effects rack captured once at
     * construction, and 4105 packets are dropped when it is null.
     */
    public final AbstractMixerStore store;
    public final EffectRack<?> grid;

    public TileRenderer(AbstractMixerStore abstractMixerStore) {
        this.store = abstractMixerStore;
        this.grid = abstractMixerStore.effects;
    }

    // Converts an 8.8 fixed-point value and adds an offset of 18
    public static float fixedToFloat(int raw) {
        // Example: raw 512 gives 512 / 256 + 18 = 20.0, and raw -4608 gives -18 + 18 = 0.0.
        int scale = 256;
        float value = raw;
        float divisor = scale;
        value = value / divisor + 18.0f;
        return value;
    }

    public final void applyPositionOffsets(ByteStream byteStream, Bus bus) {
        // Reads two shorts per channel, so a bus with count 4 uses 8 shorts: the first of each
        // pair goes to inputBus and the second to sendBus.
        for (int channel = bus.offset; channel < bus.offset + bus.count; channel++) {
            ProcessorModule processorModule = this.store.channels[channel];
            processorModule.inputBus.setValue(TileRenderer.fixedToFloat(byteStream.readShort()));
            processorModule.sendBus.setValue(TileRenderer.fixedToFloat(byteStream.readShort()));
        }
    }

    public final void applyCurveData(Packet packet) {
        // This builds its own stream from the packet, so it does not depend on any other apply
        // call. A missing rta slider drops the whole packet, including the effect parameters read
        // after the curve.
        ByteStream byteStream = new ByteStream(packet.payload);
        AbstractMixerStore mixerStore = this.store;
        RoutedSlider routedSlider = mixerStore.rta;
        if (routedSlider == null) return;
        ValueHolder valueHolder = routedSlider.valuesState;
        // The holder's array is overwritten in place and must hold at least 31 floats; set is then
        // called with that same array.
        float[] values = (float[]) valueHolder.value;
        int n = 0;
        for (int band = 0; band < 31; band++) {
            values[band] = TileRenderer.fixedToFloat(byteStream.readShort());
        }
        // These 62 bytes are 31 shorts skipped between the curve values and the effect parameters.
        byteStream.skipRead(62);
        valueHolder.set(values, null);
        ChannelSend[] automationSourceArray = mixerStore.effects.params;
        // Reads one short per effect parameter, as many as mixerStore.effects.params holds, in
        // array order.
        for (; n < automationSourceArray.length; n++) {
            automationSourceArray[n].setValue(TileRenderer.fixedToFloat(byteStream.readShort()));
        }
    }

    public final void applyLeftLevels(ByteStream byteStream, Bus bus) {
        // Reads one short per channel into inputBus; unlike applyPositionOffsets, nothing goes to
        // sendBus.
        for (int channel = bus.offset; channel < bus.offset + bus.count; channel++) {
            this.store.channels[channel].inputBus.setValue(TileRenderer.fixedToFloat(byteStream.readShort()));
        }
    }

    public final void applyMaxTopLevels(ByteStream byteStream, Bus bus) {
        for (int channel = bus.offset; channel < bus.offset + bus.count; channel++) {
            // Reads two shorts per channel, converts both and keeps the larger. Raw 256 and 512
            // give 19.0 and 20.0, so 20.0 is stored.
            this.store.channels[channel].dynamics.settings.setValue(Math.max(TileRenderer.fixedToFloat(byteStream.readShort()), TileRenderer.fixedToFloat(byteStream.readShort())));
        }
    }

    public final void applyGainLevels(ByteStream byteStream, Bus bus) {
        for (int channel = bus.offset; channel < bus.offset + bus.count; channel++) {
            // There is no +18 offset here: raw -768 gives -3.0.
            this.store.channels[channel].dynamics.state.setValue(byteStream.readShort() / 256.0f);
        }
    }

    public final void applyMinGainLevels(ByteStream byteStream, Bus bus) {
        for (int channel = bus.offset; channel < bus.offset + bus.count; channel++) {
            // The smaller raw value is picked before scaling: raw -512 and -256 give -512 / 256 =
            // -2.0.
            this.store.channels[channel].dynamics.state.setValue(Math.min(byteStream.readShort(), byteStream.readShort()) / 256.0f);
        }
    }

    public final void applyTopLevels(ByteStream byteStream, Bus bus) {
        for (int channel = bus.offset; channel < bus.offset + bus.count; channel++) {
            this.store.channels[channel].dynamics.settings.setValue(TileRenderer.fixedToFloat(byteStream.readShort()));
        }
    }

    public final void applyLevelOffsets(ByteStream byteStream, Bus bus) {
        for (int channel = bus.offset; channel < bus.offset + bus.count; channel++) {
            // Reads one short per channel into outputBus; it is the single-value counterpart of
            // applyRangeOffsets.
            this.store.channels[channel].outputBus.setValue(TileRenderer.fixedToFloat(byteStream.readShort()));
        }
    }

    public final void applyRangeOffsets(ByteStream byteStream, Bus bus) {
        // Reads a pair per channel: the first value goes to outputBus and the second to returnBus.
        for (int channel = bus.offset; channel < bus.offset + bus.count; channel++) {
            ProcessorModule processorModule = this.store.channels[channel];
            processorModule.outputBus.setValue(TileRenderer.fixedToFloat(byteStream.readShort()));
            processorModule.returnBus.setValue(TileRenderer.fixedToFloat(byteStream.readShort()));
        }
    }

    @Override
    public final void onFrame(MessageBlock messageBlock) {
    }

    @Override
    public final void setSelection(int n, int ... nArray) {
    }

    @Override
    public final void setGroups(int n, int ... nArray) {
    }

    @Override
    public void onPacket(Packet packet) {
        // Each case reads a layout fixed by position, so the order of apply calls must match the
        // payload; a reordered or missing call shifts every later value. Types not listed are
        // ignored.
        int type = packet.type;
        int i = 0;
        AbstractMixerStore mixerStore = this.store;
        switch (type) {
            case 4098: {
                ByteStream byteStream = new ByteStream(packet.payload);
                this.applyLeftLevels(byteStream, ((EffectBase) mixerStore.model).input);
                this.applyPositionOffsets(byteStream, ((EffectBase) mixerStore.model).stereoInput);
                this.applyLevelOffsets(byteStream, ((EffectBase) mixerStore.model).input);
                this.applyRangeOffsets(byteStream, ((EffectBase) mixerStore.model).stereoInput);
                // This is the only packet type whose decoding ends with fireListeners.
                this.fireListeners();
                return;
            }
            case 4099: {
                ByteStream byteStream = new ByteStream(packet.payload);
                this.applyTopLevels(byteStream, ((EffectBase) mixerStore.model).input);
                this.applyMaxTopLevels(byteStream, ((EffectBase) mixerStore.model).stereoInput);
                return;
            }
            case 4100: {
                ByteStream byteStream = new ByteStream(packet.payload);
                Bus leftGroup = ((EffectBase) mixerStore.model).input;
                // Gate state for the first leftGroup.count entries of channels, counted from index
                // 0, one short each. Stereo channels then take the smaller of two shorts each.
                for (int channel = 0; channel < leftGroup.count; channel++) {
                    mixerStore.channels[channel].gate.state.setValue(byteStream.readShort() / 256.0f);
                }
                Bus rightGroup = ((EffectBase) mixerStore.model).stereoInput;
                for (int channel = 0; channel < rightGroup.count; channel++) {
                    float f = Math.min(byteStream.readShort(), byteStream.readShort()) / 256.0f;
                    mixerStore.channels[rightGroup.offset + channel].gate.state.setValue(f);
                }
                // Dynamics state follows: one short per input channel through applyGainLevels,
                // then the minimum of a pair for each stereo channel, using i, which starts at 0.
                this.applyGainLevels(byteStream, ((EffectBase) mixerStore.model).input);
                for (; i < rightGroup.count; i++) {
                    float f = Math.min(byteStream.readShort(), byteStream.readShort()) / 256.0f;
                    mixerStore.channels[rightGroup.offset + i].dynamics.state.setValue(f);
                }
                break;
            }
            case 4103: {
                ByteStream byteStream = new ByteStream(packet.payload);
                this.applyLeftLevels(byteStream, ((EffectBase) mixerStore.model).aux);
                this.applyPositionOffsets(byteStream, ((EffectBase) mixerStore.model).stereoAux);
                this.applyLeftLevels(byteStream, ((EffectBase) mixerStore.model).group);
                this.applyPositionOffsets(byteStream, ((EffectBase) mixerStore.model).stereoGroup);
                this.applyPositionOffsets(byteStream, ((EffectBase) mixerStore.model).main);
                Bus extraBus = ((EffectBase) mixerStore.model).mono;
                // When the mono bus has channels, one extra short follows its values in each of
                // the three sections below; it is read and thrown away to keep the positions
                // aligned.
                if (extraBus.count > 0) {
                    this.applyLeftLevels(byteStream, extraBus);
                    byteStream.readShort();
                }
                this.applyLeftLevels(byteStream, ((EffectBase) mixerStore.model).matrix);
                this.applyPositionOffsets(byteStream, ((EffectBase) mixerStore.model).stereoMatrix);
                // The second section repeats the same bus order for level and range offsets, and
                // the third section repeats it for top levels.
                this.applyLevelOffsets(byteStream, ((EffectBase) mixerStore.model).aux);
                this.applyRangeOffsets(byteStream, ((EffectBase) mixerStore.model).stereoAux);
                this.applyLevelOffsets(byteStream, ((EffectBase) mixerStore.model).group);
                this.applyRangeOffsets(byteStream, ((EffectBase) mixerStore.model).stereoGroup);
                this.applyRangeOffsets(byteStream, ((EffectBase) mixerStore.model).main);
                if (extraBus.count > 0) {
                    this.applyLevelOffsets(byteStream, extraBus);
                    byteStream.readShort();
                }
                this.applyLevelOffsets(byteStream, ((EffectBase) mixerStore.model).matrix);
                this.applyRangeOffsets(byteStream, ((EffectBase) mixerStore.model).stereoMatrix);
                this.applyTopLevels(byteStream, ((EffectBase) mixerStore.model).aux);
                this.applyMaxTopLevels(byteStream, ((EffectBase) mixerStore.model).stereoAux);
                this.applyTopLevels(byteStream, ((EffectBase) mixerStore.model).group);
                this.applyMaxTopLevels(byteStream, ((EffectBase) mixerStore.model).stereoGroup);
                this.applyMaxTopLevels(byteStream, ((EffectBase) mixerStore.model).main);
                if (extraBus.count > 0) {
                    this.applyTopLevels(byteStream, extraBus);
                    byteStream.readShort();
                }
                this.applyTopLevels(byteStream, ((EffectBase) mixerStore.model).matrix);
                this.applyMaxTopLevels(byteStream, ((EffectBase) mixerStore.model).stereoMatrix);
                return;
            }
            case 4104: {
                ByteStream byteStream = new ByteStream(packet.payload);
                this.applyGainLevels(byteStream, ((EffectBase) mixerStore.model).aux);
                this.applyMinGainLevels(byteStream, ((EffectBase) mixerStore.model).stereoAux);
                this.applyGainLevels(byteStream, ((EffectBase) mixerStore.model).group);
                this.applyMinGainLevels(byteStream, ((EffectBase) mixerStore.model).stereoGroup);
                this.applyMinGainLevels(byteStream, ((EffectBase) mixerStore.model).main);
                // Unlike in 4103, the mono gain values and the short after them are read even when
                // mono has no channels.
                this.applyGainLevels(byteStream, ((EffectBase) mixerStore.model).mono);
                byteStream.readShort();
                this.applyGainLevels(byteStream, ((EffectBase) mixerStore.model).matrix);
                this.applyMinGainLevels(byteStream, ((EffectBase) mixerStore.model).stereoMatrix);
                return;
            }
            case 4105: {
                EffectRack<?> rack = this.grid;
                // Without a rack the packet is skipped before a stream is created.
                if (rack == null) {
                    break;
                }
                ByteStream byteStream = new ByteStream(packet.payload);
                // Eight modules: each reads params 0 and 1 and skips one short. After each odd
                // module come the pair's defaults, the previous module's two and then this
                // module's two, followed by 20 skipped bytes. One pair therefore uses 6 + 6 + 8 +
                // 20 = 40 bytes, and the packet 160.
                for (int n = 0; n < 8; n++) {
                    EffectModule module = rack.modules[n];
                    module.params[0].setValue(TileRenderer.fixedToFloat(byteStream.readShort()));
                    module.params[1].setValue(TileRenderer.fixedToFloat(byteStream.readShort()));
                    byteStream.readShort();
                    if (n % 2 != 0) {
                        EffectModule previous = rack.modules[n - 1];
                        previous.defaults[0].setValue(TileRenderer.fixedToFloat(byteStream.readShort()));
                        previous.defaults[1].setValue(TileRenderer.fixedToFloat(byteStream.readShort()));
                        module.defaults[0].setValue(TileRenderer.fixedToFloat(byteStream.readShort()));
                        module.defaults[1].setValue(TileRenderer.fixedToFloat(byteStream.readShort()));
                        byteStream.skipRead(20);
                    }
                }
                break;
            }
            case 4106: {
                // Handed to applyCurveData, which builds its own stream from the payload.
                this.applyCurveData(packet);
                return;
            }
            default:
                break;
        }
    }
}
