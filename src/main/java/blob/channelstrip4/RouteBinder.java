/*
 * Declares one operation for attaching a signal source, group, index and mixer.
 */
package blob.channelstrip4;

import blob.mixsession.MixerBase;
import blob.routing13.SignalGroup;
import blob.routing13.SignalSource;

public interface RouteBinder {
    public abstract void bindRoute(SignalSource route, SignalGroup<?> dialog, int index, MixerBase<?> mixer);
}
