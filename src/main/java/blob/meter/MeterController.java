/*
 * Turns meter replies into values on the mixer model, and starts or stops the meter requests that
 * produce those replies. Each request goes through meterSender under an id equal to the digit
 * after "/meters/" in its path, and handleMessage dispatches a reply on that same digit. Most
 * reply kinds read one byte from every second position, starting at index 5. A request is sent
 * only when acquire(id) on the inherited lock, cast to RequestFactory, returns true, and it is
 * cancelled only when release(id) does. setSender must run before any method that uses
 * meterSender.
 */
package blob.meter;

import blob.osc2.OscMessageBuilder;
import blob.mixer27.DeviceRack;
import blob.mixer27.Channel;
import blob.bandeditor.ListenableModel;
import blob.equalizer7.EqualizerBase;
import blob.transport2.TransportSource;
import blob.binding.EffectRack;
import blob.binding.EffectModule;
import blob.mixer6.MixerModel;
import blob.send.ChannelSend;
import blob.module.ProcessorModule;
import blob.value.TypedValue;
import blob.meterrequest.MeterRequester;
import blob.meters2.MeterHandler;
import blob.model.RootNode;
import blob.model.TypedKey;
import blob.mixer20.Bus;
import blob.mixsession.MixerBase;
import blob.mixsession.SettingKeys;
import blob.slider.routing.RoutedSlider;
import blob.requests.RequestFactory;
import blob.sendloop.SendQueue;

import java.util.ArrayList;
import java.util.List;

public final class MeterController extends ListenableModel implements MeterHandler {
    public final MixerBase<?> console;
    public final MixerModel data;
    /**
     * First entry of console.meters, or null when that array is empty; only reply kind 9 reads it,
     * and that kind returns at once while it is null.
     */
    public TransportSource ctx;
    /**
     * Null until setSender creates it.
     */
    public MeterRequester meterSender;
    /**
     * Index of the channel metered in detail, or -1 for none; setChannel writes it, and reply
     * kinds 0 and 1 read it.
     */
    public int selectedIndex = -1;
    /**
     * Members of the first group of the container stored under SettingKeys.monitorKey, or an empty
     * list when the document holds none; kind 7 replies fill them in order.
     */
    public List<Channel> automixChannels = new ArrayList<>();

    public MeterController(MixerBase<?> console) {
        this.console = console;
        this.data = console.model;
        TransportSource[] contexts = console.meters;
        if (contexts.length > 0)
        {
            this.ctx = contexts[0];
        }

        RootNode document = console.document;
        TypedKey<DeviceRack> key = SettingKeys.monitorKey;
        DeviceRack rawValue = document.getTypedContainer(key);
        DeviceRack automix = (rawValue == null ? null : rawValue);
        if (automix != null)
        {
            // Only the first group is used, so getGroups() must return at least one group here.
            this.automixChannels = automix.getGroups()[0].getMembers();
        }
    }

    @Override
    public final void clear() {
        // Lock id 0 is the one stop acquires, and request 3 is the one stop sends.
        if (!((RequestFactory) this.lock).release(0)) {
            return;
        }

        this.meterSender.cancel(3);
    }

    @Override
    public final void handleMessage(TypedValue args) {
        String keyPath = args.name;
        byte[] data = (byte[]) args.value;
        MixerModel layout = this.data;
        MixerBase<?> state = this.console;
        // "/meters/" is 8 characters long, so index 8 holds the kind digit: for "/meters/6" it is
        // '6'. The name must have at least 9 characters.
        char kind = keyPath.charAt(8);
        switch (kind) {
            // Reads bytes 5, 7, 9, 11, 13 and 15 for the selected strip; a null send, gate,
            // dynamics or return leaves its byte unread, so the positions stay fixed.
            case '0': {
                int selectedIndex = this.selectedIndex;
                if (selectedIndex == -1) return;
                ProcessorModule channel = state.channels[selectedIndex];
                channel.inputBus.set(data[5]);
                ChannelSend meter = channel.sendBus;
                if (meter != null)
                    meter.set(data[7]);
                EqualizerBase dynamics = channel.gate;
                if (dynamics != null)
                    dynamics.state.set(data[9]);
                dynamics = channel.dynamics;
                if (dynamics != null)
                    dynamics.state.set(data[11]);
                channel.outputBus.set(data[13]);
                meter = channel.returnBus;
                if (meter != null)
                    meter.set(data[15]);
                return;
            }
            case '1': {
                Bus meterProviderEx = layout.inputBus;
                int end = meterProviderEx.offset + meterProviderEx.count;
                int slot = 0;

                // A channel whose link is enabled takes two slots (inputBus, then sendBus), any
                // other channel takes one, and slot n is byte n*2+5. Example: three channels,
                // channel 1 selected and linked: channel 0 reads byte 5, slot jumps to 3, channel
                // 2 reads byte 11, and the main bus reads bytes 13 and 15.
                for (int ch = 0; ch < end; ++ch)
                {
                    ProcessorModule channel = state.channels[ch];
                    if (ch == this.selectedIndex)
                    {
                        // skip the slots of the selected channel
                        if (channel.link != null && channel.link.enabled.get())
                            slot += 2;
                        else
                            slot++;
                    } else {
                        channel.inputBus.set(data[slot * 2 + 5]);
                        if (channel.link != null && channel.link.enabled.get())
                        {
                            slot++;
                            channel.sendBus.set(data[slot * 2 + 5]);
                        }
                        slot++;
                    }
                }

                // The main bus takes the two slots after the last channel, for its output and its
                // return.
                ProcessorModule main = state.channels[layout.mainBus.offset];
                main.outputBus.set(data[slot * 2 + 5]);
                main.returnBus.set(data[(slot + 1) * 2 + 5]);
                // Only this reply kind notifies this model's listeners.
                this.fireListeners();
                return;
            }
            case '3': {
                EffectRack<?> fxRack = state.effects;
                if (fxRack == null)
                    return;

                // Four blocks of 28 bytes each, starting at byte 5. Within a block, params 0 and 1
                // sit at offsets 0 and 2, ten 16-bit values at offsets 3 to 22 go to fxRack.params
                // from slotIndex*10 onward, and defaults sit at offsets 24 and 26. Block 1
                // therefore starts at byte 33.
                int pos = 5;
                for (int slotIndex = 0; slotIndex < 4; ++slotIndex) {
                    EffectModule fxSlot = fxRack.modules[slotIndex];
                    fxSlot.params[0].set(data[pos]);
                    fxSlot.params[1].set(data[pos + 2]);
                    pos += 3;
                    ChannelSend[] parameterMeters = fxRack.params;
                    for (int p = slotIndex * 10; p < slotIndex * 10 + 10; ++p) {
                        // 16-bit little-endian value
                        parameterMeters[p].set(data[pos + 1] << 8 | data[pos] & 0xff);
                        pos += 2;
                    }
                    fxSlot.defaults[0].set(data[pos + 1]);
                    fxSlot.defaults[1].set(data[pos + 3]);
                    pos += 5;
                }
                return;
            }
            case '4': {
                RoutedSlider analyzer = state.rta;
                if (analyzer == null)
                    return;

                // Overwrites the analyzer's own array in place from bytes 5, 7, ..., 203, which is
                // why notifyChanged is called afterwards. The values are signed, from -128 to 127,
                // and the array must hold at least 100 entries.
                float[] floatBuf = (float[]) analyzer.valuesState.value;

                for (int fp = 0; fp < 100; ++fp) {
                    floatBuf[fp] = data[fp * 2 + 5];
                }

                state.rta.valuesState.notifyChanged(null);
                return;
            }
            case '6': {
                // Fixed entry layout: gates of channels 0-15 at entries 0-15, their dynamics at
                // 16-31, then one entry per mix bus, then the main bus. Entry n is byte n*2+5.
                // With 16 mix buses, the main compressor reads entry 48, which is byte 101.
                for (int i = 0; i < 16; ++i) {
                    EqualizerBase gate = state.channels[i].gate;
                    if (gate != null) {
                        gate.state.set(data[i * 2 + 5]);
                    }
                }

                int entry = 16;

                for (int i = 0; i < 16; ++i) {
                    EqualizerBase compressor = state.channels[i].dynamics;
                    if (compressor != null) {
                        compressor.state.set(data[(entry * 2) + 5]);
                    }
                    // Advances even when the module is null, so a missing module never shifts
                    // later entries.
                    ++entry;
                }

                Bus selectedRangeX = layout.mixBus;

                for (int i = 0; i < selectedRangeX.count; ++i) {
                    ProcessorModule bus = state.channels[selectedRangeX.offset + i];
                    EqualizerBase busCompressor = bus.dynamics;
                    if (busCompressor != null) {
                        busCompressor.state.set(data[entry * 2 + 5]);
                    }
                    ++entry;
                }

                EqualizerBase mainCompressor = state.channels[layout.mainBus.offset].dynamics;
                if (mainCompressor != null) {
                    mainCompressor.state.set(data[entry * 2 + 5]);
                }
                return;
            }
            case '7': {
                // Entry i, at byte i*2+5, drives the output of the i-th automix channel.
                for (int i = 0; i < this.automixChannels.size(); ++i) {
                    Channel channel = this.automixChannels.get(i);
                    channel.getOutput().set(data[i * 2 + 5]);
                }
                return;
            }
            case '8': {
                Bus should = layout.fxReturnBus;
                int ix = 0;

                // One entry per effect return bus, in bus order; ix always equals countDown.
                for (int countDown = 0; countDown < should.count; ++countDown) {
                    ProcessorModule channel = state.channels[should.offset + countDown];
                    channel.inputBus.set(data[ix * 2 + 5]);
                    ++ix;
                }
                return;
            }
            case '9': {
                TransportSource extension = this.ctx;
                if (extension == null)
                    return;

                // The first two ctx channels take bytes 5 and 7, and channel 16 takes bytes 9 and
                // 11; channel 16 must have a sendBus.
                ChannelSend[] meters = extension.getChannels();
                meters[0].set(data[5]);
                meters[1].set(data[7]);
                ProcessorModule channel = state.channels[16];
                channel.inputBus.set(data[9]);
                channel.sendBus.set(data[11]);
                return;
            }
            default:
                return;
        }
    }

    @Override
    public final void stop() {
        if (!((RequestFactory) this.lock).acquire(0)) {
            return;
        }

        MeterRequester should = this.meterSender;
        // clear releases this same lock id 0 and cancels request 3.
        should.request(OscMessageBuilder.encodeTwoStrings("/meters", "/meters/3"), 3);
    }

    @Override
    public final void setChannel(int index) {
        // A negative index cancels request 0 and clears the selection, so kind 0 replies are
        // ignored and kind 1 replies fill every channel.
        if (index < 0) {
            this.meterSender.cancel(0);
            this.selectedIndex = -1;
        } else {
            this.selectedIndex = index;
            MeterRequester should = this.meterSender;
            // The index is sent as the integer argument of the "/meters/0" request.
            should.request(OscMessageBuilder.encodeIntAndTwoStrings(index, "/meters", "/meters/0"), 0);
        }
    }

    @Override
    public final void getMeterSpecs() {
        MeterRequester should = this.meterSender;
        // No lock check here, so every call sends the request again.
        should.request(OscMessageBuilder.encodeTwoStrings("/meters", "/meters/9"), 9);
    }

    @Override
    public final void setSender(SendQueue sender) {
        this.meterSender = new MeterRequester(sender);
    }

    @Override
    public final void setGroups(int id, int... channels) {
        // Cancels what setSelection requested for the same id: 1 cancels 1, 8 and 6 (6 even when
        // reducedMetering kept it from being sent), 3 cancels 4, and 6 cancels 7.
        if (!((RequestFactory) this.lock).release(id))
            return;

        if (id == 1) {
            this.meterSender.cancel(1);
            this.meterSender.cancel(8);
            this.meterSender.cancel(6);
        } else if (id == 3) {
            this.meterSender.cancel(4);
        } else {
            if (id != 6)
                return;

            this.meterSender.cancel(7);
        }
    }

    @Override
    public final void setSelection(int id, int... channels) {
        if (!((RequestFactory) this.lock).acquire(id))
            return;

        MixerBase<?> deviceModel = this.console;

        // Id 1 requests kinds 1 and 8, and also 6 unless flags.reducedMetering is set.
        if (id == 1) {
            this.meterSender.request(OscMessageBuilder.encodeTwoStrings("/meters", "/meters/1"), 1);
            this.meterSender.request(OscMessageBuilder.encodeTwoStrings("/meters", "/meters/8"), 8);
            if (!deviceModel.flags.reducedMetering) {
                this.meterSender.request(OscMessageBuilder.encodeTwoStrings("/meters", "/meters/6"), 6);
            }
        } else if (id != 3) {
            if (id != 6) {
                return;
            }

            if (this.automixChannels.isEmpty()) {
                return;
            }

            this.meterSender.request(OscMessageBuilder.encodeTwoStrings("/meters", "/meters/7"), 7);
        } else if (deviceModel.rta != null) {
            this.meterSender.request(OscMessageBuilder.encodeTwoStrings("/meters", "/meters/4"), 4);
        }
    }
}
