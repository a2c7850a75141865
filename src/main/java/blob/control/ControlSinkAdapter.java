package blob.control;

import blob.bandeditor.ListenableModel;
import blob.requests.RequestFactory;

public final class ControlSinkAdapter extends ListenableModel {
    @Override
    public final void setChannel(int channel) {
    }

    /**
     * Only the address reaches the request factory; any extra values are dropped, and setSelection does
     * the same.
     */
    @Override
    public final void setGroups(int address, int... values) {
        ((RequestFactory) this.lock).release(address);
    }

    @Override
    public final void setSelection(int address, int... values) {
        ((RequestFactory) this.lock).acquire(address);
    }

    @Override
    public final void fireListeners() {
        throw null;
    }
}
