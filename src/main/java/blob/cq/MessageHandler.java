/*
 * Handles typed console packets by payload type, updating the session's settings, per-channel
 * slider state and status controller, and returns true once a type is recognised. Name records
 * update the "bl" settings' names and its list of entries, meter records are packed into one
 * status integer, and unmatched payloads go first to the dispatcher built in setHost, then to the
 * base connection. Only the dispatcher's result and the base class's result can yield anything but
 * true.
 */
package blob.cq;

import blob.codec3.ChannelRecord;
import blob.codec3.DataBlobRecord;
import blob.codec3.DeviceName;
import blob.codec3.ExtendedDeviceName;
import blob.codec3.MeterRecord;
import blob.console3.ConnectionHandler;
import blob.console3.ConsoleConnection;
import blob.console3.ConsoleSyncStore;
import blob.routing21.Dispatcher;
import blob.dsp.control.MediaStatusMonitor;
import blob.dynamics2.ParamKeys;
import blob.mixer10.MixerConsole;
import blob.mixersettings.MixerSettings;
import blob.mixsession.MixerBase;
import blob.model.DataModelNode;
import blob.model.TypedKey;
import blob.module.ProcessorModule;
import blob.observable.ObservableList;
import blob.phone.PhoneMenu;
import blob.relay.RelayClient;
import blob.scene3.Record;
import blob.scene3.TypedPacket;
import blob.slider2.SliderView;

import java.util.List;

public final class MessageHandler extends ConsoleConnection<ConsoleSyncStore, MixerConsole> {
    /**
     * Set only in setHost; dispatchMessage uses it for any record not matched by the type checks,
     * so setHost must run before such records arrive.
     */
    public Dispatcher filter;

    @Override
    public final void setHost(MixerBase<?> session) {
        super.setHost(session);
        // Rebuilt on each setHost, so dispatchEvent works against the session just set.
        this.filter = new Dispatcher(session);
    }

    @Override
    public final boolean dispatchMessage(TypedPacket<?> tpkt) {
        Record rec = tpkt.payload;
        if (rec instanceof ExtendedDeviceName) {
            DataModelNode m = this.source.document;
            TypedKey<MixerSettings> key = MixerSettings.BL_KEY;
            MixerSettings settings = (MixerSettings) m.findChildContainer("bl");
            // Without "bl" settings the record is still reported as handled, and nothing changes.
            if (settings != null) {
                ExtendedDeviceName self = (ExtendedDeviceName) tpkt.payload;
                ObservableList data = settings.valueCache;
                settings.getTyped(ParamKeys.ON).set(self.flagTwo, null);
                settings.getTyped(MixerSettings.DISC_KEY).set(self.flagThree, null);
                // A clear flagOne empties the bus name instead of keeping the old one.
                if (self.flagOne) {
                    settings.busName.transfer(self.name, null, settings.busName);
                } else {
                    settings.busName.transfer("", null, settings.busName);
                }
                // An index at or past the list end appends one entry, whose index is the current
                // size, not value; with 3 entries and value 7 the new entry gets index 3.
                if (self.value >= data.size()) {
                    MixerSettings.SettingsState language = new MixerSettings.SettingsState();
                    language.label = self.name;
                    language.index = data.size();
                    data.add(language);
                } else {
                    MixerSettings.SettingsState language2 = (MixerSettings.SettingsState) data.get(self.value);
                    language2.label = self.name;
                    // Sets the same entry back at its index, which can let list observers see the
                    // label change.
                    data.set(self.value, language2);
                }
            }
            return true;
        } else if (rec instanceof DeviceName) {
            DataModelNode m2 = this.source.document;
            TypedKey<MixerSettings> key2 = MixerSettings.BL_KEY;
            DataModelNode ss2 = m2.findChildContainer("bl");
            MixerSettings settings2 = (MixerSettings) ss2;
            if (settings2 != null) {
                DeviceName mix = (DeviceName) tpkt.payload;
                ObservableList data2 = settings2.valueCache;
                // A non-zero timestamp changes only the scene name, like "Main (Code 12)", and
                // leaves the bus name and entries alone.
                if (mix.timestamp != 0) {
                    settings2.sceneName.transfer(mix.name + " (Code " + mix.timestamp + ")", null, settings2.sceneName);
                } else {
                    settings2.busName.transfer(mix.name, null, settings2.busName);
                    int i = 0;
                    int length = data2.size();
                    // Scans for the first entry whose label equals the name and enables it; if
                    // none matches, a new enabled entry is added with index equal to the list
                    // size.
                    while (true) {
                        if (i < length) {
                            MixerSettings.SettingsState entry = (MixerSettings.SettingsState) data2.get(i);
                            if (entry.label.equals(mix.name)) {
                                entry.enabled = true;
                                break;
                            }
                            i++;
                        } else {
                            MixerSettings.SettingsState added = new MixerSettings.SettingsState();
                            added.label = mix.name;
                            added.index = data2.size();
                            added.enabled = true;
                            data2.add(added);
                            break;
                        }
                    }
                }
            }
            return true;
        } else if (rec instanceof DataBlobRecord) {
            DataBlobRecord p = (DataBlobRecord) rec;
            MixerBase console = this.source;
            List channels = MixerBase.channelsInRange(((PhoneMenu) console.model).mixBus, console.channels);
            // Channel i takes payload[i]; the first channel without a "fba" slider ends handling,
            // so later channels and the main bus keep their old counts.
            for (int i2 = 0; i2 < channels.size(); i2++) {
                SliderView handler = (SliderView) ((ProcessorModule) channels.get(i2)).document.findChildContainer("fba");
                if (handler == null) {
                    return true;
                }
                handler.stepCounter.set((int) p.payload[i2], null);
            }
            MixerBase console2 = this.source;
            SliderView bus = (SliderView) console2.channels[((PhoneMenu) console2.model).mainBus.offset].document.findChildContainer("fba");
            if (bus == null) {
                return true;
            }
            // The main bus always reads payload[8], however many mix-bus channels came before it.
            bus.stepCounter.set((int) p.payload[8], null);
            return true;
        } else if (rec instanceof ChannelRecord) {
            ChannelRecord state = (ChannelRecord) rec;
            // An unknown channel number or a channel without a slider is still reported as
            // handled.
            ProcessorModule channel = this.source.findChannelByNumber(state.firstByte);
            if (channel != null) {
                SliderView slider = (SliderView) channel.document.findChildContainer("fba");
                if (slider != null) {
                    slider.applyState(state);
                    return true;
                }
                return true;
            }
            return true;
        } else if (rec instanceof MeterRecord) {
            MediaStatusMonitor controller = this.source.controller;
            if (controller == null) {
                return true;
            }
            MeterRecord meter = (MeterRecord) rec;
            // Each level keeps only its low 8 bits. gain 1 with pad 2 gives 258, and gain
            // 257 yields the same high byte as 1.
            int gain = meter.gain;
            int pad = meter.pad;
            // high byte from gain, low byte from pad
            controller.updateStatus(Integer.valueOf(((gain & 255) << 8) | (pad & 255)), null);
            return true;
        } else if (this.filter.dispatchEvent(rec)) {
            return true;
        } else {
            return super.dispatchMessage(tpkt);
        }
    }

    public MessageHandler(ConsoleSyncStore store, ConnectionHandler handler, RelayClient client) {
        super(store, handler, client);
    }
}
