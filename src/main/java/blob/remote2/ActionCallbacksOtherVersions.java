package blob.remote2;

/*
 * A method of another version that the shrinker had merged into ActionCallbacks and that nothing
 * selects: get (Supplier.Mapper). Every creator of ActionCallbacks passes a constant kind (0-7, 9-11,
 * 13-17) and hands it in as a TaskCallback, Work, IntListener, IntValueListener, HasLabel, config
 * Listener, FileAction, EnableListener, BiConsumer or MenuCallback; none hands it in as a
 * Supplier.Mapper and no caller calls get through ActionCallbacks, so Supplier.Mapper is dropped
 * from its implements list. Its Channels type stands in no file. It stays out of the build (README).
 */

import blob.channels.Channels;
import blob.util2.Supplier;

final class ActionCallbacksOtherVersions {
  // method of an interface that no creator hands ActionCallbacks in for:
  @Override
  public Object get(Object key) {
    Channels.Channel channel = (Channels.Channel) owner;
    Integer index = (Integer) key;
    return channel.values[index.intValue()];
  }
}
