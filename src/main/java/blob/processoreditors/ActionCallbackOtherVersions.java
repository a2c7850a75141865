package blob.processoreditors;

/*
 * Cases of another version that the shrinker had merged into ActionCallback and that nothing
 * selects. Every creator of blob.processoreditors.ActionCallback passes a constant kind (0
 * ChannelStripModule through SelectionWatcher, 1 RemoteConnectPage, 2 ControllerRefAction,
 * 4 ChannelStripPresetScreen, 5 MidiLearnPanel, 7 SuperRackPlugin2): none passes kind 3 or 6, so
 * those cases of accept are never reached. Their types stand in no file. It stays out of the build
 * (README).
 */

import blob.device.DeviceSetupPage;
import blob.knob.KnobPresenters;

final class ActionCallbackOtherVersions {
    // ActionCallback.accept(Object), switch (this.kind):
    void cases0(int kind) {
        switch (kind) {
            case 3:
                ((DeviceSetupPage) this.target).settings.inputChannels = (Integer) p1;
                return;
            case 6: {
                KnobPresenters.ColoredKnobPresenter presenter = (KnobPresenters.ColoredKnobPresenter) this.target;
                presenter.label = (String) p1;
                presenter.refresh();
                return;
            }
        }
    }
}
