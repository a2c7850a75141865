package blob.meter;

import blob.address.AddressFormat;
import blob.automix.Automix;
import blob.automix.AutomixChannel;
import blob.mixer27.Channel;
import blob.consolestate.ConsoleState;
import blob.dynamics.Dynamics;
import blob.extensions.Extension;
import blob.meter4.FxRack;
import blob.meter4.FxSlot;
import blob.layout.ChannelLayout;
import blob.levels.LevelMeter;
import blob.levels.Meter;
import blob.message.Message;
import blob.meter.MeterSource;
import blob.meterrequest.MeterRequester;
import blob.meters2.MeterHandler;
import blob.mixerextension.MixerExtension;
import blob.mixerfx.MixerFxRack;
import blob.mixerfx.MixerFxSlot;
import blob.node.Node;
import blob.node.NodeKey;
import blob.range.ChannelRange;
import blob.mixsession.MixerBase;
import blob.session.SessionKeys;
import blob.spectrum.SpectrumAnalyzer;
import blob.subscription.SubscriptionCounter;
import blob.transport.Transport;

import java.util.ArrayList;
import java.util.List;

/**
 * Dispatches meter packets by stream id. Each id sent to request or cancel matches the case in
 * onMeterData.
 */
public final class MeterController extends MeterSource implements MeterHandler {
    public final ConsoleState console;
    public final ChannelLayout data;
    public MixerExtension ctx;
    public MeterRequester meterSender;
    /**
     * -1 means no channel is selected, and stream 0 packets are then dropped.
     */
    public int selectedIndex = -1;
    public List<AutomixChannel> automixChannels = new ArrayList<>();

    public MeterController(ConsoleState console) {
        this.console = console;
        this.data = console.layout;
        // Only the first extension is used. ctx stays null without one, and stream 9 packets are
        // then ignored.
        Extension[] contexts = console.extensions;
        if (contexts.length > 0)
        {
            this.ctx = (MixerExtension) contexts[0];
        }

        Node document = console.root;
        NodeKey<Automix> key = SessionKeys.AUTOMIX;
        Node rawValue = document.findChild("automix");
        Automix automix = (Automix) (rawValue == null ? null : rawValue);
        // Without an automix node the list stays empty, which makes startMeters(6) a no-op. Only
        // the first group's channels are metered.
        if (automix != null)
        {
            this.automixChannels = automix.getGroups()[0].getChannels();
        }
    }

    @Override
    public final void stopFxMeters() {
        // Counter 0 guards the fx stream 3. The stream is cancelled only when release returns
        // true.
        if (!((SubscriptionCounter) this.lock).release(0)) {
            return;
        }

        this.meterSender.cancel(3);
    }

    @Override
    public final void onMeterData(Message args) {
        String keyPath = args.address;
        byte[] data = (byte[]) args.payload;
        ChannelLayout layout = this.data;
        MixerBase state = this.console;
        // For an address like "/meters/3", index 8 is the stream digit 3.
        char kind = keyPath.charAt(8);
        switch (kind) {
            // Entry k of a payload is read from byte 2k+5. Here six fixed entries (bytes 5 to 15)
            // are read whether or not each meter exists.
            case '0': {
                int selectedIndex = this.selectedIndex;
                if (selectedIndex == -1) return;
                Channel channel = state.channels[selectedIndex];
                channel.inputMeter.update(data[5]);
                LevelMeter meter = channel.inputMeterRight;
                if (meter != null)
                    meter.update(data[7]);
                Dynamics dynamics = channel.gate;
                if (dynamics != null)
                    dynamics.gainReductionMeter.update(data[9]);
                dynamics = channel.compressor;
                if (dynamics != null)
                    dynamics.gainReductionMeter.update(data[11]);
                channel.outputMeter.update(data[13]);
                meter = channel.outputMeterRight;
                if (meter != null)
                    meter.update(data[15]);
                return;
            }
            case '1': {
                ChannelRange meterProviderEx = layout.inputRange;
                int end = meterProviderEx.start + meterProviderEx.count;
                int slot = 0;

                // Starts at 0, not range start, and walks every channel below the end. The
                // selected channel, whose values come from stream 0, still takes its slots.
                for (int ch = 0; ch < end; ++ch)
                {
                    Channel channel = state.channels[ch];
                    if (ch == this.selectedIndex)
                    {
                        // skip the slots of the selected channel
                        if (channel.stereoLink.enabled)
                            slot += 2;
                        else
                            slot++;
                    } else {
                        // A stereo-linked channel takes two slots and needs inputMeterRight to be
                        // set.
                        channel.inputMeter.update(data[slot * 2 + 5]);
                        if (channel.stereoLink.enabled)
                        {
                            slot++;
                            channel.inputMeterRight.update(data[slot * 2 + 5]);
                        }
                        slot++;
                    }
                }

                // Main left and right follow the last channel slot. For example, with channels 0,
                // 1 (stereo) and 2, main uses slots 4 and 5, at bytes 13 and 15.
                Channel main = state.channels[layout.mainRange.start];
                main.outputMeter.update(data[slot * 2 + 5]);
                main.outputMeterRight.update(data[(slot + 1) * 2 + 5]);
                this.notifyMetersUpdated();
                return;
            }
            case '3': {
                FxRack fxRack = (MixerFxRack) state.effects;
                if (fxRack == null)
                    return;

                // Each fx slot block is 3 + 20 + 5 = 28 bytes, so slot 1 starts at byte 33.
                int pos = 5;
                for (int i6 = 0; i6 < 4; ++i6) {
                    FxSlot fxSlot = ((MixerFxSlot[]) fxRack.slots)[i6];
                    fxSlot.inputMeters[0].update(data[pos]);
                    fxSlot.inputMeters[1].update(data[pos + 2]);
                    pos += 3;
                    Meter[] parameterMeters = fxRack.parameterMeters;
                    // The fx slots hold parameters 0 to 39, ten each.
                    for (int p = i6 * 10; p < i6 * 10 + 10; ++p) {
                        // 16-bit little-endian value
                        parameterMeters[p].update(data[pos + 1] << 8 | data[pos] & 0xff);
                        pos += 2;
                    }
                    fxSlot.outputMeters[0].update(data[pos + 1]);
                    fxSlot.outputMeters[1].update(data[pos + 3]);
                    pos += 5;
                }
                return;
            }
            case '4': {
                SpectrumAnalyzer analyzer = state.spectrum;
                if (analyzer == null)
                    return;

                float[] floatBuf = (float[]) analyzer.data.values;

                // 100 bins. Each signed byte is stored as a float, and listeners are notified once
                // after the whole buffer is filled.
                for (int fp = 0; fp < 100; ++fp) {
                    floatBuf[fp] = data[fp * 2 + 5];
                }

                state.spectrum.data.notifyChanged(null);
                return;
            }
            // Entries 0 to 15 are gates and 16 to 31 compressors of channels 0 to 15, then bus
            // compressors, then main. Missing dynamics still use their entry.
            case '6': {
                for (int fp = 0; fp < 16; ++fp) {
                    Dynamics gate = state.channels[fp].gate;
                    if (gate != null) {
                        gate.gainReductionMeter.update(data[fp * 2 + 5]);
                    }
                }

                int i3 = 16;

                for (int wp = 0; wp < 16; ++wp) {
                    Dynamics compressor = state.channels[wp].compressor;
                    if (compressor != null) {
                        compressor.gainReductionMeter.update(data[(i3 * 2) + 5]);
                    }
                    ++i3;
                }

                ChannelRange selectedRangeX = layout.busRange;

                for (int i5 = 0; i5 < selectedRangeX.count; ++i5) {
                    Channel bus = state.channels[selectedRangeX.start + i5];
                    Dynamics busCompressor = bus.compressor;
                    if (busCompressor != null) {
                        busCompressor.gainReductionMeter.update(data[i3 * 2 + 5]);
                    }
                    ++i3;
                }

                // For example, with 8 buses the main entry is 40, at byte 85.
                Dynamics mainCompressor = state.channels[layout.mainRange.start].compressor;
                if (mainCompressor != null) {
                    mainCompressor.gainReductionMeter.update(data[i3 * 2 + 5]);
                }
                return;
            }
            case '7': {
                // Entries follow the list order of the automix channels.
                for (int i2 = 0; i2 < this.automixChannels.size(); ++i2) {
                    AutomixChannel channel = this.automixChannels.get(i2);
                    channel.getGainMeter().update(data[i2 * 2 + 5]);
                }
                return;
            }
            case '8': {
                ChannelRange should = layout.returnRange;
                int ix = 0;

                for (int countDown = 0; countDown < should.count; ++countDown) {
                    Channel channel = state.channels[should.start + countDown];
                    channel.inputMeter.update(data[ix * 2 + 5]);
                    ++ix;
                }
                return;
            }
            case '9': {
                MixerExtension extension = this.ctx;
                if (extension == null)
                    return;

                LevelMeter[] meters = extension.getMeters();
                meters[0].update(data[5]);
                meters[1].update(data[7]);
                // Channel 16 is read as a stereo pair.
                Channel channel = state.channels[16];
                channel.inputMeter.update(data[9]);
                channel.inputMeterRight.update(data[11]);
                return;
            }
            default:
                return;
        }
    }

    @Override
    public final void startFxMeters() {
        // Sends the request only when acquire returns true, matching stopFxMeters.
        if (!((SubscriptionCounter) this.lock).acquire(0)) {
            return;
        }

        MeterRequester should = this.meterSender;
        should.request(AddressFormat.of("/meters", "/meters/3"), 3);
    }

    @Override
    public final void selectChannel(int index) {
        // A negative index cancels stream 0. Otherwise the request is resent for the new index.
        if (index < 0) {
            this.meterSender.cancel(0);
            this.selectedIndex = -1;
        } else {
            this.selectedIndex = index;
            MeterRequester should = this.meterSender;
            should.request(AddressFormat.ofIndexed(index, "/meters", "/meters/0"), 0);
        }
    }

    @Override
    public final void startExtensionMeters() {
        MeterRequester should = this.meterSender;
        should.request(AddressFormat.of("/meters", "/meters/9"), 9);
    }

    @Override
    public final void setTransport(Transport sender) {
        // Must be called before any start, stop or select call, since those use meterSender.
        this.meterSender = new MeterRequester(sender);
    }

    @Override
    public final void stopMeters(int id, int... channels) {
        if (!((SubscriptionCounter) this.lock).release(id))
            return;

        // Id 1 cancels stream 6 too, even if reduced metering kept it from being requested. Ids
        // other than 1, 3 and 6 release the counter but cancel nothing.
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
    public final void startMeters(int id, int... channels) {
        // The counter is acquired even when the request below is then skipped.
        if (!((SubscriptionCounter) this.lock).acquire(id))
            return;

        MixerBase deviceModel = this.console;

        if (id == 1) {
            this.meterSender.request(AddressFormat.of("/meters", "/meters/1"), 1);
            this.meterSender.request(AddressFormat.of("/meters", "/meters/8"), 8);
            // Stream 6 is left out when reduced metering is set.
            if (!deviceModel.flags.reducedMetering) {
                this.meterSender.request(AddressFormat.of("/meters", "/meters/6"), 6);
            }
        } else if (id != 3) {
            if (id != 6) {
                return;
            }

            if (this.automixChannels.isEmpty()) {
                return;
            }

            this.meterSender.request(AddressFormat.of("/meters", "/meters/7"), 7);
        } else if (deviceModel.spectrum != null) {
            this.meterSender.request(AddressFormat.of("/meters", "/meters/4"), 4);
        }
    }
}
