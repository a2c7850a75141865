/*
 * Store logic for a console whose bus layout is described by an AhnetBoxConfig. readConfig takes
 * the layout from the saved session settings when the engine is a DefaultConnection, and otherwise
 * from the console handler, in which case it also saves a copy into the settings. buildBoxConfig
 * goes the other way and snapshots the model's current bus counts. toChannelIndex turns mix
 * numbers into channel indexes, applyMeters attaches effect-rack send objects to the FX send and
 * return channels, and applyStereoModes links or unlinks adjacent input pairs. All of them work on
 * the inherited model, channels and effects fields.
 */
package blob.store2;

import blob.mixer20.BaseChannel;
import blob.mixer20.Bus;
import blob.net.Binding;
import blob.crash2.CrashHandler;
import blob.devson.Populator;
import blob.devson.DevsonException;
import blob.devson.DevsonObject;
import blob.devson.DevsonSerializer;
import blob.binding.EffectRack;
import blob.binding.EffectModule;
import blob.connection3.AbstractConnection;
import blob.connection3.DefaultConnection;
import blob.exception.MixerConfigurationException;
import blob.converters.ConverterSet;
import blob.send.ChannelSend;
import blob.mixsession.MixerBase;
import blob.effects.quad.EffectBase;
import blob.module.ProcessorModule;
import blob.mixer9.BindingFactory;
import blob.pref.PrefFactory;

import java.io.IOException;
import java.util.List;

import org.dranevik.mixingstation.core.data.console.impl.allenheath.gld.network.ahnet.AhnetBoxConfig;
import org.dranevik.mixingstation.core.settings.model.MixerSessionSettings;
import lombok.SneakyThrows;

public abstract class AbstractMixerStore<T extends EffectBase> extends MixerBase<T> {
    public AbstractMixerStore(Binding context) {
        super(context);
    }

    @Override
    public PrefFactory createDataSource() {
        BindingFactory prefStore = new ConverterSet(this.registry);
        prefStore.leftNode = new ConverterSet.ByteArrayFloatConverter();
        return prefStore;
    }

    public final AhnetBoxConfig readConfig(MixerSessionSettings mixerSessionSettings) {
        AhnetBoxConfig ahnetBoxConfig = new AhnetBoxConfig();
        DevsonObject devsonObject;
        AbstractConnection t = this.engine;
        // getClass() only forces a NullPointerException when no engine is set.
        t.getClass();
        if (t instanceof DefaultConnection) {
            // For a DefaultConnection the layout can only come from the stored mixConfig object; a
            // missing object yields null.
            devsonObject = mixerSessionSettings.extraSettings.getObject("mixConfig");
            if (devsonObject == null) {
                return null;
            }
        } else {
            // Any other engine is cast to ConsoleMessageHandler, which throws a ClassCastException
            // for an unrelated connection type.
            devsonObject = ((blob.gld.ConsoleMessageHandler) this.engine).createInitialState();
        }
        // An empty object counts as no config and yields null, so MixerStore.onLoad leaves the
        // model's counts unchanged.
        if (devsonObject.size() == 0) {
            return null;
        }
        try {
            if (false) {
                throw (DevsonException) null;
            }
            // A DevsonException from populate jumps to the handler below, so a partly filled
            // config is never returned.
            Populator.populate(devsonObject, ahnetBoxConfig, false);
            AbstractConnection engine = this.engine;
            engine.getClass();
            // Only a config that came from the console handler is written back; one read from the
            // settings is not saved again.
            if (!(engine instanceof DefaultConnection)) {
                try {
                    if (false) {
                        throw (DevsonException) null;
                    }
                    saveConfig(ahnetBoxConfig);
                } catch (IOException | DevsonException unused) {
                    // keeping a copy in the session settings is best effort
                }
            }
            return ahnetBoxConfig;
        } catch (DevsonException e) {
            AbstractConnection engine = this.engine;
            engine.getClass();
            // Parse failures are reported only for console-provided data. Stored data that fails
            // to parse simply yields null.
            if (!(engine instanceof DefaultConnection)) {
                CrashHandler.reportCaught(e);
            }
            return null;
        }
    }

    @SneakyThrows
    public final void saveConfig(AhnetBoxConfig ahnetBoxConfig) throws IOException {
        // The config is stored under mixConfig, the same key readConfig reads, and then the
        // settings are saved. Because of SneakyThrows, checked exceptions can propagate without
        // being declared.
        DevsonObject serialized = DevsonSerializer.serialize(ahnetBoxConfig, false);
        MixerSessionSettings settings = this.connection.mixerSettings;
        settings.extraSettings.putObject(serialized, "mixConfig");
        settings.save();
    }

    /**
     * Snapshots the current bus counts into a new config; this is the reverse of what
     * MixerStore.onLoad applies.
     */
    public final AhnetBoxConfig buildBoxConfig() {
        AhnetBoxConfig ahnetBoxConfig = new AhnetBoxConfig();
        EffectBase effectBase = (EffectBase) this.model;
        ahnetBoxConfig.monoFxSendCount = effectBase.fxSendBus.count;
        ahnetBoxConfig.stereoFxSendCount = effectBase.stFxSend.count;
        ahnetBoxConfig.monoGroupCount = effectBase.groupBus.count;
        ahnetBoxConfig.stereoGroupCount = effectBase.stGroup.count;
        ahnetBoxConfig.monoMixCount = effectBase.mixBus.count;
        ahnetBoxConfig.stereoMixCount = effectBase.stereoMix.count;
        ahnetBoxConfig.monoMatrixCount = effectBase.matrixBus.count;
        ahnetBoxConfig.stereoMatrixCount = effectBase.stMatrix.count;
        ahnetBoxConfig.paflCount = effectBase.master.count;
        ahnetBoxConfig.mainConfig = effectBase.busIndex;
        ahnetBoxConfig.lrCombined = effectBase.main.stereo;
        // There is one byte per input pair, so an odd last input gets no entry. Example: 5 inputs
        // give 2 bytes.
        byte[] stereoModes = new byte[effectBase.inputBus.count / 2];
        for (int i = 0; i < ((EffectBase) this.model).inputBus.count / 2; i++) {
            // Pairs are read from channels (0,1), (2,3) and so on, so inputs are assumed to start
            // at channel 0. Only the left channel's active flag is checked. Example: active
            // channels 0 and 4 give the bytes 1, 0, 1.
            if (this.channels[i * 2].channelState.active) {
                stereoModes[i] = 1;
            }
        }
        ahnetBoxConfig.inputStereoModes = stereoModes;
        return ahnetBoxConfig;
    }

    // Maps a mix number to the index of its channel; mono mixes come first,
    // the stereo mixes follow after one reserved slot.
    public int toChannelIndex(int i) {
        try {
            List<Bus> list = ((EffectBase) this.model).getBuses();
            int size = list.size();
            int firstMix = 0;
            // firstMix sums the counts of all bus blocks listed before the first block of type 4,
            // which gives the channel where the mixes begin.
            for (int index = 0; index < size; index++) {
                BaseChannel block = (BaseChannel) list.get(index);
                if (block.type == 4) {
                    break;
                }
                firstMix += block.count;
            }
            // Example: matrix count 3 gives u = 4, and take firstMix 40, 3 mono mixes and 2 stereo
            // mixes. Then i=2 gives 42, i=4 gives stereoIndex 0 and returns 43, and i=6 gives
            // stereoIndex 2, which throws StMix 3 of 2.
            int u = ((EffectBase) this.model).getMatrixCount() + 1;
            if (i < u - 1) {
                if (i < ((EffectBase) this.model).mixBus.count) {
                    return firstMix + i;
                }
                // The exception carries the one-based mix number and the count that is actually
                // available.
                throw new MixerConfigurationException("Mix", i + 1, ((EffectBase) this.model).mixBus.count);
            }
            int stereoIndex = i - u;
            EffectBase effectBase = (EffectBase) this.model;
            int firstStereoMix = firstMix + effectBase.mixBus.count;
            if (stereoIndex < effectBase.stereoMix.count) {
                return firstStereoMix + stereoIndex;
            }
            throw new MixerConfigurationException("StMix", stereoIndex + 1, ((EffectBase) this.model).stereoMix.count);
        } catch (Throwable th) {
            // Any Throwable is rethrown unchanged without being declared.
            throw sneakyThrow(th);
        }
    }

    /**
     * Each FX send channel, mono ones first, takes the next effect module's first send object as
     * its output bus, and the second as its return bus when it already has one. After that, FX
     * return channel n takes module n's defaults as its input and send buses.
     */
    public final void applyMeters() {
        EffectRack<? extends EffectModule> rack = this.effects;
        // Without an effect rack, nothing is attached.
        if (rack != null) {
            int unitCount = rack.modules.length;
            EffectBase effectBase = (EffectBase) this.model;
            BaseChannel[] sendGroups = {effectBase.fxSendBus, effectBase.stFxSend};
            int i = 0;
            for (int i2 = 0; i2 < 2; i2++) {
                BaseChannel block = sendGroups[i2];
                for (int i3 = 0; i3 < block.count; i3++) {
                    ProcessorModule module = this.channels[block.offset + i3];
                    int next = i + 1;
                    ChannelSend[] sendMeters = this.effects.modules[i].params;
                    module.outputBus = sendMeters[0];
                    if (module.returnBus != null) {
                        module.returnBus = sendMeters[1];
                    }
                    // Example: with 2 modules and 3 send channels, channel 0 uses module 0 and
                    // channel 1 uses module 1. The method then returns, so the third channel and
                    // the return loop are skipped.
                    if (next < unitCount) {
                        i = next;
                    } else {
                        return;
                    }
                }
            }
            BaseChannel fxReturns = ((EffectBase) this.model).fxReturnBus;
            int i5 = 0;
            int i6 = 0;
            while (i5 < fxReturns.count) {
                EffectModule unit = this.effects.modules[i6];
                ProcessorModule module2 = this.channels[fxReturns.offset + i5];
                ChannelSend[] returnMeters = unit.defaults;
                module2.inputBus = returnMeters[0];
                module2.sendBus = returnMeters[1];
                i5++;
                i6++;
            }
        }
    }

    public final void applyStereoModes(byte[] bArr) {
        // The loop is bounded by both the byte count and the number of input pairs. Example: 3
        // bytes with 48 inputs handle 3 pairs.
        int min = Math.min(bArr.length, ((EffectBase) this.model).inputBus.count / 2);
        for (int i = 0; i < min; i++) {
            ProcessorModule[] modules = this.channels;
            int leftIndex = i * 2;
            ProcessorModule left = modules[leftIndex];
            ProcessorModule right = modules[leftIndex + 1];
            // A nonzero byte links the pair. The left channel is marked active and takes the right
            // channel's input and output buses as its send and return, while a zero byte clears
            // them.
            boolean linked = bArr[i] != 0;
            left.channelState.active = linked;
            if (linked) {
                left.sendBus = right.inputBus;
                left.returnBus = right.outputBus;
            } else {
                left.sendBus = null;
                left.returnBus = null;
            }
            // The right channel receives the inverse of the link flag.
            right.setActive(this, !linked);
        }
        // The channel lists are rebuilt once, after every pair has been updated.
        buildChannelLists();
    }

    /**
     * The unchecked cast to E lets a checked Throwable escape without a throws clause. The method
     * never returns normally; the return type only lets callers write throw sneakyThrow(...).
     */
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
        throw (E) thrown;
    }
}
