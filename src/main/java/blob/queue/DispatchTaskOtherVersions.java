package blob.queue;

/*
 * Cases of another version that the shrinker had merged into DispatchTask and that nothing selects.
 * Every creator of blob.queue.DispatchTask passes a constant kind (0 MessageQueue, 5 PairedLayout
 * and ReorderableList, 7 MidiDeviceManager; its kind 4 is a blob.action.DispatchTask): none passes
 * kind 2, 3 or 4, so those cases of execute() are never reached. Their types stand in no file.
 * It stays out of the build (README).
 */

import blob.routing21.Dispatcher;
import blob.message.Message;
import blob.presenter.Presenter;
import blob.layer3.SpillLayer;
import org.dranevik.mixingstation.core.data.console.layer.dto.ChannelRef;
import blob.module.ProcessorModule;
import blob.dynamicsstrip.BusRouter;

final class DispatchTaskOtherVersions {
    // DispatchTask.execute(), switch (this.type):
    void cases0(int kind) {
        switch (kind) {
                case 2: {
                    Presenter presenter = (Presenter) this.target;
                    Message message = (Message) this.argument;
                    Dispatcher dispatcher = (Dispatcher) presenter.dispatcher;
                    dispatcher.dispatch(message, 3);
                    return;
                }
                case 3: {
                    SpillLayer spillLayer = (SpillLayer) this.target;
                    ChannelRef channelRef = (ChannelRef) this.argument;
                    spillLayer.add(spillLayer.mixer.createItem(-99, channelRef));
                    return;
                }
                case 4: {
                    BusRouter.BusRoute busRoute = (BusRouter.BusRoute) this.target;
                    ProcessorModule processorModule = (ProcessorModule) this.argument;
                    BusRouter router = busRoute.router;
                    router.refreshModule(processorModule);
                    return;
                }
        }
    }
}
