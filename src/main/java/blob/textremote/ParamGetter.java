/*
 * A SyncTask that sends "get <name>" through the sender's console client for each parameter it
 * marks in flight.
 */
package blob.textremote;

import blob.textconsole.ConsoleClient;
import blob.sync2.SyncTask;

/**
 * Requests parameter values from the console with get commands.
 */
public final class ParamGetter extends SyncTask {

    public final ParamSender sender;

    public ParamGetter(ParamSender sender) {
        super(5000, 50);
        this.sender = sender;
    }

    @Override
    public final void addInFlight(String pm) {
        super.addInFlight(pm);
        ConsoleClient s = sender.device;
        // sender.device must already be set by setOwner; for pm "ch 1" this sends "get ch 1".
        s.sendLine("get " + pm);
    }
}
