/*
 * Carries out one of several deferred actions, picked by an integer type code given at
 * construction, in the same way as DispatchTask. One branch chains deferred results. Another
 * handles a newly reached mixer endpoint: it records a "connected" telemetry event, clears the
 * known devices, prepares the client models and opens a session, sending each firmware or model
 * failure to a different handler on the connection's mode. The remaining branches apply EQ labels,
 * notify MIDI listeners of a changed port, or rebuild a channel-mode control's cell around a new
 * processor module.
 */
package blob.queue;

import blob.channelmode.ChannelModeControl;
import blob.common.ActionTask;
import blob.connection2.MixerConnection;
import blob.device5.MidiOutPort;
import blob.equalizer7.EqualizerSource;
import blob.util2.Supplier;
import blob.items2.CollectionListener;
import blob.items2.MidiDeviceManager;
import blob.mixers.FirmwareTooNewException;
import blob.mixers.FirmwareTooOldException;
import blob.mixers.Mixer;
import blob.mixers.UnsupportedFirmwareException;
import blob.mixers.UnsupportedModelException;
import blob.module.ProcessorModule;
import blob.net.Endpoint;
import blob.network2.NetworkMixerClient;
import blob.eqview.SeriesGroup;
import blob.mixer18.ParamLinker;
import blob.mixer18.SurroundMixer;
import blob.amm2.MainThreadTask;

import java.util.concurrent.CopyOnWriteArrayList;

import org.dranevik.mixingstation.telemetry.Telemetry;
import org.dranevik.mixingstation.telemetry.TelemetryEvent;
import org.dranevik.mixingstation.telemetry.TelemetrySink;

public final class EventTask implements Runnable {
    public final int type;
    public final Object target;
    public final Object argument;

    public EventTask(int type, Object target, Object argument) {
        this.type = type;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (this.type) {
            // The supplier yields a Deferred. A type-0 ValueCallback that wraps the argument
            // Deferred is then registered on it, linking the two results.
            case 0:
                ((Deferred) ((Supplier) this.target).get()).addListener(new ValueCallback(0, (Deferred) this.argument));
                return;
            case 2:
                MixerConnection mixerConnection = (MixerConnection) this.target;
                Endpoint endpoint = (Endpoint) this.argument;
                TelemetrySink telemetry = Telemetry.getInstance();
                Mixer mixer = mixerConnection.mixer;
                blob.ju.MixerConnection accessProfile = mixerConnection.mixerInfo;
                TelemetryEvent event = new TelemetryEvent("app", "connected");
                event.addData("factory", mixer.getName());
                event.addData("model", endpoint.label);
                event.addData("version", endpoint.description);
                // The permission tag is chosen as follows: an invalid access profile gives "foh",
                // a valid one with exactly one target gives "pm", and a valid one with any other
                // number of targets gives "mon".
                event.addData("perms", accessProfile.valid ? accessProfile.targets.size() == 1 ? "pm" : "mon" : "foh");
                ((Telemetry) telemetry).track(event);
                // The device list is cleared before the new session starts, so devices from an
                // earlier connection do not remain.
                mixerConnection.devices.clear();
                NetworkMixerClient networkMixerClient = mixerConnection.client;
                if (networkMixerClient != null) {
                    networkMixerClient.initModels();
                }
                try {
                    // Only when the endpoint decodes without error is the session connected. Each
                    // of the four exceptions below leaves the connection unopened and calls a
                    // different handler on the mode.
                    mixerConnection.connectSession(mixerConnection.mixer.decode(endpoint), endpoint);
                    return;
                } catch (UnsupportedFirmwareException e) {
                    // Unsupported firmware is handed to the mode with a main-thread task of kind 1
                    // that carries the exception and the endpoint.
                    mixerConnection.mode.onAction(endpoint, new MainThreadTask(mixerConnection, e, endpoint, 1));
                    return;
                } catch (FirmwareTooNewException e2) {
                    // Firmware that is too new is handed to the mode with an action task of kind
                    // 4.
                    mixerConnection.mode.onTask(endpoint, new ActionTask(mixerConnection, e2, endpoint, 4));
                    return;
                } catch (FirmwareTooOldException e3) {
                    mixerConnection.mode.onConnectError(e3, endpoint);
                    return;
                } catch (UnsupportedModelException e4) {
                    mixerConnection.mode.onDisconnect(e4);
                    return;
                }
            case 3:
                ((SeriesGroup) this.target).applyLabels((EqualizerSource) this.argument);
                return;
            case 4:
                MidiDeviceManager midiDeviceManager = (MidiDeviceManager) this.target;
                MidiOutPort midiOutPort = (MidiOutPort) this.argument;
                for (CollectionListener listener : midiDeviceManager.connectedDevices) {
                    listener.onElementChanged(midiOutPort);
                }
                return;
            // Any type other than 0, 2, 3 or 4 rebuilds the channel-mode control's cell for the
            // given processor module.
            default:
                ChannelModeControl channelModeControl = (ChannelModeControl) this.target;
                ProcessorModule processorModule = (ProcessorModule) this.argument;
                channelModeControl.activeChannel = processorModule;
                channelModeControl.propagateFlag(channelModeControl.channel, true, processorModule);
                // An existing cell is deactivated before a new one replaces it.
                if (!(channelModeControl.channelCell == null || channelModeControl.channelCell == null)) {
                    channelModeControl.channelCell.deactivate();
                }
                channelModeControl.channelCell = new SurroundMixer(channelModeControl.module, channelModeControl.channel, channelModeControl.activeChannel, new ParamLinker(), channelModeControl);
                // The new cell is marked swapped and given its flags before it is made active.
                channelModeControl.channelCell.state.swapped = true;
                channelModeControl.channelCell.setFlags(true, true);
                channelModeControl.channelCell.setActive(true);
                return;
        }
    }
}
