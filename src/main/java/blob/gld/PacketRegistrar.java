/*
 * When a console session finishes, this subscribes the scene node built by mixerConfig to a fixed
 * list of packet types on the device transport. The variant set at construction picks the list.
 * Variant 0 uses types between 4098 and 4106. Every other variant uses types from 32768 to 32777,
 * and adds 32778 only when consoleMessages.mixerState.valid is false.
 */
package blob.gld;

import blob.drbox.DrBoxStub;
import blob.drbox.DrBoxDevice;
import blob.network4.Endpoint;
import blob.dungeon.state.DungeonStateView;

public final class PacketRegistrar
extends ConsoleMessageHandler {
    /**
     * Set once in the constructor; GldProtocolFactory always passes 0.
     */
    public final int variant;

    public PacketRegistrar(DrBoxDevice drBoxDevice, int variant) {
        super(drBoxDevice);
        this.variant = variant;
    }

    @Override
    public final void onDone() {
        switch (this.variant) {
            // These seven types are the ones TileRenderer.onPacket decodes; types 4101 and 4102
            // are not requested.
            case 0: {
                Endpoint endpoint = this.handler;
                DungeonStateView state = this.mixerConfig.createSceneNode();
                // The first subscribe that throws DrBoxStub ends the list. The types after it are
                // skipped, and the exception is dropped with nothing logged.
                try {
                    ((DrBoxDevice) endpoint).transport.subscribe(state, 4098, true, false);
                    ((DrBoxDevice) endpoint).transport.subscribe(state, 4099, true, false);
                    ((DrBoxDevice) endpoint).transport.subscribe(state, 4100, true, false);
                    ((DrBoxDevice) endpoint).transport.subscribe(state, 4103, true, false);
                    ((DrBoxDevice) endpoint).transport.subscribe(state, 4104, true, false);
                    ((DrBoxDevice) endpoint).transport.subscribe(state, 4105, true, false);
                    ((DrBoxDevice) endpoint).transport.subscribe(state, 4106, true, false);
                }
                catch (DrBoxStub ignored) {
                }
                return;
            }
            default: {
                Endpoint endpoint = this.handler;
                DungeonStateView state = this.mixerConfig.createSceneNode();
                // The same rule applies here: a DrBoxStub from any subscribe silently skips every
                // type after it, including the conditional 32778.
                try {
                    ((DrBoxDevice) endpoint).transport.subscribe(state, 32768, true, false);
                    ((DrBoxDevice) endpoint).transport.subscribe(state, 32770, true, false);
                    ((DrBoxDevice) endpoint).transport.subscribe(state, 32771, true, false);
                    ((DrBoxDevice) endpoint).transport.subscribe(state, 32772, true, false);
                    ((DrBoxDevice) endpoint).transport.subscribe(state, 32773, true, false);
                    ((DrBoxDevice) endpoint).transport.subscribe(state, 32775, true, false);
                    ((DrBoxDevice) endpoint).transport.subscribe(state, 32776, true, false);
                    ((DrBoxDevice) endpoint).transport.subscribe(state, 32777, true, false);
                    // 32778 is requested only when the session is not restricted (sends only).
                    if (!this.consoleMessages.mixerState.valid) {
                        ((DrBoxDevice) endpoint).transport.subscribe(state, 32778, true, false);
                    }
                }
                catch (DrBoxStub ignored) {
                }
                return;
            }
        }
    }
}
