package blob.queue;

/*
 * Cases of another version that the shrinker had merged into DispatchTask and that nothing selects.
 * Every creator of blob.queue.DispatchTask passes a constant kind (0 MessageQueue, 5 PairedLayout
 * and ReorderableList, 7 MidiDeviceManager; its kind 4 is a blob.action.DispatchTask): none passes
 * kind 2, so that case of execute() is never reached. Its types stand in no file. (Cases 3 and 4,
 * which dynamicsstrip.BusRouter and layer3.LayerManager select, are back in DispatchTask.)
 * It stays out of the build (README).
 */

import blob.routing21.Dispatcher;
import blob.message.Message;
import blob.presenter.Presenter;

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
        }
    }
}
