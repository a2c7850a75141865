package blob.mixersetup;

import blob.routes.RoutingScreen;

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
                // The routing screen opens at the current selected index.
                return id == 13
                        ? new RoutingScreen(view, getSelectedIndex())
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
