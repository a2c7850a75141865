package blob.common;

import blob.connection2.MixerConnection;
import blob.mixers.FirmwareTooNewException;
import blob.net.Endpoint;

/**
 * Deferred work whose arguments depend on its kind. Kind 4 (the only one created, by EventTask when
 * a mixer's firmware is newer than every handler knows) takes connection, exception and endpoint; run
 * connects anyway with the exception's handler on the hub's event thread, as MixTask kind 1 does for
 * unsupported firmware.
 */
public final class ActionTask implements Runnable {
    public final Object first;
    public final Object second;
    public final Object third;
    public final int kind;

    public ActionTask(Object first, Object second, Object third, int kind) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.kind = kind;
    }

    @Override
    public final void run() {
        MixerConnection connection = (MixerConnection) this.first;
        FirmwareTooNewException e = (FirmwareTooNewException) this.second;
        Endpoint endpoint = (Endpoint) this.third;
        connection.hub.eventBus.post(() -> connection.connectSession(e.handler.getDescriptor(), endpoint));
    }
}
