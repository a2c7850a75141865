/*
 * For kind 0, creates screens by id: 13 opens the sends module at the currently selected index,
 * 1000 opens the stereo setup step and 1001 opens the mixer config screen. Other ids, and every
 * other kind, are passed to the base factory.
 */
package blob.mixersetup;

import blob.mixer25.SendsModule;

public final class RoutingViewFactory extends blob.gainmix.ViewModelWrapper {
    public final int kind;

    public RoutingViewFactory(blob.uihints.AndroidMeterView view, int kind) {
        super(view);
        this.kind = kind;
    }

    @Override
    public blob.orientation.AbstractScreen createItem(int id) {
        switch (this.kind) {
            case 0: {
                blob.uihints.AndroidMeterView view = (blob.uihints.AndroidMeterView) this.delegate;
                // The sends screen opens at the current selected index.
                return id == 13
                        ? new SendsModule(view, getSelectedIndex())
                        : (id == 1000
                        ? new StereoSetupStep(view, 1000)
                        : (id == 1001 ? new MixConfigScreen(view, 1001) : super.createItem(id)));
            }
            default: {
                return super.createItem(id);
            }
        }
    }
}
