/*
 * Strip factory that adds nothing of its own; it hands the session model and mixer connection to
 * its base class.
 */
package blob.dca2;

import blob.strips2.StripFactory;
import blob.session3.SessionModel;
import blob.ju.MixerConnection;

public final class RemoteView extends StripFactory {

    public RemoteView(SessionModel model, MixerConnection handler) {
        super(model, handler);
    }
}
