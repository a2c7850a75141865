package blob.control;

import blob.bandeditor.ListenableModel;
import blob.requests.RequestFactory;

public final class ControlSinkAdapter extends ListenableModel {
    @Override
    public final void setChannel(int channel) {
    }

    /**
     * Only the address reaches the request factory; any extra values are dropped, and acquire does
     * the same.
     */
    @Override
    public final void release(int address, int... values) {
        ((RequestFactory) this.impl).release(address);
    }

    @Override
    public final void acquire(int address, int... values) {
        ((RequestFactory) this.impl).acquire(address);
    }

    @Override
    public final void fireListeners() {
        throw null;
    }
}
